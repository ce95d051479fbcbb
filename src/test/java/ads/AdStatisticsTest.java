/*
 * Loads the app's banner space ten times through AdSingletons against a full ReplacementServer. It
 * waits for the server's statistics list to reach twenty records, then checks the advert count
 * delivered and the first record's fields.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.quamedex.dofunweather.ad.AdSingletons;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ReplacementServer;

/** Shows of adverts are written as statistics and reach the ad server once 20 have gathered. */
@RunWith(RobolectricTestRunner.class)
public class AdStatisticsTest {
    private ReplacementServer server;

    @Before
    public void start() throws Exception {
        server = ReplacementServer.startAll(0).pointApp();
    }

    @After
    public void stop() {
        server.stop();
        // Clears the properties that point the app at the server, so the next test does not
        // inherit this one's address or key.
        System.clearProperty("dofun.server");
        System.clearProperty("dofun.server.key");
    }

    @Test
    public void twentyShowsReachTheServer() throws Exception {
        int[] delivered = {0};
        // the first ad space holds two adverts: ten loads through the app's ad manager show twenty
        for (int i = 0; i < 10; i++) {
            AdSingletons.Instance.getInstance().requestAd("weather_banner_1", space -> delivered[0] += space.getAdverts().size());
        }
        long end = System.currentTimeMillis() + 30000;
        // Stops at twenty records or after 30 seconds; idling the looper lets callbacks posted to
        // the main thread run.
        while (server.ads.statistics.size() < 20 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Ten loads of a two-advert space: 10 × 2 = 20.
        assertEquals(20, delivered[0]);
        assertTrue("statistics uploaded: " + server.ads.statistics.size(), server.ads.statistics.size() >= 20);
        JsonObject record = server.ads.statistics.get(0);
        assertEquals("weather_banner_1", record.get("asId").getAsString());
        assertEquals("00", record.get("show").getAsString());
    }
}
