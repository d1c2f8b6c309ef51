/*
 * Opens GalvalixMyWebView with a url and an audiencenetwork placement. Its WebViewClient, taken
 * from the Robolectric shadow, is called directly to check how page events move the dialog and the
 * view's visibility. Its Audience Network interstitial is checked on back and on destroy.
 */
package galvalix.live.sports.cricket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.ads.InterstitialAd;
import com.rw.videowebview.VideoWebview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalvalixMyWebViewTest {
    private static final String URL = "https://tv.example/live";
    private ActivityController<GalvalixMyWebView> controller;
    private VideoWebview view;
    private WebView web;
    private WebViewClient client;

    @Before
    public void open() {
        // The dialog is reached through a static method, so one left by an earlier test is cleared
        // first.
        GalvalixMyWebView.removeSimpleProgressDialog();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalvalixMyWebView.class)
                .putExtra("url", URL).putExtra("audiencenetwork", "placement");
        controller = Robolectric.buildActivity(GalvalixMyWebView.class, intent).setup();
        view = controller.get().findViewById(R.id.myWebView);
        web = view.getWebView();
        // Taking the client from the shadow lets the tests fire page callbacks by hand.
        client = shadowOf(web).getWebViewClient();
    }

    @Test
    public void pageLoadsBehindTheDialog() {
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        // A page start hides the view behind a "Loading..." dialog; finishing the page shows the
        // view and closes the dialog.
        client.onPageStarted(web, URL, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, view.getVisibility());
        assertTrue(dialog.isShowing());
        assertEquals("Loading...", shadowOf(dialog).getTitle());
        client.onPageFinished(web, URL);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loadErrorClosesTheDialogAndToasts() {
        client.onPageStarted(web, URL, null);
        // Passes null for both the request and the error.
        client.onReceivedError(web, null, null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Something went wrong! try other link", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backShowsTheLoadedInterstitialAndFinishes() throws Exception {
        // Already loaded after setup, as the stub loads for the non-empty "placement" id.
        InterstitialAd ad = GalvalixMainActivityTest.field(controller.get(), "mInterstitialAd");
        assertTrue(ad.isAdLoaded());
        // Back shows the ad, which in the stub clears its loaded flag, then finishes the activity.
        controller.get().onBackPressed();
        assertFalse(ad.isAdLoaded());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void destroyDestroysTheInterstitial() throws Exception {
        InterstitialAd ad = GalvalixMainActivityTest.field(controller.get(), "mInterstitialAd");
        assertTrue(ad.isAdLoaded());
        // Destroying through the controller runs onDestroy. In the stub only destroy() clears the
        // flag here, so a false result means the activity destroyed the ad.
        controller.destroy();
        assertFalse(ad.isAdLoaded());
    }
}
