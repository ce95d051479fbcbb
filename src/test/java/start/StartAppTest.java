/*
 * Starts one replacement server for the class, grants permissions and plants a GPS fix before
 * MainActivity is built, so the activity's setup can already read it. The test then polls the
 * visible texts for up to 15 s of wall time, stopping at "Beijing", and prints the list and saves
 * the screen before asserting, so a failing run still leaves both.
 */
package start;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quamedex.dofunweather.app.QuameDexApplication;
import com.quamedex.dofunweather.main.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import server.ReplacementServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host: the replacement server runs, the manifest creates QuameDexApplication,
 * the launcher MainActivity comes up at the device position (Beijing; the test waits until its
 * weather shows) and the home screen's texts are printed; a PNG of the screen goes to target/home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class StartAppTest {

    private static ReplacementServer server;

    @BeforeClass
    public static void serve() throws Exception {
        server = ReplacementServer.startAll(0).pointApp();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void startsAndShowsTheHomeScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof QuameDexApplication);
        // Granted before the activity exists, so permission checks during its setup pass.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.90);
        fix.setLongitude(116.40);
        fix.setTime(System.currentTimeMillis());
        // simulateLocation stores this as the GPS provider's last known fix, the value
        // LocationClient.lastKnown asks for when GPS is opened.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        // Each round runs main-looper work due within 100 ms of looper time, re-reads the texts
        // and sleeps 100 ms of real time so work on other threads can post its results; the 15 s
        // limit is wall time, not looper time.
        for (long end = System.currentTimeMillis() + 15_000; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); // the home screen's first load waits 1 s
            // Cleared each round, so the list printed and asserted below holds only the last
            // round's texts.
            texts.clear();
            collect(root, texts);
            if (texts.contains("Beijing")) {
                break;
            }
            Thread.sleep(100);
        }
        System.out.println("Home screen texts: " + texts);
        screenshot(root, new File("target/home-screen.png"));
        assertTrue(texts.toString(), texts.contains("Beijing"));
    }

    /**
     * Depth-first walk in child-index order; a view that is not VISIBLE ends the walk of its whole
     * subtree, so a GONE layout holding "Beijing" adds nothing. Empty TextViews are skipped.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void screenshot(View root, File file) throws Exception {
        // A view never laid out measures 0, and Bitmap.createBitmap rejects a zero size, so 1280 ×
        // 720 is used then.
        int width = root.getWidth() > 0 ? root.getWidth() : 1280;
        int height = root.getHeight() > 0 ? root.getHeight() : 720;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen picture: " + file.getAbsolutePath());
    }
}
