/*
 * Each test gets a fresh replacement server and sets fields of its UpgradeHandler before a check
 * started by building MainActivity or by the settings button. Helpers drive the main looper and
 * poll on wall time, telling the upgrade dialog from others by its rl_text_desc view and counting
 * upgrade dialogs over every dialog shown in the test. Other tests call UpgradeDialog and
 * UpgradeChecker directly, the latter through a recording RequestManager, and draw
 * RoundCornerRelativeLayout into a bitmap.
 */
package upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import app.upgrade.UpgradeDialog;
import app.upgrade.UpgradeResult;
import app.util.UpgradeChecker;

import com.quamedex.bases.upgrade.impl.universal.Bean;
import com.quamedex.bases.upgrade.impl.universal.Response;
import com.quamedex.bases.upgrade.impl.universal.banner.LoopPagerAdapter;
import com.quamedex.bases.upgrade.impl.universal.banner.RollPagerView;
import com.quamedex.bases.upgrade.impl.universal.banner.RoundCornerRelativeLayout;
import com.quamedex.dofunweather.main.MainActivity;
import com.quamedex.dofunweather.main.R;
import com.quamedex.dofunweather.ui.activity.SettingActivity;

import net.rentarex.Request;
import net.rentarex.RequestDispatcher;
import net.rentarex.RequestManager;

import java.io.File;
import java.util.ArrayList;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ReplacementServer;
import server.UpgradeHandler;

/**
 * Issue 10: the upgrade check from the home screen (background) and the settings button
 * (foreground), the dialog, the download, the install intent and the result report.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    private ReplacementServer server;
    private UpgradeHandler handler;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.startAll(0).pointApp();
        // Tests set its fields before starting a check and compare the dialog's contents with
        // them.
        handler = server.upgrade;
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("dofun.server");
        System.clearProperty("dofun.server.key");
    }

    /** The home screen with its permissions granted: setupAndLoad ends with the background check. */
    private MainActivity openHome() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // Every call builds another MainActivity in the same process; the first two tests rely on
        // that to see whether a second home screen pops a second dialog.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The settings screen's "check update" button: the foreground check. */
    private static void clickCheckUpdate() {
        Robolectric.buildActivity(SettingActivity.class).setup().get().getBinding().toggleView.performClick();
    }

    @Test
    public void homeScreenCheckWithNewerVersionShowsDialogDownloadsInstallsAndReports() throws Exception {
        openHome();
        Dialog dialog = awaitUpgradeDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rl_text_desc).getVisibility());
        assertEquals(handler.describe, text(dialog, R.id.textView_content));
        View update = dialog.findViewById(R.id.button_update);
        assertEquals(View.VISIBLE, update.getVisibility());

        update.performClick();
        await(() -> ((ProgressBar) dialog.findViewById(R.id.progress)).getProgress() == 100);
        // awaitStartedActivity returns the first intent still waiting in the application's queue
        // of started activities.
        Intent install = awaitStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.quamedex.dofunweather.main.FileProvider", install.getData().getAuthority());
        // The APK lands in the external cache as package name, "_", version and ".apk"; matching
        // the served file's length shows the download was not cut short.
        File apk = new File(app.getExternalCacheDir(), app.getPackageName() + "_" + handler.version + ".apk");
        assertEquals(new File("stubs/server/upgrade/upgrade.apk").length(), apk.length());

        // The report can arrive after the install intent, so it has its own wait; its first
        // recorded body must contain the handler's appId.
        await(() -> server.received.containsKey("/upgradeauto/upresult"));
        String report = new String(server.received.get("/upgradeauto/upresult").get(0), StandardCharsets.UTF_8);
        assertTrue(report, report.contains(handler.appId));

        // the background dialog pops once per process
        dialog.dismiss();
        openHome();
        // 1.5 s of polling plus 200 ms of looper time lets a second background check run; the
        // upgrade dialog count over the whole test must stay 1.
        idleFor(1500);
        assertEquals(1, upgradeDialogs());
    }

    @Test
    public void aForcedUpgradeCannotBeClosedAndPopsOnEveryCheck() throws Exception {
        handler.force = true;
        openHome();
        Dialog dialog = awaitUpgradeDialog();
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.imageView_close).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.dismiss();
        openHome();
        // Unlike the first test, a forced upgrade pops again for the second home screen, making
        // two upgrade dialogs.
        await(() -> upgradeDialogs() == 2);
    }

    @Test
    public void imagesFromTheServerShowTheBanner() throws Exception {
        // Two comma-separated names, expected below as two real banner pages and a text layout
        // that is GONE.
        handler.images = "banner1.png,banner2.png";
        clickCheckUpdate();
        Dialog dialog = awaitUpgradeDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.rl_text_desc).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rl_image_desc).getVisibility());
        RollPagerView banner = dialog.findViewById(R.id.banner_view_image);
        assertEquals(2, ((LoopPagerAdapter) banner.adapter).getRealCount());
        assertEquals(handler.version, text(dialog, R.id.textView_update_image));

        // The image layout's download control; clicking it must end in an install intent.
        dialog.findViewById(R.id.fl_download).performClick();
        assertEquals("application/vnd.android.package-archive", awaitStartedActivity().getType());
    }

    @Test
    public void versionNotAboveShowsNothingInBackgroundAndNoUpgradeInForeground() throws Exception {
        // Serves a flag equal to the installed versionCode, so the served version is not above the
        // app's, e.g. versionCode 5 and flag 5.
        handler.flag = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        openHome();
        idleFor(1500);
        assertEquals(0, upgradeDialogs());

        clickCheckUpdate();
        Dialog dialog = awaitUpgradeDialog();
        assertEquals(app.getString(R.string.upgrade_no_update), text(dialog, R.id.textView_content));
        assertNotEquals(View.VISIBLE, dialog.findViewById(R.id.button_update).getVisibility());
        // the foreground check's loading dialog showed and is gone
        idleFor(300);
        // The dialog shown just before the upgrade dialog is taken as the loading dialog; this
        // needs no other dialog shown between the two.
        Dialog loading = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().indexOf(dialog) - 1);
        assertEquals(Dialog.class, loading.getClass()); // not the home screen's LoadingDialog
        assertFalse(loading.isShowing());
    }

    @Test
    public void serverFailureShowsTheFailureTips() throws Exception {
        server.stop();
        clickCheckUpdate();
        Dialog dialog = awaitUpgradeDialog();
        assertEquals(app.getString(R.string.upgrade_check_fail_tips), text(dialog, R.id.textView_content));
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void progressIsShownOnceTheDialogShows() throws Exception {
        // Drives UpgradeDialog without a server: a result is built by hand, flagged as an upgrade,
        // and the dialog is created on a bare Activity.
        UpgradeResult result = new UpgradeResult(true, null);
        result.response = new Response();
        result.response.setBean(new Bean().setVersion("V2").setFlag("99").setPath("http://x/a.apk")
                .setImages(java.util.Collections.<String>emptyList()));
        result.hasUpgrade = true;
        UpgradeDialog notifier = new UpgradeDialog(null);
        notifier.onUpgradeResult(result);
        Dialog dialog = notifier.createDialog(Robolectric.buildActivity(Activity.class).setup().get());
        notifier.onProgress(10, 100); // a download event before the dialog shows
        dialog.show();
        // Only after onDialogShown must progress reach the views; the 10 sent before show() is not
        // what the text shows.
        notifier.onDialogShown(dialog);
        notifier.onProgress(20, 100);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.progress).getVisibility());
        assertEquals("20", text(dialog, R.id.tv_download_progress));
    }

    @Test
    public void aNewCheckCancelsOnlyThePreviousCheck() {
        List<Request> enqueued = new ArrayList<>();
        List<Request.RequestFilter> cancels = new ArrayList<>();
        RequestDispatcher dispatcher = RequestDispatcher.InstanceHolder.instance;
        RequestManager manager = dispatcher.manager;
        // The recording manager never sends anything, so the answers below are delivered by
        // calling each request's callback by hand.
        dispatcher.init(new RequestManager() {
            @Override
            public void enqueue(Request request) {
                enqueued.add(request);
            }

            @Override
            public void cancel(Request.RequestFilter filter) {
                cancels.add(filter);
            }
        });
        try {
            // getQuery() decodes the query, so the model's space reads as a space whether or not
            // the URL escaped it; the trailing & shows plat is not the last parameter.
            ShadowBuild.setModel("Head Unit 9");
            UpgradeChecker.startUpgradeCheck(true);
            Request check = enqueued.get(0);
            assertTrue(check.url, check.url.contains("automatic=false"));
            assertTrue(check.url, java.net.URI.create(check.url).getQuery().contains("plat=Head Unit 9&"));
            UpgradeChecker.startUpgradeCheck(true);
            assertEquals(2, enqueued.size());
            // The first cancel's filter matches the first check only, not the second check nor an
            // empty Request.
            assertTrue(cancels.get(0).matches(check));
            assertFalse(cancels.get(0).matches(enqueued.get(1)));
            assertFalse(cancels.get(0).matches(new Request()));
            // the previous check's answer, already on its way, shows no second dialog
            Robolectric.buildActivity(Activity.class).setup();
            // With flag 99999 above the installed versionCode this answer reports an upgrade; both
            // checks get the same answer.
            String answer = "{\"code\":\"0\",\"data\":{\"path\":\"http://x/a.apk\",\"flag\":\"99999\"}}";
            check.callback.onSuccess(answer);
            enqueued.get(1).callback.onSuccess(answer);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, upgradeDialogs());
        } finally {
            dispatcher.init(manager);
        }
    }

    /** The image dialog's layout: a new radius rounds the corners; with rounding off the background still draws. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundCornerLayoutTakesANewRadiusAndDrawsItsBackgroundUnrounded() {
        RoundCornerRelativeLayout layout = new RoundCornerRelativeLayout(app, null);
        layout.setBackgroundColor(Color.RED);
        layout.layout(0, 0, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        layout.setRadius(60);
        layout.draw(new Canvas(bitmap));
        // (15, 15) is 45 px from the arc's centre (60, 60) on each axis, about 63.6 px away,
        // beyond the 60 px radius, so the rounded corner must leave it transparent.
        assertEquals(0, Color.alpha(bitmap.getPixel(15, 15)));
        layout.setDrawRound(false);
        layout.draw(new Canvas(bitmap));
        // The same bitmap is drawn over; (1, 1) was transparent after the rounded draw, so red
        // there shows the unrounded draw covered the corner.
        assertEquals(Color.RED, bitmap.getPixel(1, 1));
    }

    /**
     * Waits for the newest dialog to be showing with an rl_text_desc view, which both upgrade
     * layouts contain; nothing idles before the return, so it is that same dialog.
     */
    private Dialog awaitUpgradeDialog() throws Exception {
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.rl_text_desc) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Counts every upgrade dialog shown in this test, dismissed ones included, since ShadowDialog
     * keeps all shown dialogs.
     */
    private static int upgradeDialogs() {
        int count = 0;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            count += shown.findViewById(R.id.rl_text_desc) != null ? 1 : 0;
        }
        return count;
    }

    private Intent awaitStartedActivity() throws Exception {
        Intent[] found = new Intent[1];
        await(() -> (found[0] = shadowOf(app).getNextStartedActivity()) != null);
        return found[0];
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Runs all due main-looper work before each check, so results posted from other threads get
     * handled; fails with "timed out" once 10 s of wall time pass, checking every 20 ms.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertFalse("timed out", System.currentTimeMillis() > end);
            Thread.sleep(20);
        }
    }

    /**
     * Keeps running due main-looper work for millis of wall time, then advances the looper clock
     * 200 ms so delayed posts due in that window run too.
     */
    private static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
    }
}
