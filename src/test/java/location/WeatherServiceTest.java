/*
 * Starts WeatherService under Robolectric against the replacement server and follows it through
 * its broadcasts. It covers the first weather fetch on create, a fresh fetch when GET_WEATHER
 * arrives after the device position changes, the unit answer, and the two switch broadcasts that
 * set shared preferences. Results are read from the broadcast intents that the shadow application
 * records. The weather itself is read from the cache file whose path each weather broadcast
 * carries. Each device position is set before the fetch it is meant to drive.
 */
package location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.quamedex.dofunweather.main.WeatherService;
import com.quamedex.messenger.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.Predicate;

import server.ReplacementServer;

/** WeatherService as the application starts it: foreground, fetches, cache file and broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class WeatherServiceTest {
    /**
     * Action of the broadcast that announces new weather; both fetches in the test are matched on
     * it.
     */
    private static final String RECEIVE_WEATHER = "quamedex.intent.receive.weather";
    private ReplacementServer server;
    private Application app;

    @Before
    public void start() throws Exception {
        // Starts every handler on a free port (0); stop() clears the dofun.server property again
        // so the next test starts without it.
        server = ReplacementServer.startAll(0).pointApp();
        app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted before the service is built, so its first fetch
        // runs with location allowed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("dofun.server");
    }

    /**
     * Polls for up to 20 s. Each round runs the main looper so posted work and broadcasts go out,
     * then scans every recorded broadcast, oldest first, and returns the first that matches. Fails
     * with an AssertionError when none matches in time.
     */
    private Intent awaitBroadcast(Predicate<Intent> wanted) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            // Scans a snapshot array, so a broadcast added by another thread during the scan does
            // not disturb the loop.
            for (Intent intent : sent.toArray(new Intent[0])) {
                if (wanted.test(intent)) return intent;
            }
            // Gives background fetches time to finish before the next round.
            Thread.sleep(20);
        }
        throw new AssertionError("no broadcast came");
    }

    /**
     * Reads the cache file named by the intent's weatherInfoPath extra as UTF-8 text; throws if
     * the extra is missing or the file cannot be read.
     */
    private static String cacheOf(Intent weather) throws Exception {
        return new String(Files.readAllBytes(Paths.get(weather.getStringExtra("weatherInfoPath"))), StandardCharsets.UTF_8);
    }

    @Test
    public void fetchesOnStartAndOnGetWeatherAndAnswersTheOtherBroadcasts() throws Exception {
        BaiduLocationSourceTest.deviceFix(app, 31.23, 121.47); // Shanghai
        // the application starts the service
        assertEquals(WeatherService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ServiceController<WeatherService> controller = Robolectric.buildService(WeatherService.class).create();
        // The service must have put itself in the foreground with a notification while it was
        // being created.
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());

        Intent first = awaitBroadcast(i -> RECEIVE_WEATHER.equals(i.getAction()));
        // The city may be written in English or Chinese, so either name counts.
        assertTrue(cacheOf(first).contains("Shanghai") || cacheOf(first).contains("上海"));
        assertTrue(first.getBooleanExtra("isLocationCity", false));

        // GET_WEATHER: a new fetch at the device's new position
        BaiduLocationSourceTest.deviceFix(app, 23.13, 113.26); // Guangzhou
        // Old broadcasts are cleared so the first fetch's answer cannot be taken for the new one.
        shadowOf(app).clearBroadcastIntents();
        app.sendBroadcast(new Intent("com.quamedex.weather.intent.action.GET_WEATHER"));
        Intent answer = awaitBroadcast(i -> {
            try {
                // The cache must also name the new city, so only the answer for the new position
                // matches; a read that throws counts as no match.
                return RECEIVE_WEATHER.equals(i.getAction()) && (cacheOf(i).contains("Guangzhou") || cacheOf(i).contains("广州"));
            } catch (Exception e) {
                return false;
            }
        });
        // 0 is expected both here and in the unit answer below; -1 is the default and would show
        // that the extra was missing.
        assertEquals(0, answer.getIntExtra("temperature_unit_key", -1));

        app.sendBroadcast(new Intent("com.quamedex.weather.intent.action.GET_WEATHER_UNIT"));
        Intent unit = awaitBroadcast(i -> "com.quamedex.weather.intent.action.WEATHER_UNIT_CHANGE".equals(i.getAction()));
        assertEquals(0, unit.getIntExtra("temperature_unit_key", -1));

        // These two broadcasts get no answer; their effect is checked in the shared preferences
        // after the main looper has delivered them.
        app.sendBroadcast(new Intent("quamedex.intent.EMQ_CONNECT_TEN"));
        app.sendBroadcast(new Intent("quamedex.intent.SHOW_FLOW"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SpUtils.getBoolean(app, "ad_overseas_switch_key"));
        assertTrue(SpUtils.getBoolean(app, "ad_mainland_switch_key"));
        controller.destroy();
    }
}
