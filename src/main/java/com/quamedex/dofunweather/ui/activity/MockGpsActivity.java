/*
 * Screen that stores typed-in coordinates in MockLocations and turns RequestConfig.mockEnabled on
 * or off. mockLoc and closeMockGps both broadcast the same local TEST_CHANGE_LOCATION_MANAGER
 * action after changing the flag, then finish the activity. getLoc changes nothing; it only logs
 * the last GPS fix and the system mock-location setting when a location permission is granted.
 * locationManager is set in onCreate, so getLoc depends on that having run.
 */
package com.quamedex.dofunweather.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.quamedex.dofunweather.main.R;
import com.tencent.mars.xlog.DFLog;

import base.BaseActivity;
import broadcast.LocalBroadcaster;
import location.RequestConfig;
import mock.MockLocations;
import permission.PermissionHelper;
import toast.ToastUtils;

public class MockGpsActivity extends BaseActivity {

    public LocationManager locationManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mock_gps);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }


    public void mockLoc(View v) {
        EditText et_longitude = (EditText) findViewById(R.id.longitude_edit);
        EditText et_latitude = (EditText) findViewById(R.id.latitude_edit);
        String longitude = et_longitude.getText().toString();
        String latitude = et_latitude.getText().toString();
        // Empty fields only show a toast, and the screen stays open.
        if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
            ToastUtils.showToastText("经纬度不能为空", false);
        } else {
            // Both strings are parsed before anything is stored. If parseDouble throws on text
            // such as "12a", the catch shows an error toast, no state changes and the screen stays
            // open.
            try {
                double longitude1 = Double.parseDouble(longitude);
                double latitude1 = Double.parseDouble(latitude);
                MockLocations.longitude = longitude1;
                MockLocations.latitude = latitude1;
                // The flag is set only after both coordinates are stored, so mocking is never
                // switched on with a half-updated pair.
                RequestConfig.mockEnabled = true;
                // The broadcast is sent after the flag and coordinates change, so any receiver
                // reading them sees the new values.
                LocalBroadcaster.getInstance(this).sendBroadcast(
                        new Intent("com.quamedex.weather.intent.action.TEST_CHANGE_LOCATION_MANAGER"));
                ToastUtils.showToastText("模拟经纬度 " + MockLocations.longitude + "," + MockLocations.latitude, false);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToastText("模拟异常 " + e, false);
            }
        }
    }

    /**
     * Turns mocking off but leaves the last coordinates in MockLocations. It broadcasts the same
     * action so that receivers notice the change.
     */
    public void closeMockGps(View v) {
        RequestConfig.mockEnabled = false;
        LocalBroadcaster.getInstance(this).sendBroadcast(
                new Intent("com.quamedex.weather.intent.action.TEST_CHANGE_LOCATION_MANAGER"));
        finish();
    }

    /**
     * Either fine or coarse location permission is enough to go on. Without both, the method
     * returns silently before touching locationManager.
     */
    public void getLoc(View v) {
        boolean permission = (PermissionHelper
                .checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) ||
                (PermissionHelper.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
        if (!permission) {
            return;
        }


        // The log may show null if the GPS provider has no cached fix.
        DFLog.d("MockGpsActivity", "location %s", locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
        // Logs 0 when the secure setting is absent, since 0 is the default passed to getInt.
        DFLog.d("MockGpsActivity", "canMockPos %s", Settings.Secure.getInt(getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, 0));
    }
}
