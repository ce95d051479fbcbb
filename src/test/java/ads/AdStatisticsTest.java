package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.Pair;

import com.google.gson.JsonObject;
import com.quamedex.bases.ad.AdImageLoader;
import com.quamedex.bases.ad.AdMgr;

import net.rentarex.NetworkRequestManager;
import net.rentarex.RequestCallback;
import net.rentarex.RequestDispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ads.placement.AdSpace;
import server.ReplacementServer;

/** Shows of adverts are written as statistics and reach the ad server once 20 have gathered. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdStatisticsTest {
    private ReplacementServer server;

    @Before
    public void start() throws Exception {
        server = ReplacementServer.startAll(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void twentyShowsReachTheServer() throws Exception {
        AdMgr.init(RuntimeEnvironment.getApplication());
        RequestDispatcher.InstanceHolder.instance.init2(new NetworkRequestManager());
        AdImageLoader images = target -> target.onImageReady(new ColorDrawable(Color.BLUE));
        AdMgr mgr = new AdMgr(new AdMgr.AdConfig() {
            @Override
            public String getAdUrl() {
                return server.base() + "/ad/getAdvertisementList";
            }

            @Override
            public String getUploadUrl() {
                return server.base() + "/ad/uploadDateLogs";
            }

            @Override
            public Pair<String, String> getAppSig() {
                return new Pair<>("temp", "temp");
            }

            @Override
            public String getChannelType() {
                return "topway";
            }

            @Override
            public AdImageLoader getImageLoader() {
                return images;
            }

            @Override
            public ads.placement.LocationProvider getLocationProvider() {
                return null;
            }
        });
        int[] delivered = {0};
        // the first ad space holds two adverts: ten loads show twenty
        for (int i = 0; i < 10; i++) {
            AdMgr.AdRequest.Builder builder = new AdMgr.AdRequest.Builder("weather_banner_1");
            builder.callback = new RequestCallback<AdSpace>() {
                @Override
                public void onSuccess(AdSpace space) {
                    delivered[0] += space.getAdverts().size();
                }

                @Override
                public void onFailure(Exception error) {
                }
            };
            mgr.requestQueue.add(new AdMgr.AdRequest(builder));
        }
        long end = System.currentTimeMillis() + 30000;
        while (server.ads.statistics.size() < 20 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(20, delivered[0]);
        assertTrue("statistics uploaded: " + server.ads.statistics.size(), server.ads.statistics.size() >= 20);
        JsonObject record = server.ads.statistics.get(0);
        assertEquals("weather_banner_1", record.get("asId").getAsString());
        assertEquals("00", record.get("show").getAsString());
    }
}
