/*
 * Shows one page in a video-capable web view and holds a Facebook Audience Network interstitial
 * ready. The page URL and the ad placement ID come from the extras set by GalvalixMainActivity.
 * While each page loads, the web view is hidden behind a static progress dialog, and the page
 * finish or error callback removes that dialog. The interstitial is loaded as the activity is
 * created, can be shown when the user presses back, and is destroyed with the activity.
 */
package galvalix.live.sports.cricket;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.rw.videowebview.VideoWebview;

public class GalvalixMyWebView extends AppCompatActivity {

    private VideoWebview myWebView;
    private String url, audiencenetwork;
    private static ProgressDialog mProgressDialog;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.galvalix_activity_my_web_view);
        myWebView = findViewById(R.id.myWebView);
        // getExtras() is not checked for null, so this activity must be started with the "url" and
        // "audiencenetwork" extras, as GalvalixMainActivity does.
        url = getIntent().getExtras().getString("url");
        audiencenetwork = getIntent().getExtras().getString("audiencenetwork");
        // The placement ID comes from the feed's "audiencenetwork" value passed in by
        // GalvalixMainActivity.
        mInterstitialAd = new InterstitialAd(this, audiencenetwork);
        mInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }
            @Override
            public void onInterstitialDismissed(Ad ad) {
            }
            @Override
            public void onError(Ad ad, AdError adError) {
            }
            @Override
            public void onAdLoaded(Ad ad) {
            }
            @Override
            public void onAdClicked(Ad ad) {
            }
            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        // The ad loads while the page loads, so it may be ready by the time the user presses back.
        mInterstitialAd.loadAd();
        myWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The view stays hidden from page start until onPageFinished makes it visible
                // again.
                myWebView.setVisibility(View.GONE);
                showSimpleProgressDialog(GalvalixMyWebView.this, "Loading...","Please wait", false);
            }
            public void onPageFinished(WebView view, String url) {
                myWebView.setVisibility(View.VISIBLE);
                removeSimpleProgressDialog();
            }
            // On an error only the dialog is removed, and the view stays hidden unless
            // onPageFinished runs afterwards.
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                removeSimpleProgressDialog();
                Toast.makeText(GalvalixMyWebView.this, "Something went wrong! try other link", Toast.LENGTH_SHORT).show();
            }
        });
        myWebView.getWebView().loadUrl(url);
    }
    /**
     * Uses a static dialog that is separate from the one in GalvalixMainActivity.
     */
    public static void removeSimpleProgressDialog() {
        try {
            if (mProgressDialog != null) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            }
        } catch (IllegalArgumentException ie) {
            ie.printStackTrace();

        } catch (RuntimeException re) {
            re.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showSimpleProgressDialog(Context context, String title,
                                                String msg, boolean isCancelable) {
        try {
            if (mProgressDialog == null) {
                mProgressDialog = ProgressDialog.show(context, title, msg);
                mProgressDialog.setCancelable(isCancelable);
            }
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        } catch (IllegalArgumentException ie) {
            ie.printStackTrace();
        } catch (RuntimeException re) {
            re.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onDestroy() {
        // Releases the ad object when the activity ends.
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
        }
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        // The ad is shown only if its load has finished; super.onBackPressed still runs right
        // after, so the activity finishes as the ad appears.
        if (mInterstitialAd != null && mInterstitialAd.isAdLoaded()) {
            mInterstitialAd.show();
        }
        super.onBackPressed();
    }
}
