/*
 * The shared base for the tests resets MainActivity's static flags and its private uniqueID before
 * each test. On first use in a test class it starts the HttpServer from class StandInServer on the
 * port of server_url, so the app's requests reach it. The helpers drive the main looper while
 * background work finishes, open screens through MainActivity's buttons, read the newest snackbar
 * and list a dane.db table.
 */
package pl.quanovio.pracownik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests share: the stand-in server of stubs/server on the app's port, fresh flags, and small look-ups. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static HttpServer server;

    @Before
    public void freshApp() throws Exception {
        // The flags are static, so a value set by one test would otherwise carry over into the
        // next.
        MainActivity.LICENSED = MainActivity.WYPOZYCZALNIA = MainActivity.SKANOWANIE = false;
        // The field is private and static, so it is reached by reflection and cleared like the
        // flags.
        Field uniqueID = MainActivity.class.getDeclaredField("uniqueID");
        uniqueID.setAccessible(true);
        uniqueID.set(null, null);
        if (server == null) {
            // The port comes from server_url, so an address ending in ":8765" gives 8765, and the
            // app and the server agree without a second setting.
            int port = Uri.parse(app().getString(R.string.server_url)).getPort();
            // The class is loaded by name because StandInServer sits in the default package, which
            // a named package cannot import.
            server = (HttpServer) Class.forName("StandInServer").getMethod("start", int.class).invoke(null, port);
        }
    }

    @AfterClass
    public static void stopServer() {
        // Frees the port so the next test class can bind it again.
        server.stop(0);
        server = null;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences settings() {
        return app().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /** Runs the main looper until done holds: the AsyncTasks work on a real background thread. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 10 seconds, idling the main looper each time so that results
        // posted by the background threads run. A condition still false after that fails the test
        // with "timed out".
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
        // Runs any work still queued on the main looper after the condition turns true.
        idle();
    }

    /** The screen that a tap on MainActivity's button opens. */
    static <T extends Activity> T open(Class<T> screen, int button) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Drops the intents from MainActivity's own start, so the next intent read is the one the
        // button sends.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Fails when the button opens a different screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The newest snackbar's text view, or null. */
    static TextView snackbar(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        TextView newest = null;
        // Snackbars are added as children of the content view, so the last child holding a
        // snackbar_text is the newest one.
        for (int i = 0; i < content.getChildCount(); i++) {
            TextView text = content.getChildAt(i).findViewById(com.google.android.material.R.id.snackbar_text);
            if (text != null) newest = text;
        }
        return newest;
    }

    static String snackbarText(Activity activity) {
        TextView text = snackbar(activity);
        // Returns an empty string instead of null, so callers can use startsWith directly.
        return text == null ? "" : text.getText().toString();
    }

    /** The codes of a table of dane.db in rowid order. */
    static List<String> codes(String table) {
        SQLiteDatabase database = app().openOrCreateDatabase("dane.db", Context.MODE_PRIVATE, null);
        // Creates the table when it is missing, so tests also call this just to prepare an empty
        // table.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (kod TEXT)");
        List<String> codes = new ArrayList<>();
        try (Cursor c = database.rawQuery("SELECT kod FROM " + table + " ORDER BY rowid", null)) {
            while (c.moveToNext()) codes.add(c.getString(0));
        }
        return codes;
    }
}
