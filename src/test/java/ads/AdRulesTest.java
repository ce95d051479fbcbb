/*
 * Drives AdMgr against a ReplacementServer whose ad-list answer each test sets, with an image
 * loader that succeeds or fails by URL. start builds the manager and its network dispatcher.
 * request sends one AdRequest through the manager's queue and pumps the main looper until the
 * callback delivers an AdSpace, which the tests then check. stop shuts the server, so each test
 * has its own.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.Pair;

import com.quamedex.bases.ad.AdBean;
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

import java.util.List;

import ads.placement.AdSpace;
import server.ReplacementServer;

/**
 * Rules the ad loading rests on, against server answers that the replacement server's data doesn't
 * give: a "no update" answer with nothing cached, and an advert whose image fails.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdRulesTest {
    private ReplacementServer server;
    private AdMgr mgr;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; server.base() supplies the address for the
        // config below.
        server = ReplacementServer.start(0);
        AdMgr.init(RuntimeEnvironment.getApplication());
        RequestDispatcher.InstanceHolder.instance.init(new NetworkRequestManager());
        // images: "ok" loads, anything else fails
        AdImageLoader images = target -> target.onImageReady(target.getUrl().endsWith("ok.png") ? new ColorDrawable(Color.BLUE) : null);
        // The images loader above answers at once on the caller's thread. A URL ending in ok.png
        // gets a blue drawable and any other URL gets null, which is how an image failure is
        // produced.
        mgr = new AdMgr(new AdMgr.AdConfig() {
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
                return new Pair<>("app", "secret");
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
    }

    @After
    public void stop() {
        server.stop();
    }

    private AdSpace request(String body) throws Exception {
        // Reads the request body before answering, then wraps the given body JSON in an object
        // beside a fixed code.
        server.handle("/ad/getAdvertisementList", exchange -> {
            ReplacementServer.body(exchange);
            ReplacementServer.sendJson(exchange, "{\"code\":\"CD000001\",\"body\":" + body + "}");
        });
        // One-element arrays let the anonymous callback write results that this method reads.
        AdSpace[] result = new AdSpace[1];
        boolean[] called = {false};
        // nanoTime gives each call a new space name, so no request meets a space named by an
        // earlier one.
        AdMgr.AdRequest.Builder builder = new AdMgr.AdRequest.Builder("rule_" + System.nanoTime());
        builder.callback = new RequestCallback<AdSpace>() {
            @Override
            public void onSuccess(AdSpace space) {
                result[0] = space;
                called[0] = true;
            }

            // A failure is ignored here, so it shows up as the timeout assertion below rather than
            // as an exception.
            @Override
            public void onFailure(Exception error) {
            }
        };
        mgr.requestQueue.add(new AdMgr.AdRequest(builder));
        // Idles the main looper so callbacks posted there run, and sleeps so network threads
        // progress, for up to 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (!called[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("the ad space was delivered", called[0]);
        return result[0];
    }

    @Test
    public void noUpdateWithNothingCachedStillDeliversTheSpace() throws Exception {
        // isUpdate false, with nothing cached under this new name, must still reach onSuccess with
        // an empty advert list.
        AdSpace space = request("{\"isUpdate\":\"false\",\"stt\":true}");
        assertNotNull("a space, not the failure path's null", space);
        assertEquals(0, space.getAdverts().size());
    }

    @Test
    public void failedImageFallsBackToTheDefaultAdverts() throws Exception {
        // The marketing advert's image fails and the default advert's image loads, so only d1 is
        // expected, with its image set.
        AdSpace space = request("{\"isUpdate\":\"true\",\"stt\":true,\"type\":\"rolling\","
                + "\"marketingAdverts\":[{\"adId\":\"m1\",\"imageUrl\":\"http://x/missing.png\",\"type\":\"h5\",\"content\":\"https://a.example\"}],"
                + "\"defaultAdverts\":[{\"adId\":\"d1\",\"imageUrl\":\"http://x/ok.png\",\"type\":\"h5\",\"content\":\"https://b.example\"}]}");
        List<AdBean> adverts = space.getAdverts();
        assertEquals(1, adverts.size());
        assertEquals("d1", adverts.get(0).adId);
        assertNotNull(adverts.get(0).image);
    }
}
