/*
 * Drives GalvalixMainActivity under Robolectric against loopback stub servers: a location service
 * and a feed file server. Each test calls start(), which builds both servers, saves their
 * addresses as settings, launches a fresh activity and runs the main looper until the list gets an
 * adapter or a toast appears. Tests then check the rows, toasts, progress dialog, interstitial and
 * started intents. start() can run several times in one test, so every server goes into a shared
 * list, and all of them are stopped after the test.
 */
package galvalix.live.sports.cricket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.sun.net.httpserver.HttpServer;

import galvalix.stubs.StubServers;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalvalixMainActivityTest {
    /**
     * The address of the first tvdata entry, which the web view intent must carry.
     */
    private static final String TV = "https://tv.example/live";
    /**
     * The names of the two tvdata entries and the single scoredata entry, in feed order.
     */
    private static final List<String> TV_ROWS = Arrays.asList("Live match", "Scores");
    private static final List<String> SCORE_ROWS = Arrays.asList("Scorecard");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final List<HttpServer> servers = new ArrayList<>();
    private GalvalixMainActivity activity;
    private ListView list;

    @Before
    public void closeDialogLeftByAnEarlierTest() {
        // The dialog is reached through a static method on the activity class, so one left by an
        // earlier test is cleared before the next activity is built.
        GalvalixMainActivity.removeSimpleProgressDialog();
    }

    @After
    public void stopServers() {
        // stop(0) closes at once, without waiting for exchanges in progress.
        servers.forEach(server -> server.stop(0));
    }

    /**
     * Written with single quotes and then turned into JSON by swapping them for double quotes. The
     * second tvdata entry keeps an "openurl," prefix before its address. For example, feed("true",
     * -1, "unit") gives status "true", matchhour -1 and admob "unit".
     */
    private static String feed(String status, int matchhour, String admob) {
        return ("{'audiencenetwork':'placement','admob':'" + admob + "','status':'" + status + "','matchhour':" + matchhour
                + ",'tvdata':[{'name':'Live match','city':'" + TV + "'},{'name':'Scores','city':'openurl,https://scores.example/'}]"
                + ",'scoredata':[{'name':'Scorecard','city':'https://scores.example/card'}]}").replace('\'', '"');
    }

    /**
     * Starts the activity against stand-in servers: no feed stops the feed server, no place stops
     * the location service, and a place of "" leaves the caller out of its table.
     */
    private void start(String feed, String place) throws Exception {
        Properties table = new Properties();
        // null and "" both leave the table empty, so the stub answers {"status":"fail"}; null also
        // stops the server below.
        if (place != null && !place.isEmpty()) {
            table.setProperty("127.0.0.1", place);
        }
        Path root = folder.newFolder().toPath();
        // Created even when there is no feed, so the server's root always holds the folder the
        // feed path points into.
        Files.createDirectories(root.resolve("cricket"));
        if (feed != null) {
            Files.writeString(root.resolve("cricket/feed.json"), feed);
        }
        HttpServer location = StubServers.location(table);
        HttpServer files = StubServers.files(root);
        servers.add(location);
        servers.add(files);
        // Saves both addresses before the activity is built.
        GalvalixStart.pointAt(location, files);
        if (place == null) {
            // Stopped only after its address is saved, so the setting names a port where nothing
            // answers.
            location.stop(0);
        }
        if (feed == null) {
            files.stop(0);
        }
        // Clears any toast from an earlier start() in the same test, so the wait below cannot end
        // on it.
        ShadowToast.reset();
        activity = Robolectric.buildActivity(GalvalixMainActivity.class).setup().get();
        list = activity.findViewById(R.id.lv);
        // Waits for the network answers, for ten seconds at most.
        GalvalixStart.idleUntil(() -> list.getAdapter() != null || ShadowToast.getLatestToast() != null);
    }

    private List<String> rows() {
        List<String> names = new ArrayList<>();
        // Each row is built through the adapter's getView and read as a TextView, so the adapter
        // must not be null here.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        return names;
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    @Test
    public void locationFromTheServiceDecidesTheList() throws Exception {
        start(feed("true", -1, "unit"), "IN,Mumbai");
        assertEquals(SCORE_ROWS, rows());
    }

    @Test
    public void locationRulesAndFallbacks() throws Exception {
        // Each start() builds new servers and a new activity, so one test can try several places.
        start(feed("true", -1, "unit"), "AE,Dubai");
        assertEquals(SCORE_ROWS, rows());
        start(feed("true", -1, "unit"), null);
        assertEquals(TV_ROWS, rows());
        start(feed("true", -1, "unit"), "");
        assertEquals(TV_ROWS, rows());
    }

    @Test
    public void feedListsTheTvRowsInMatchHour() throws Exception {
        start(feed("true", -1, "unit"), "PK,Lahore");
        assertEquals(TV_ROWS, rows());
        // Adds a copy of the first entry to the activity's own list; the third child shows the
        // adapter reads that same list.
        activity.galvalixTennisModelArrayList.add(activity.galvalixTennisModelArrayList.get(0));
        // Notifies the adapter and idles the main looper twice before counting the children laid
        // out.
        for (int layout = 0; layout < 2; layout++) {
            ((GalvalixTennisAdapter) list.getAdapter()).notifyDataSetChanged();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, list.getChildCount());
    }

    @Test
    public void statusAndMatchHourElseTheScoreRows() throws Exception {
        // The status "false" alone, or a matchhour of 23 with status "true", brings the score rows
        // even for this place.
        start(feed("false", -1, "unit"), "PK,Lahore");
        assertEquals(SCORE_ROWS, rows());
        start(feed("true", 23, "unit"), "PK,Lahore");
        assertEquals(SCORE_ROWS, rows());
    }

    @Test
    public void feedErrorsToastAndKeepTheScreen() throws Exception {
        // With the feed server stopped, the error toast appears, no adapter is set, and the dialog
        // is closed.
        start(null, "PK,Lahore");
        assertEquals("Error occurred, try again!", ShadowToast.getTextOfLatestToast());
        assertNull(list.getAdapter());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Unparsable JSON gives the internet toast and an adapter with zero rows.
        start("{", "PK,Lahore");
        assertEquals("Something went wrong! check your internet", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(), rows());

        // Renaming the second tvdata entry's city key keeps the entry before it, shows the toast,
        // and leaves the activity running.
        start(feed("true", -1, "unit").replace("\"city\":\"openurl", "\"town\":\"openurl"), "PK,Lahore");
        assertEquals("Something went wrong! check your internet", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Live match"), rows());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void feedAdUnitLoadsTheInterstitialThatClosesTheDialog() throws Exception {
        // The feed's admob value is the ad unit; the stub ad loads only when it is non-empty. The
        // dialog closes either way.
        start(feed("true", -1, "unit"), "PK,Lahore");
        assertTrue(GalvalixMainActivityTest.<InterstitialAd>field(activity, "mInterstitialAd").isLoaded());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        start(feed("true", -1, ""), "PK,Lahore");
        assertFalse(GalvalixMainActivityTest.<InterstitialAd>field(activity, "mInterstitialAd").isLoaded());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tappingAnEntryOpensIt() throws Exception {
        start(feed("true", -1, "unit"), "PK,Lahore");
        // Position 1 is "Scores": the part of its city after "openurl," opens in an ACTION_VIEW
        // intent.
        list.performItemClick(null, 1, 0);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://scores.example/"), view.getData());

        InterstitialAd shown = field(activity, "mInterstitialAd");
        // Position 0 shows the loaded ad first; the ad field then holds a new instance, and the
        // web view starts.
        list.performItemClick(null, 0, 0);
        assertFalse(shown.isLoaded());
        assertNotSame(shown, field(activity, "mInterstitialAd"));
        assertOpensTheWebView(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withNoInterstitialLoadedTheWebViewOpensAtOnce() throws Exception {
        start(feed("true", -1, ""), "PK,Lahore");
        list.performItemClick(null, 0, 0);
        assertOpensTheWebView(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * The url and audiencenetwork extras come from the entry's city and the feed's
     * "audiencenetwork" value.
     */
    private static void assertOpensTheWebView(Intent intent) {
        assertEquals(GalvalixMyWebView.class.getName(), intent.getComponent().getClassName());
        assertEquals(TV, intent.getStringExtra("url"));
        assertEquals("placement", intent.getStringExtra("audiencenetwork"));
    }
}
