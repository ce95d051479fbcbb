/*
 * Helpers shared by the screen tests. They start and stop the replacement server along with its
 * system properties, open the home screen on a saved city, reach a screen's data binding, and
 * drive the main looper until a condition holds.
 */
package screens;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;

import com.quamedex.dofunweather.main.MainActivity;
import com.quamedex.dofunweather.main.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.databinding.HomeBindingBase;
import server.ReplacementServer;

/** The replacement server and the main-looper waits that the screens' tests share. */
final class ScreensTestSupport {
    private ScreensTestSupport() {
    }

    static ReplacementServer startServer() throws Exception {
        // Starts all handlers on a free port (0).
        return ReplacementServer.startAll(0).pointApp();
    }

    static void stopServer(ReplacementServer server) {
        server.stop();
        System.clearProperty("dofun.server");
        // Both properties are cleared so a later test starts without this server's settings.
        System.clearProperty("dofun.server.key");
    }

    /** The home screen with its permissions granted, showing the saved city (Shanghai). */
    static MainActivity openHome() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // commit writes synchronously, so the saved city is in place before the activity is
        // created.
        app.getSharedPreferences("base_sp", Context.MODE_PRIVATE).edit()
                .putString("search_city_key", "101020100").putString("search_city_country_key", "CN").commit();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("home shows Shanghai", () -> "Shanghai".contentEquals(home(home).cityText.getText()));
        return home;
    }

    static HomeBindingBase home(MainActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The home layout's binding is stored as a tag under R.id.dataBinding on the first child
        // of the content view.
        return (HomeBindingBase) content.getChildAt(0).getTag(R.id.dataBinding);
    }

    /** Runs the main looper until the condition holds (work on other threads posts back to it). */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // idleFor advances the clock 100 ms per round, so delayed posts run as well as ready
            // ones. The condition is checked after each round, and the wait gives up after 30 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }
}
