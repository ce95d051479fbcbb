/*
 * Tests the settings screen's two tab fragments and the tab index kept across recreation. It also
 * checks that the temperature unit picked there redraws the home screen, and covers the about
 * tab's version, device id and company-line switch. The feedback dialog's image address comes from
 * the replacement server or, when that request fails, from the address cached in preferences. Tabs
 * are found by the fragment tags "0" and "1". Clicks are followed by idling the main looper so
 * fragment transactions and broadcasts take effect before the checks.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.databinding.HomeBindingBase;
import app.settings.ui.AboutFragment;
import app.settings.ui.SettingFragment;
import app.util.DeviceIdHelper;
import app.util2.PrefsUtils;

import com.quamedex.dofunweather.main.BuildConfig;
import com.quamedex.dofunweather.main.MainActivity;
import com.quamedex.dofunweather.ui.activity.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.ReplacementServer;
import widget.FeedbackImageDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingScreenTest {
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreensTestSupport.startServer();
    }

    @After
    public void tearDown() {
        ScreensTestSupport.stopServer(server);
    }

    /**
     * Tab fragments are tagged with their index as a string; the result is null when that tab has
     * not been added.
     */
    private static Fragment tab(SettingActivity activity, int index) {
        return activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(index));
    }

    @Test
    public void showsBothTabsAndKeepsTheTabAcrossRecreation() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity activity = controller.get();
        // Runs the pending fragment transaction so tab 0 is attached.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab(activity, 0) instanceof SettingFragment);
        assertTrue(tab(activity, 0).isVisible());

        activity.getBinding().titleView.performClick(); // the about tab
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab(activity, 1) instanceof AboutFragment);
        assertTrue(tab(activity, 1).isVisible());
        // Switching hides the previous tab rather than removing it.
        assertTrue(tab(activity, 0).isHidden());

        // Recreation must restore index 1 and show the about tab again.
        SettingActivity recreated = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, recreated.getBinding().handler.getCurrentIndex());
        assertTrue(tab(recreated, 1).isVisible());

        recreated.getBinding().backButton.performClick();
        assertTrue(recreated.isFinishing());
    }

    /** Opens the settings screen from the home screen's settings button, picks a unit on tab 0 and goes back. */
    private static void pickUnit(MainActivity home, boolean fahrenheit) {
        ScreensTestSupport.home(home).settingsButton.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SettingFragment tab = (SettingFragment) tab(settings, 0);
        (fahrenheit ? tab.getBinding().fcText : tab.getBinding().dcText).performClick();
        settings.getBinding().backButton.performClick();
        assertTrue(settings.isFinishing());
        // Idles after the screen finishes so the home screen gets the unit change before the
        // caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fahrenheitRedrawsTheHomeScreenAndCelsiusTurnsItBack() throws Exception {
        MainActivity home = ScreensTestSupport.openHome();
        HomeBindingBase screen = ScreensTestSupport.home(home);
        assertEquals("°C", screen.tvTempUnit.getText().toString());
        pickUnit(home, true);
        assertEquals("°F", screen.tvTempUnit.getText().toString());
        // The home screen shows 22 °C, and 22 × 9 / 5 + 32 = 71.6 °F, which is displayed as 71.
        assertEquals("71", screen.tvTemp.getText().toString());
        pickUnit(home, false);
        assertEquals("°C", screen.tvTempUnit.getText().toString());
        assertEquals("22", screen.tvTemp.getText().toString());
    }

    @Test
    public void aboutTabShowsVersionAndDeviceIdAndHidesTheCompanyLineWhenAsked() {
        // Set before the screen is built, so the about tab sees it when it is created.
        PrefsUtils.putSpBoolean(RuntimeEnvironment.getApplication(), "hide_company", true);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.getBinding().titleView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AboutFragment about = (AboutFragment) tab(activity, 1);
        assertTrue(about.getBinding().versionNameText.getText().toString().contains(BuildConfig.VERSION_NAME));
        assertTrue(about.getBinding().deviceIdText.getText().toString().contains(DeviceIdHelper.getDeviceId()));
        assertEquals(View.GONE, about.getBinding().companyText.getVisibility());
    }

    private static FeedbackImageDialog clickFeedback() throws Exception {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.getBinding().titleView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AboutFragment about = (AboutFragment) tab(activity, 1);
        about.getBinding().contactText.performClick();
        // The dialog appears only after the address request, so the test waits for it.
        ScreensTestSupport.waitFor("feedback dialog", () -> ShadowDialog.getLatestDialog() instanceof FeedbackImageDialog);
        return (FeedbackImageDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void feedbackShowsTheServersAddressAndTheCachedOneWhenTheServerFails() throws Exception {
        FeedbackImageDialog dialog = clickFeedback();
        assertTrue(dialog.isShowing());
        // The image address is built from the server base and also saved under feedback_url_key.
        assertEquals(server.base() + "/dsps/kvconfig/feedback_code.png", dialog.imageUrl);
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(dialog.imageUrl, PrefsUtils.getSpString(context, "feedback_url_key"));
        dialog.dismiss();

        PrefsUtils.putSpString(context, "feedback_url_key", "http://cached.example/code.png");
        // With the server stopped, the request fails and the dialog falls back to the cached
        // address.
        server.stop(); // the request fails
        assertEquals("http://cached.example/code.png", clickFeedback().imageUrl);
    }
}
