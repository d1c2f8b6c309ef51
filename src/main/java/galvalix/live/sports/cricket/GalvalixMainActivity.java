/*
 * Builds the main list of match entries from a remote feed and opens the chosen entry. On
 * creation, fetchUserData looks up the user's country and city, and then fetchJSON reads the feed.
 * onVolleyRequestCompleted first sets showMatch from the location, then asks getInfo to build the
 * rows, and getInfo also starts an AdMob interstitial load. The static progress dialog opened at
 * start is closed by that ad's load or failure callback, or by an error path. On a tap, an
 * "openurl" entry opens in an outside app; any other entry goes to GalvalixMyWebView, after the
 * interstitial if one is ready.
 */
package galvalix.live.sports.cricket;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalvalixMainActivity extends AppCompatActivity {

    /**
     * Static, so it is shared by every instance of this activity; the show and remove helpers
     * below are the only code that touches it.
     */
    private static ProgressDialog mProgressDialog;
    private String currentUrl;
    private String audiencenetwork;
    private String admob;
    /**
     * Hour of the day read from the feed; isMatchHour compares it with the current hour in India
     * time.
     */
    private int matchhour;
    private ListView listView;
    private GalvalixTennisAdapter galvalixTennisAdapter;
    /**
     * Rows behind the adapter; null until the feed has been parsed, and the click handler indexes
     * into it.
     */
    ArrayList<GalvalixTennisModel> galvalixTennisModelArrayList;
    private InterstitialAd mInterstitialAd;
    /**
     * Used unchanged when the location lookup fails or returns bad JSON, and these values leave
     * showMatch true.
     */
    private String userCountry="PK";
    private String userCity="Lahore";
    /**
     * Only ever set to false, by setShowMatch; getInfo reads it to choose between the "tvdata" and
     * "scoredata" arrays.
     */
    private boolean showMatch=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.galvalix_activity_main);

        listView = findViewById(R.id.lv);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's URL holds the feed entry's "city" value, as set in getInfo.
                currentUrl = galvalixTennisModelArrayList.get(position).getUrl();
                // For a value like "openurl,<address>", the part after the first comma goes to the
                // system ACTION_VIEW intent.
                if (currentUrl.contains("openurl")){
                    openUrl(currentUrl.split(",")[1]);
                } else {
                    // With an ad ready, the web view starts from the ad listener's onAdClosed, not
                    // here, so the page opens once the ad is dismissed.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        Intent intent = new Intent(GalvalixMainActivity.this, GalvalixMyWebView.class);
                        intent.putExtra("url", currentUrl);
                        intent.putExtra("audiencenetwork", audiencenetwork);
                        startActivity(intent);
                    }
                    // Loads a fresh interstitial after each tap on a non-openurl entry, so a later
                    // tap can show an ad again.
                    loadAdmob();
                }
            }
        });
        fetchUserData();
    }

    private void fetchUserData(){
        showSimpleProgressDialog(GalvalixMainActivity.this, "","Loading data...",false);
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // The lookup address comes from the "location_url" default preference, with ip-api.com as
        // the fallback; its JSON must carry "countryCode" and "city".
        StringRequest request = new StringRequest(Request.Method.GET, PreferenceManager.getDefaultSharedPreferences(this).getString("location_url", "http://ip-api.com/json"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Each request gets its own queue, so the queue is stopped once its single
                // response arrives.
                requestQueue.stop();
                try {
                    JSONObject user = new JSONObject(response);
                    userCountry = user.getString("countryCode");
                    userCity = user.getString("city");
                    fetchJSON();
                }catch (JSONException e){
                    userCountry="PK";
                    userCity="Lahore";
                    fetchJSON();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure or timeout also ends in fetchJSON, so the feed is requested
                // once whichever way the lookup ends.
                requestQueue.stop();
                userCountry="PK";
                userCity="Lahore";
                fetchJSON();
            }
        });
        // A 3000 ms timeout with no retries keeps a slow lookup from holding up the feed load for
        // long.
        request.setRetryPolicy(new DefaultRetryPolicy(3000, 0, 0.0f));
        requestQueue.add(request);
    }

    /**
     * A failure here shows a toast and closes the progress dialog, as no ad load starts to close it.
     */
    private void fetchJSON() {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest request=new StringRequest(Request.Method.GET, PreferenceManager.getDefaultSharedPreferences(this).getString("feed_url", "https://content.example/cricket/feed.json"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestQueue.stop();
                onVolleyRequestCompleted(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                Toast.makeText(GalvalixMainActivity.this, "Error occurred, try again!", Toast.LENGTH_SHORT).show();
                removeSimpleProgressDialog();
            }
        });
        requestQueue.add(request);
    }


    public void onVolleyRequestCompleted(String response) {
        // Must run before getInfo, since getInfo reads showMatch to pick which array to list.
        setShowMatch();
        galvalixTennisModelArrayList = getInfo(response);
        galvalixTennisAdapter = new GalvalixTennisAdapter(GalvalixMainActivity.this, galvalixTennisModelArrayList);
        listView.setAdapter(galvalixTennisAdapter);
    }

    public ArrayList<GalvalixTennisModel> getInfo(String response) {
        ArrayList<GalvalixTennisModel> galvalixTennisModels = new ArrayList<>();
        try {
            JSONObject data = new JSONObject(response);
            // A missing "audiencenetwork" or "admob" key throws before loadAdmob runs, and then
            // only the catch below closes the dialog.
            audiencenetwork=data.getString("audiencenetwork");
            admob=data.getString("admob");
            // Starts the ad load whose callbacks close the progress dialog opened in
            // fetchUserData.
            loadAdmob();
            matchhour = data.getInt("matchhour");
            // The TV list needs all three: a location not excluded by setShowMatch, a "status"
            // string equal to "true", and the current hour past matchhour.
            if (showMatch && data.getString("status").equals("true") && isMatchHour()) {
                JSONArray jsonArray = data.getJSONArray("tvdata");
                for (int index = 0; index < jsonArray.length(); index++) {
                    GalvalixTennisModel galvalixTennisModel = new GalvalixTennisModel();
                    JSONObject jsonObject = jsonArray.getJSONObject(index);
                    galvalixTennisModel.setName(jsonObject.getString("name"));
                    // The entry's "city" field is the value stored as the row URL that the click
                    // handler opens.
                    galvalixTennisModel.setUrl(jsonObject.getString("city"));
                    galvalixTennisModels.add(galvalixTennisModel);
                }
            } else {
                JSONArray jsonArray = data.getJSONArray("scoredata");
                for (int index = 0; index < jsonArray.length(); index++) {
                    GalvalixTennisModel galvalixTennisModel = new GalvalixTennisModel();
                    JSONObject jsonObject = jsonArray.getJSONObject(index);
                    galvalixTennisModel.setName(jsonObject.getString("name"));
                    galvalixTennisModel.setUrl(jsonObject.getString("city"));
                    galvalixTennisModels.add(galvalixTennisModel);
                }
            }
        } catch (JSONException e) {
            Toast.makeText(GalvalixMainActivity.this, "Something went wrong! check your internet", Toast.LENGTH_SHORT).show();
            removeSimpleProgressDialog();
        }
        return galvalixTennisModels;
    }

    /**
     * The dialog is cleared to null only when it was showing; a dialog that exists but is hidden
     * stays set and is shown again by showSimpleProgressDialog.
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
            // Only creates a dialog when none exists, so calling this again reuses the one already
            // stored.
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

    private boolean isMatchHour(){
        try {
            Calendar calendar = Calendar.getInstance();
            // The hour is read in the Asia/Calcutta zone, whatever zone the device is set to.
            calendar.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));
            int hours = calendar.get(Calendar.HOUR_OF_DAY);
            // The comparison is strict: with matchhour 18, hour 19 gives true and hour 18 gives
            // false.
            return hours>matchhour;
        } catch (Exception e){
            // Any failure here counts as match hour, so the TV list is not held back by an error.
            return true;
        }
    }

    private void openUrl(String url){
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private void loadAdmob(){
        // A new ad object replaces the old one on each call; the listener below is set on each new
        // object, so it is in place before any load result.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(admob);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded(){
                removeSimpleProgressDialog();
            }
            public void onAdFailedToLoad(int errorCode){
                removeSimpleProgressDialog();
            }
            public void onAdOpened() {}
            public void onAdLeftApplication() {}
            // Opens the web view for the entry last tapped, held in currentUrl, once the user
            // closes the interstitial.
            public void onAdClosed() {
                Intent intent = new Intent(GalvalixMainActivity.this, GalvalixMyWebView.class);
                intent.putExtra("url", currentUrl);
                intent.putExtra("audiencenetwork", audiencenetwork);
                startActivity(intent);
            }
            public void onAdClicked() {}
         });
    }

    // Users in these countries or cities always get the score list instead of the TV list.
    public void setShowMatch() {
        String[] countries={"US","GB","IE","SG","IN","HK","AU","ZA","MY"};
        String[] cities={"Dubai"};
        // A match on either the country code or the city is enough; with the defaults "PK" and
        // "Lahore", showMatch stays true.
        if(Arrays.asList(countries).contains(userCountry) || Arrays.asList(cities).contains(userCity) ){
            showMatch=false;
        }
    }
}
