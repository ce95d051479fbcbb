/*
 * Starts the location source with one recording listener and checks its callbacks in three states:
 * permissions missing, permissions granted but no device fix, and a fix set on the shadow location
 * manager. Each callback is appended to events as a short string, so the order of the calls is
 * checked too. deviceFix is shared with the mock-location test.
 */
package location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.quamedex.dofunweather.model.LocationDataBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The Baidu-backed source: permission refused, no fix, and the device fix as a converted position. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaiduLocationSourceTest {
    private final List<String> events = new ArrayList<>();

    /**
     * Each call builds a new source over the given application and adds a listener that writes
     * into the shared events list.
     */
    private LocationSource source(Application app) {
        LocationSource source = new BaiduLocationSource(app);
        source.getListeners().add(new LocationListener() {
            @Override
            public void onLocationConverted(LocationDataBean bean) {
                events.add("converted " + bean.getLatitude() + "," + bean.getLongitude());
            }

            @Override
            public void onLocationReceived(LocationDataBean bean) {
                events.add("received " + bean.getLocType());
            }

            @Override
            public void onLocationError(String code, String errorMsg) {
                events.add("error " + code);
            }
        });
        return source;
    }

    /**
     * The fix is stamped with the current time and set as the GPS provider's last known location,
     * which is all the sources read here.
     */
    static void deviceFix(Context context, double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @Test
    public void reportsPermissionRefusalMissingFixAndTheDeviceFix() {
        Application app = RuntimeEnvironment.getApplication();
        // Without location permission the refusal is reported at once: the list is checked before
        // the looper runs.
        source(app).start();
        assertEquals(List.of("error -1"), events);

        events.clear();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationSource source = source(app);
        source.start();
        shadowOf(Looper.getMainLooper()).idle();
        // Without a fix the result arrives only after the looper is idled, and the same code 62
        // comes first as a received type, then as an error.
        assertEquals(List.of("received 62", "error 62"), events);

        events.clear();
        deviceFix(app, 39.9, 116.4);
        // The same source is started again after the fix is set; the converted position keeps the
        // fix's coordinates unchanged here.
        source.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("converted 39.9,116.4"), events);
    }
}
