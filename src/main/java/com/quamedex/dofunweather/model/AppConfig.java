/*
 * Registers with MessageDeliver and uses it to switch logging on or off at runtime. init must run
 * first: it stores the context used later for preferences and restores the persisted LOG_ENABLE
 * flag into both LogUtils and DFLog. deliver reacts only to message id 0700, whose JSON content
 * carries a status, and updates both flags and the stored preference together so the setting
 * survives restarts.
 */
package com.quamedex.dofunweather.model;

import android.content.Context;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;

import com.quamedex.bases.utils.DFLog;
import com.quamedex.dofunweather.utils.LogUtils;
import com.quamedex.dofunweather.utils.PreferencesUtils;
import com.quamedex.messenger.EmqMessage;
import com.quamedex.messenger.MessageDeliver;
import com.quamedex.messenger.server.IAppMessage;

import org.json.JSONObject;

public class AppConfig implements IAppMessage {

    private static final String LOG_TAG = AppConfig.class.getSimpleName();

    private Context context;

    public void init(Context context) {
        this.context = context;
        MessageDeliver.getInstance().register(this);

        LogUtils.logEnabled = PreferencesUtils.getBoolean(context, "LOG_ENABLE", LogUtils.logEnabled);
        DFLog.enabled = LogUtils.logEnabled;
    }

    @Override
    public void deliver(Messenger replyTo, EmqMessage message) {
        try{
            if (TextUtils.equals("0700", message.msgId)){
                JSONObject jsonObject = new JSONObject(message.content);

                int status = jsonObject.optInt("status");

                // Only status 1 enables logging; a missing status reads as 0 through optInt and
                // disables it.
                LogUtils.logEnabled = (status == 1);
                DFLog.enabled = LogUtils.logEnabled;

                PreferencesUtils.putBoolean(context, "LOG_ENABLE", status == 1);

                Log.i(LOG_TAG, "设置日志开关" + status);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void deliverText(Messenger replyTo, String jsonStr) {

    }

    @Override
    public void dispatch(Message msg) {

    }

    @Override
    public int[] getSupportedTypes() {
        return new int[]{9999};
    }
}
