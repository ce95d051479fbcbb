/*
 * Runs one upgrade check as a network request and turns the reply into an UpgradeResult.
 * performCheck builds a query URL from sorted device and app parameters, tags the request with the
 * session and registers this object as its callback. The dispatcher then calls onSuccess or
 * onFailure, and both end in transmitResult. stopCheck uses the same callback identity to cancel
 * only this check's requests. The concrete object must be an UpgradeRequest, because its builder
 * and params are read through a cast.
 */
package app.upgrade;

import android.app.Application;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import app.util2.AppUtils;
import app.util2.DeviceUtils;
import app.util2.LogUtils;
import app.util2.PrefsUtils;
import app.util2.SystemPropertyUtils;

import builder.BaseRequestBuilder;

import common.BuilderOption;

import com.quamedex.bases.upgrade.UpgradeChecker;
import com.quamedex.bases.upgrade.UpgradeManager;
import com.quamedex.bases.upgrade.impl.universal.Bean;
import com.quamedex.bases.upgrade.impl.universal.Response;

import net.rentarex.Request;
import net.rentarex.RequestCallback;
import net.rentarex.RequestDispatcher;
import net.rentarex.RequestOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class UpgradeCallback extends UpgradeChecker implements RequestCallback {
    /**
     * Requests are matched by callback identity. Because performCheck sets the callback to this
     * instance, other checks' requests are left alone.
     */
    @Override
    public void stopCheck() {
        RequestDispatcher.InstanceHolder.instance.cancel(new Request.RequestFilter() {
            @Override
            public boolean matches(Request request) {
                // 只取消本次检查发出的请求
                return request.callback == UpgradeCallback.this;
            }
        });
    }

    @Override
    public void performCheck() {
        RequestDispatcher dispatcher = RequestDispatcher.InstanceHolder.instance;
        // The cast throws ClassCastException unless the subclass is UpgradeRequest. The builder
        // and params fields are only reachable through it.
        UpgradeRequest request = (UpgradeRequest) this;
        Objects.requireNonNull(request.builder, "builder == null.");
        // An empty or null checkUrl in the builder falls back to the built-in endpoint.
        String urlToUse = !TextUtils.isEmpty(((UpgradeRequest.ParamsProvider) request.params).builder.checkUrl) ? ((UpgradeRequest.ParamsProvider) request.params).builder.checkUrl : "https://gateway.example/dsps/upgradeauto/upinfo";
        StringBuilder sb = new StringBuilder(urlToUse);
        sb.append("?");
        Application app = UpgradeManager.getInstance().getApplication();
        // A TreeMap yields keys in sorted order, so the query is stable: androidVersion,
        // automatic, cid, crossScheme, flag, language, plat, strategyId, systemVersion.
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("androidVersion", android.os.Build.VERSION.RELEASE);
        Objects.requireNonNull(((UpgradeRequest.ParamsProvider) request.params).builder);
        // The tested value is the literal null, so cid is always the device unique id.
        String defaultCid = TextUtils.isEmpty(null) ? DeviceUtils.getUniqueId() : null;
        paramsMap.put("cid", defaultCid);
        paramsMap.put("flag", String.valueOf(AppUtils.getVersionCode(app)));
        paramsMap.put("language", AppUtils.getLocaleString());
        paramsMap.put("plat", android.os.Build.MODEL);
        paramsMap.put("strategyId", ((UpgradeRequest.ParamsProvider) request.params).builder.strategyId);
        // The class probe runs once per process, and its result is cached in the static cachedFlag
        // for later checks.
        if (SystemPropertyUtils.cachedFlag == null) {
            try {
                Class.forName("android.tw.john.TWUtil");
                SystemPropertyUtils.cachedFlag = Boolean.TRUE;
            } catch (ClassNotFoundException ex) {
                SystemPropertyUtils.cachedFlag = Boolean.FALSE;
            }
        }
        // crossScheme is "false" when the probed class exists and "true" when it is missing.
        paramsMap.put("crossScheme", Boolean.toString(!SystemPropertyUtils.cachedFlag));
        paramsMap.put("automatic", Boolean.toString(request.builder.automatic));
        String systemVersion = SystemPropertyUtils.getSystemProperty(app, "ro.tw.version");
        paramsMap.put("systemVersion", TextUtils.isEmpty(systemVersion) ? "unknown" : systemVersion);
        Objects.requireNonNull(request.builder);
        int size = paramsMap.size();
        // size counts down the entries left, so '&' goes after every pair except the last. With
        // nine entries, eight separators are written.
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(Uri.encode(entry.getValue()));
            if (size != 1) {
                sb.append("&");
            }
            size--;
        }
        RequestOptions option = new RequestOptions();
        String category = ((UpgradeRequest.ParamsProvider) request.params).getOriginFlag();
        if (option.headers == null) {
            option.headers = new HashMap<>();
        }
        // getOriginFlag always returns "car", so this header always carries that value.
        option.headers.put("Origin-Flag", category);
        Objects.requireNonNull(request.builder);

        BaseRequestBuilder requestBuilder = new Request.Builder();
        ((Request) requestBuilder.target).options = option;
        requestBuilder.setUrl(sb.toString());
        Objects.requireNonNull(session);
        ((Request) requestBuilder.target).tag = session.getTag();
        requestBuilder.setDebug(false);
        ((Request) requestBuilder.target).callback = this;
        dispatcher.enqueue(requestBuilder.build());
    }

    @Override
    public void onSuccess(final Object response) {
        final String string = (String) response;
        LogUtils.logJson("DFLog", string);
        // success here means the request and parse worked; whether a newer version exists is
        // tracked separately in hasUpgrade.
        final UpgradeResult result = new UpgradeResult(true, null);
        try {
            final JSONObject jsonObject = new JSONObject(string);
            final Response upgradeRes = new Response();
            upgradeRes.setCode(jsonObject.optString("code"));
            upgradeRes.setMsg(jsonObject.optString("msg"));
            final JSONObject jsonObject2 = jsonObject.optJSONObject("data");
            int newVersionCode = -1;
            if (jsonObject2 != null) {
                final Bean info = new Bean();
                // getString throws when "path" is missing, which sends the whole reply to
                // onFailure; the other fields default to empty.
                info.setPath(jsonObject2.getString("path"));
                info.setName(jsonObject2.optString("name"));
                info.setPackageName(jsonObject2.optString("packageName"));
                info.setVersion(jsonObject2.optString("version"));
                info.setFlag(jsonObject2.optString("flag"));
                info.setTitle(jsonObject2.optString("title"));
                info.setDescribe(jsonObject2.optString("describe"));
                info.setKey(jsonObject2.optString("key"));
                info.setAppId(jsonObject2.optString("appId"));
                info.setForce(jsonObject2.optString("force"));
                final JSONArray optJSONArray = jsonObject2.optJSONArray("images");
                List<String> imageUrls;
                if (optJSONArray == null) {
                    imageUrls = Collections.emptyList();
                }
                else {
                    imageUrls = new ArrayList<String>();
                    for (int i = 0; i < optJSONArray.length(); ++i) {
                        imageUrls.add(optJSONArray.optString(i));
                    }
                }
                info.setImages(imageUrls);
                upgradeRes.setBean(info);
                // Example: flag "120" with installed version code 118 sets hasUpgrade. An empty
                // flag never does, and newVersionCode stays -1 when "data" is absent.
                newVersionCode = BuilderOption.parseInt(info.getFlag(), 0);
                if (!TextUtils.isEmpty(info.getFlag()) && newVersionCode > AppUtils.getVersionCode(UpgradeManager.getInstance().getApplication())) {
                    result.hasUpgrade = true;
                }
            }
            // Both preferences are written before the result is passed on, so readers see the
            // latest check even if no upgrade was found.
            PrefsUtils.putSpBoolean(UpgradeManager.getInstance().getApplication(), "haveUpgrade", result.hasUpgrade);
            final SharedPreferences.Editor edit = UpgradeManager.getInstance().getApplication().getSharedPreferences("base_sp", 0).edit();
            edit.putInt("newVersionCode", newVersionCode);
            edit.apply();
            result.response = upgradeRes;
        }
        catch (Exception exception) {
            // A parse failure is reported once, through onFailure, and the method returns before
            // sending a success.
            onFailure(exception);
            return;
        }
        transmitResult("Success", result);
    }

    @Override
    public void onFailure(final Exception ex) {
        ex.printStackTrace();
        // The result carries success false and the exception, so notifiers can show the error.
        final UpgradeResult result = new UpgradeResult(false, ex);
        transmitResult("Error", result);
    }
}
