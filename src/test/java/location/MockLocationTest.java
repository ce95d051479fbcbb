/*
 * Shows the home screen against the ReplacementServer with a device fix in Beijing, then opens the
 * mock-GPS screen to type a position. It checks that the home screen follows that position after a
 * refresh and returns to the device fix once the mock is closed. Both screens live in the same
 * Robolectric application, and RequestConfig.mockEnabled is a static flag shared between them, so
 * it is reset before and after the test. Views are found by walking the decor view rather than by
 * id: the city by its text and the refresh button by its content description.
 */
package location;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quamedex.dofunweather.main.MainActivity;
import com.quamedex.dofunweather.main.R;
import com.quamedex.dofunweather.ui.activity.MockGpsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import server.ReplacementServer;

/** MockGpsActivity's position reaches the home screen's weather; with the mock off the device fix does. */
@RunWith(RobolectricTestRunner.class)
public class MockLocationTest {
    private ReplacementServer server;

    @Before
    public void start() throws Exception {
        server = ReplacementServer.startAll(0).pointApp();
        RequestConfig.mockEnabled = false;
    }

    @After
    public void stop() {
        server.stop();
        // System properties and the static flag outlive the test, so both are cleared for later
        // tests in the same process.
        System.clearProperty("dofun.server");
        RequestConfig.mockEnabled = false;
    }

    private static View find(View view, java.util.function.Predicate<View> wanted) {
        // Depth-first: the view itself is tested before its children, and the first match wins.
        if (wanted.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), wanted);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void waitForCity(Activity home, String city) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Each round advances the main looper by one second of clock time, then looks for a
            // TextView whose whole text equals the city, for 20 s of real time in all.
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            if (find(home.getWindow().getDecorView(), v -> v instanceof TextView && city.equals(((TextView) v).getText().toString())) != null) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the home screen shows no weather for " + city);
    }

    private static void refresh(Activity home) {
        String label = home.getString(R.string.home_refresh);
        // The button is matched by its content description; if no view has that label, find
        // returns null and the click throws a NullPointerException.
        find(home.getWindow().getDecorView(), v -> label.contentEquals(String.valueOf(v.getContentDescription()))).performClick();
    }

    @Test
    public void typedPositionIsUsedByTheHomeScreenAndTheDeviceFixWhenTheMockIsOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // The home screen first shows this fix, 39.904, 116.407, as Beijing.
        BaiduLocationSourceTest.deviceFix(app, 39.904, 116.407);
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForCity(home, "Beijing");

        MockGpsActivity mock = Robolectric.buildActivity(MockGpsActivity.class).setup().get();
        // an empty field is refused
        ((EditText) mock.findViewById(R.id.longitude_edit)).setText("-0.128");
        mock.findViewById(R.id.mock_loc).performClick();
        // The refusal leaves the mock off and keeps the screen open.
        assertFalse(RequestConfig.mockEnabled);
        assertFalse(mock.isFinishing());

        ((EditText) mock.findViewById(R.id.latitude_edit)).setText("51.507");
        mock.findViewById(R.id.mock_loc).performClick();
        assertTrue(mock.isFinishing());
        // Idling lets the finish complete before the home screen is refreshed.
        shadowOf(Looper.getMainLooper()).idle(); // back on the home screen
        // A refresh makes the home screen query again, now with the typed position.
        refresh(home);
        waitForCity(home, "London");

        // A fresh mock screen's close button turns the mock off, so the next refresh uses the
        // device fix again.
        Robolectric.buildActivity(MockGpsActivity.class).setup().get().findViewById(R.id.close_mock_gps).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        refresh(home);
        waitForCity(home, "Beijing");
    }
}
