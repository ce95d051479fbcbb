/*
 * Runs one upgrade check over HTTP and turns the JSON reply into an UpgradeBean. performCheck
 * sends the request that the subclass builds, tagged with the session tag so that stopCheck can
 * cancel it. The reply comes back to onSuccess or onFailure on this same object. onSuccess
 * compares the reply's flag with the installed version code and stores the outcome in SpUtils
 * under haveUpgrade and newVersionCode. It then passes the result on through transmitResult. Any
 * parse error goes to onFailure, which transmits an Error result instead.
 */
package com.quamedex.bases.upgrade.impl.universal;

import android.text.TextUtils;

import com.quamedex.bases.net.request.HttpUtils;
import com.quamedex.bases.net.request.Request;
import com.quamedex.bases.net.request.RequestCallback;
import com.quamedex.bases.upgrade.UpgradeChecker;
import com.quamedex.bases.upgrade.UpgradeManager;
import com.quamedex.bases.utils.AppUtils;
import com.quamedex.bases.utils.CoverterUtil;
import com.quamedex.bases.utils.DFLog;
import java.util.Objects;
import com.quamedex.messenger.SpUtils;

import org.json.JSONObject;

public abstract class BaseChecker extends UpgradeChecker implements RequestCallback<String> {

    /**
     * 检查升级
     */
    @Override
    public void performCheck() {
        // requireNonNull fails fast if a subclass returns no builder. Callbacks are asked not to
        // arrive on the main thread, so treat onSuccess and onFailure as running off it.
        HttpUtils.getInstance().execute(Objects.requireNonNull(createRequestBuilder()).setTag(session.getTag()).setCallbackOnMainThread(false).setCallback(this).build());
    }

    @Override
    public void stopCheck() {
        HttpUtils.getInstance().cancel(new Request.Filter() {
            @Override
            public boolean matches(Request request) {
                // Matches every queued request that carries this session's tag; with no session,
                // nothing is cancelled.
                return session != null && Objects.equals(request.getTag(), session.getTag());
            }
        });
    }

    @Override
    public void onSuccess(String string) {
        DFLog.v(string);
        UpgradeBean resultBean = new UpgradeBean(true, null);

        try {
            JSONObject res = new JSONObject(string);
            Response response = new Response();
            response.setCode(res.optString("code"));
            response.setMsg(res.optString("msg"));

            JSONObject dat = res.optJSONObject("data");
            int newVersionCode = -1;
            if (dat != null) {
                Bean bean = new Bean();
                // path is read with getString, so a data object without path throws and the whole
                // reply becomes a failure. Every other field uses optString and is optional.
                bean.setPath(dat.getString("path")).setName(dat.optString("name")).setPackageName(dat.optString("packageName")).setVersion(dat.optString("version")).setFlag(dat.optString("flag")).setTitle(dat.optString("title")).setDescribe(dat.optString("describe")).setKey(dat.optString("key")).setAppId(dat.optString("appId")).setForce(dat.optString("force"));
                response.setBean(bean);

                // Example: flag "42" with installed version code 40 gives an upgrade; flag "40" or
                // an empty flag does not.
                newVersionCode = CoverterUtil.toInt(bean.getFlag());
                if (!TextUtils.isEmpty(bean.getFlag()) && newVersionCode > AppUtils.getVersionCode(UpgradeManager.getInstance().getApplication())) {
                    resultBean.setHasUpgrade(true);
                }
            }
            // Stored before transmitting so that UpgradeCheckHelper.hasNewVersion can answer later
            // without a network call. With no data object these become false and -1.
            SpUtils.putBoolean(UpgradeManager.getInstance().getApplication(), "haveUpgrade", resultBean.hasUpgrade());
            SpUtils.putInt(UpgradeManager.getInstance().getApplication(), "newVersionCode", newVersionCode);

            resultBean.setResponse(response);
        } catch (Exception e) {
            // A parse failure is reported once, as an Error result, and the Success transmit below
            // is skipped.
            onFailure(e);
            return;
        }

        transmitResult("Success", resultBean);
    }

    @Override
    public void onFailure(Exception e) {
        e.printStackTrace();
        UpgradeBean resultBean = new UpgradeBean(false, e);
        transmitResult("Error", resultBean);
    }

    public abstract String getStrategyId();

    public abstract String getCid();

    public abstract Request.Builder createRequestBuilder();
}
