/*
 * Starts MainActivity against a full ReplacementServer and checks the two AdvView slots: which
 * adverts arrive, what a click starts, and how a closed slot behaves on the next start. It also
 * checks that the open-ad manager lets a destroyed activity go, and what happens when the Google
 * services package is present. home and destroyedHome build the activity and wait through waitFor,
 * which pumps the main looper until a condition holds. Each test starts a new server and
 * afterwards clears the system property that points the app at it.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import app.ad.AppOpenAdManager;

import com.google.android.gms.ads.AdView;
import com.quamedex.bases.ad.AdBean;
import com.quamedex.dofunweather.ad.AdvView;
import com.quamedex.dofunweather.main.MainActivity;
import com.quamedex.dofunweather.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.ReplacementServer;

/**
 * The home screen's ads, from the app start on: the mainland banners with the replacement server's
 * adverts, a click, the close button, and the overseas branch with the Google stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsHomeTest {
    private ReplacementServer server;

    @Before
    public void start() throws Exception {
        server = ReplacementServer.startAll(0).pointApp();
        // Granted before any activity is built, so the app starts with location, storage and
        // phone-state access already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("dofun.server");
    }

    /**
     * Polls for up to 30 seconds, idling the main looper and sleeping 20 ms per round, then
     * asserts the condition with the given message.
     */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /**
     * Lists adList's ids in order, so a test can compare the whole list at once.
     */
    private static List<String> adIds(AdvView view) {
        List<String> ids = new ArrayList<>();
        for (AdBean ad : view.adList) {
            ids.add(ad.adId);
        }
        return ids;
    }

    private MainActivity home() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdvView first = activity.findViewById(R.id.ad_view1);
        AdvView second = activity.findViewById(R.id.ad_view2);
        // The server's data gives the first slot two adverts and the second slot one, so these
        // counts mean both loads finished.
        waitFor("both slots show their adverts", () -> first.adList.size() == 2 && second.adList.size() == 1);
        return activity;
    }

    @Test
    public void bothSlotsShowTheServersAdverts() throws Exception {
        MainActivity activity = home();
        AdvView first = activity.findViewById(R.id.ad_view1);
        AdvView second = activity.findViewById(R.id.ad_view2);
        assertEquals(List.of("1101", "1102"), adIds(first));
        assertEquals(List.of("1201"), adIds(second));
        assertNotNull(first.adList.get(0).image);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_all_view1).getVisibility());
        assertEquals(View.VISIBLE, first.closeButton.getVisibility());
    }

    @Test
    public void clickOnH5AdvertViewsItsUrl() throws Exception {
        MainActivity activity = home();
        AdvView first = activity.findViewById(R.id.ad_view1);
        // the page of the first advert (h5), as the banner's adapter makes it
        first.adapter.createItemView(first.bannerView.viewPager, 0).performClick();
        Intent intent;
        Intent view = null;
        // Drains every started activity and keeps the last ACTION_VIEW, since the start may launch
        // other activities first.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                view = intent;
            }
        }
        assertNotNull("a view intent was started", view);
        assertEquals("https://www.example.com/weather-offer", view.getDataString());
    }

    @Test
    public void closedSlotStaysHiddenWithinTheInterval() throws Exception {
        MainActivity activity = home();
        AdvView first = activity.findViewById(R.id.ad_view1);
        // Closing empties the slot's list and hides its close button at once, without waiting for
        // the looper.
        first.closeButton.performClick();
        assertTrue(first.adList.isEmpty());
        assertEquals(View.GONE, first.closeButton.getVisibility());

        // A second start within the close interval. Waiting for slot two to load shows the ad
        // requests are done, and one more idle flushes anything left before slot one is checked.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdvView second = again.findViewById(R.id.ad_view2);
        waitFor("the other slot loads again", () -> second.adList.size() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((AdvView) again.findViewById(R.id.ad_view1)).adList.isEmpty());
        assertEquals(View.GONE, again.findViewById(R.id.ad_all_view1).getVisibility());
    }

    private static WeakReference<MainActivity> destroyedHome() throws InterruptedException {
        // Building and destroying inside this method leaves the controller unreachable once it
        // returns, so only the weak reference can keep the activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AdvView first = controller.get().findViewById(R.id.ad_view1);
        waitFor("both adverts are in", () -> first.adList.size() == 2);
        controller.pause().stop().destroy();
        // one manager per process, registered with the first test's application, so it is told here
        AppOpenAdManager.Companion.getInstance().onActivityDestroyed(controller.get());
        return new WeakReference<>(controller.get());
    }

    @Test
    public void destroyedHomeScreenIsNotHeldByTheOpenAdManager() throws Exception {
        server.upgrade.flag = 0; // no upgrade dialog, which the upgrade check keeps till the next check
        WeakReference<MainActivity> home = destroyedHome();
        // Up to 50 rounds of GC with looper idles give queued messages that hold the activity time
        // to drain.
        for (int i = 0; i < 50 && home.get() != null; i++) {
            System.gc();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull("the destroyed home screen was collected", home.get());
    }

    @Test
    public void overseasGoogleBannersAnswerNoFillAndHomeStaysUsable() throws Exception {
        // Registering this package name sends the start down the Google banner branch.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // adLoadStatusMap gets one entry per AdView asked for, so a size of two means both
        // requests went out.
        waitFor("both Google banners were asked for", () -> activity.adLoadStatusMap.size() == 2);
        for (AdView adView : activity.adLoadStatusMap.keySet()) {
            assertNotNull("the banner's listener took the answer", adView.getAdListener());
            // No child views means no banner was placed in either view.
            assertEquals(0, adView.getChildCount());
        }
        // The mainland slot stays empty on this branch.
        assertTrue(((AdvView) activity.findViewById(R.id.ad_view1)).adList.isEmpty());
        // A pause and resume after the empty answers must leave the activity resumed and not
        // finishing.
        controller.pause().resume();
        assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
        assertFalse(activity.isFinishing());
    }
}
