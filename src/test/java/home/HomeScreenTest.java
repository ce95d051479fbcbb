/*
 * Launches the weather home screen under Robolectric against a local ReplacementServer and checks
 * what it shows. setUp starts the server and points the app at it before any activity starts.
 * Tests save a city into base_sp, grant or answer permission requests, then wait with await, which
 * advances the main looper while the request runs off it. Shown values are read through the data
 * binding object the activity attaches to its root view, and the server's record of received paths
 * counts weather requests. Other tests feed a parsed weather bean straight in, check both
 * orientations and render a rounded layout to a bitmap.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.quamedex.dofunweather.ui.view.RoundCornerRelativeLayout;
import com.quamedex.dofunweather.main.MainActivity;
import com.quamedex.dofunweather.main.R;
import com.quamedex.dofunweather.model.Result;
import com.quamedex.dofunweather.model.WeatherDataBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.adapter.DayForecastAdapter;
import app.adapter.HourForecastAdapter;
import app.databinding.HomeBindingBase;
import server.ReplacementServer;

/** The home screen from the launcher against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Granted together in most tests; the storage test answers each one separately.
     */
    private static final String[] PERMS = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    private static final String WEATHER_PATH = "/weather/api/weather/info/query";

    private ReplacementServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The server is started before any activity, so the first weather query already reaches
        // it.
        server = ReplacementServer.startAll(0).pointApp();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Runs after every test, including failed ones, so no server outlives its test.
        server.stop();
    }

    private void saveCity(String key, String country) {
        // commit writes synchronously, so the values are stored before the activity is built;
        // putString with a null value removes that key.
        app.getSharedPreferences("base_sp", Context.MODE_PRIVATE).edit()
                .putString("search_city_key", key).putString("search_city_country_key", country).commit();
    }

    private static HomeBindingBase binding(MainActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The binding is fetched from the tag that data binding puts on the layout's root view,
        // which is the first child of the content frame.
        return (HomeBindingBase) content.getChildAt(0).getTag(R.id.dataBinding);
    }

    /** Runs the main looper (the request itself runs on a background thread) until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // A 30-second wall-clock limit. Each round advances the main looper's clock by 200 ms so
        // posted and delayed work runs, then sleeps 20 ms to give the background request thread
        // real time.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }

    private int weatherRequests() {
        // Paths the server never saw count as zero requests.
        return server.received.getOrDefault(WEATHER_PATH, java.util.Collections.emptyList()).size();
    }

    @Test
    public void savedCityIsShownThenUnitRefreshAndServerError() throws Exception {
        shadowOf(app).grantPermissions(PERMS);
        saveCity("101020100", "CN");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeBindingBase b = binding(activity);
        // Shanghai comes from the saved key with country CN; the other fields are read right after
        // it appears, without a further wait.
        await(() -> "Shanghai".contentEquals(b.cityText.getText()));
        assertEquals("22", b.tvTemp.getText().toString());
        assertEquals("°C", b.tvTempUnit.getText().toString());
        assertEquals("16/26°", b.tvTempRange.getText().toString());
        assertEquals("68%", b.humidityText.getText().toString());
        // No end drawable: the city was a saved choice, not the device position, so no location
        // pin shows.
        assertNull(b.cityText.getCompoundDrawables()[2]);
        assertEquals("Cloudy", b.weatherDescText.getText().toString());
        assertEquals("Lv 2", b.windPowerValue.getText().toString());
        await(() -> showsIcon(b, R.mipmap.weather_day_01));

        // Unit 1 switches the display to Fahrenheit, converted and truncated: 22 gives 71.6, shown
        // as 71, and 16/26 give 60.8/78.8, shown as 60/78.
        app.sendBroadcast(new Intent("com.quamedex.weather.intent.action.WEATHER_UNIT_CHANGE")
                .putExtra("temperature_unit_key", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("71", b.tvTemp.getText().toString());
        assertEquals("°F", b.tvTempUnit.getText().toString());
        assertEquals("60/78°", b.tvTempRange.getText().toString());
        String hourTemp = ((HourForecastAdapter) b.rvHourForecast.getAdapter()).getData().get(0).getTemp();
        // The first hour row is checked against its own Celsius data, converted and truncated the
        // same way, waiting until the recycler has rebound it.
        await(() -> ((TextView) b.rvHourForecast.getChildAt(0).findViewById(R.id.hour_temp_value)).getText()
                .toString().equals((int) (Double.parseDouble(hourTemp) * 9 / 5 + 32) + "°"));

        // Taken before the click, so the wait can require exactly one more weather query.
        int before = weatherRequests();
        b.refreshButton.performClick();
        // The loading text leaving the update-time field shows that the refresh has finished, not
        // just that it was sent.
        await(() -> weatherRequests() == before + 1 && !activity.getString(R.string.weather_refresh_loading)
                .contentEquals(b.tvUpdateTime.getText()));

        // another city, as the search screen asks for it, with another weather and so another icon
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.quamedex.weather.intent.action.local.GET_WEATHER")
                .putExtra("key", "101210101").putExtra("country", "CN"));
        // Both the city name and the icons in all three places must change, so a half-updated
        // screen still waits.
        await(() -> "Hangzhou".contentEquals(b.cityText.getText()) && showsIcon(b, R.mipmap.weather_day_07));

        // With the server down the refresh fails: the error toast appears, and the last loaded
        // city and temperature, 21 for Hangzhou, stay on screen.
        server.stop();
        b.refreshButton.performClick();
        await(() -> "request error".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Hangzhou", b.cityText.getText().toString());
        assertEquals("21", b.tvTemp.getText().toString());
    }

    /** The current weather's icon and those of the first hour and day in the lists are all the given one. */
    private static boolean showsIcon(HomeBindingBase b, int icon) {
        // Both lists need a child first, because getChildAt(0) returns null on an empty recycler.
        return b.rvHourForecast.getChildCount() > 0 && b.rvDayForecast.getChildCount() > 0
                && iconOf(b.weatherIcon) == icon && iconOf(b.rvHourForecast.getChildAt(0)) == icon
                && iconOf(b.rvDayForecast.getChildAt(0)) == icon;
    }

    private static int iconOf(View view) {
        if (view instanceof ImageView) {
            // The shadow drawable records the resource id it was loaded from; an ImageView with no
            // drawable gives 0, so the search carries on past it.
            return ((ImageView) view).getDrawable() == null ? 0 : shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
        }
        // The search goes depth-first through the children, and the first image with a drawable
        // decides; in a row, the first image in view order is therefore the one compared.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            int icon = iconOf(((ViewGroup) view).getChildAt(i));
            if (icon != 0) {
                return icon;
            }
        }
        return 0;
    }

    /** A saved city without its country doesn't count: after the grant the device position is used. */
    @Test
    public void devicePositionAfterPermissionGrant() throws Exception {
        // A null country removes that key, so only half a saved choice remains.
        saveCity("101020100", null);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.13);
        fix.setLongitude(113.26);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup() has already asked for permissions, which the shadow records. The test grants
        // them in the shadow application, then delivers the matching result itself, as the system
        // dialog would.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        shadowOf(app).grantPermissions(PERMS);
        int[] granted = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // Every permission is reported granted, in the order requested; the home screen then shows
        // Guangzhou for the fix at 23.13, 113.26, with the location pin.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        HomeBindingBase b = binding(activity);
        await(() -> "Guangzhou".contentEquals(b.cityText.getText()));
        assertNotNull("location pin", b.cityText.getCompoundDrawables()[2]);
    }

    /** Recent Android never grants storage writes: location and phone state are enough to load. */
    @Test
    public void loadsWhenStorageWriteIsDenied() throws Exception {
        saveCity("101020100", "CN");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Only the granted two are set in the shadow, so permission checks agree with the result
        // array.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            // Results follow the order of the requested array, whatever it is, with only the
            // storage write denied.
            results[i] = Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(request.requestedPermissions[i])
                    ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        HomeBindingBase b = binding(activity);
        await(() -> "Shanghai".contentEquals(b.cityText.getText()));
    }

    /** Temperatures show truncated toward zero, in °C and after conversion in °F. */
    @Test
    public void temperaturesTruncateInBothUnits() {
        shadowOf(app).grantPermissions(PERMS);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WeatherDataBean bean = new Gson().fromJson(
                "{\"city\":\"X\",\"temp\":\"-3.5\",\"templow\":\"-10\",\"temphigh\":\"2.4\"}", WeatherDataBean.class);
        activity.showWeather(Result.Companion.success(bean));
        HomeBindingBase b = binding(activity);
        // −3.5 truncates toward zero to −3, not −4; 2.4 gives 2.
        assertEquals("-3", b.tvTemp.getText().toString());
        assertEquals("-10/2°", b.tvTempRange.getText().toString());
        // In °F: −3.5 gives 25.7, shown as 25; −10 gives 14; 2.4 gives 36.32, shown as 36.
        activity.updateTempUi(1);
        assertEquals("25", b.tvTemp.getText().toString());
        assertEquals("14/36°", b.tvTempRange.getText().toString());
        assertEquals("°F", b.tvTempUnit.getText().toString());
    }

    /** The hourly list is the one under the 24-hour title, in both layout variants. */
    @Test
    public void hourAndDayListsPortrait() {
        assertLists();
    }

    @Test
    @Config(qualifiers = "land")
    public void hourAndDayListsLandscape() {
        assertLists();
    }

    private void assertLists() {
        shadowOf(app).grantPermissions(PERMS);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Looked up by id, so the check holds whatever order the two lists take in each layout.
        RecyclerView hours = activity.findViewById(R.id.home_weather_hour_forecast);
        RecyclerView days = activity.findViewById(R.id.home_weather_day_forecast);
        assertTrue(hours.getAdapter() instanceof HourForecastAdapter);
        assertTrue(days.getAdapter() instanceof DayForecastAdapter);
    }

    /** A radius set after construction rounds the corners; with rounding off the background still draws. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundCornerLayoutTakesANewRadiusAndDrawsItsBackgroundUnrounded() {
        RoundCornerRelativeLayout layout = new RoundCornerRelativeLayout(app, null);
        // A red background lets drawn pixels be told apart from untouched transparent ones.
        layout.setBackgroundColor(Color.RED);
        // Laid out by hand at 200×200, since the view has no parent to measure and place it.
        layout.layout(0, 0, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        layout.setRadius(60);
        layout.draw(new Canvas(bitmap));
        // (15,15) is about 63.6 px from (60,60), the corner circle's centre for a 60 px radius, so
        // it falls outside the rounded shape and stays transparent.
        assertEquals(0, Color.alpha(bitmap.getPixel(15, 15)));
        layout.setDrawRound(false);
        // This draws over the same bitmap; with rounding off, even (1,1), deep in the corner, is
        // painted red.
        layout.draw(new Canvas(bitmap));
        assertEquals(Color.RED, bitmap.getPixel(1, 1));
    }
}
