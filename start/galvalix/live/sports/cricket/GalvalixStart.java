package galvalix.live.sports.cricket;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import galvalix.stubs.StubServers;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the app as Android would, under Robolectric, against the stand-in servers with
 * the sample table and feed in stubs/sample, and prints what the main screen shows. The README's
 * start command runs it; the plain test run does not.
 */
@RunWith(RobolectricTestRunner.class)
public class GalvalixStart {

    @Test
    public void start() throws Exception {
        Properties table = new Properties();
        // Relative paths: run from the project root.
        try (Reader in = Files.newBufferedReader(Paths.get("stubs/sample/locations.properties"))) {
            table.load(in);
        }
        pointAt(StubServers.location(table), StubServers.files(Paths.get("stubs/sample/feed")));
        Context app = RuntimeEnvironment.getApplication();
        // The launcher comes from the manifest, so this runs whatever activity it names; with
        // none, launch is null and this throws.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ListView list = Robolectric.buildActivity(launcher, launch).setup().get().findViewById(R.id.lv);
        idleUntil(() -> list.getAdapter() != null || ShadowToast.getLatestToast() != null);
        ListAdapter rows = list.getAdapter();
        // rows is null when the wait ended on a toast or timed out.
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            System.out.println("row: " + ((TextView) rows.getView(i, null, list)).getText());
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Points the app's settings at the stand-in servers. */
    static void pointAt(HttpServer location, HttpServer feed) {
        // commit writes before returning, so the activity built next reads these; the keys must be
        // the ones the app reads.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("location_url", StubServers.url(location, "/json"))
                .putString("feed_url", StubServers.url(feed, "/cricket/feed.json"))
                .commit();
    }

    /** Volley answers on its own threads: runs the main looper until done, for ten seconds at most. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Idles once before checking, so answers already posted count.
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Sleeps so Volley's threads can deliver before the next idle.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
