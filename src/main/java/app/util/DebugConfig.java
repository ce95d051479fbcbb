/*
 * Reads two debug switches once, when the class loads, from a JSON file on external storage. Both
 * stay false when storage is not mounted or the content cannot be parsed as JSON.
 */
package app.util;

import android.os.Environment;

import com.tencent.mars.xlog.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调试配置器
 */
public class DebugConfig {
    public static boolean logEnabled;
    public static boolean apiTestEnabled;

    static {
        String state = Environment.getExternalStorageState();/*获取存储卡状态*/
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            String path = Environment.getExternalStorageDirectory() + "/QuameDex/Card";
            String content = FileUtils.readFile(path);
            try {
                JSONObject jsonObject = new JSONObject(content);
                // optBoolean yields false for an absent key, so each switch defaults to off.
                logEnabled = jsonObject.optBoolean("logEnable");
                apiTestEnabled = jsonObject.optBoolean("apiTestEnable");
            } catch (JSONException | NullPointerException e) { // no config file: readFile gives null
                Log.e("", "no config");
            }
        }
    }
}
