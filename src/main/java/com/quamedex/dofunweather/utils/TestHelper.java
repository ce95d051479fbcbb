/*
 * Sets the global logEnabled flag once, when the class first loads, from the logEnable boolean in
 * a JSON config file on external storage. If storage is not mounted, the key is absent, or the
 * JSON fails to parse, the flag stays false.
 */
package com.quamedex.dofunweather.utils;

import android.os.Environment;

import org.json.JSONException;
import org.json.JSONObject;

public class TestHelper {
    private static final String TAG = "TestHelper";
    public static boolean logEnabled;
    static {
        String SDState = Environment.getExternalStorageState();
        if(Environment.MEDIA_MOUNTED.equals(SDState)){
            String configs = FileUtils.readFile(Environment.getExternalStorageDirectory() + "/QuameDex/Card");
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(configs);
                logEnabled = jsonObject.optBoolean("logEnable");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
