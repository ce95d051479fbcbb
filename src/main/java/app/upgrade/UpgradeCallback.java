package app.upgrade;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.j0_2;

import app.util2.AppUtils;
import app.util2.DeviceUtils;
import app.util2.LogUtils;
import app.util2.PrefsUtils;
import app.util2.SystemPropertyUtils;

import builder.BaseRequestBuilder;

import common.BuilderOption;

import core.CheckRequest;
import core.ResultTask;
import core.UpgradeContext;

import net.rentarex.Request2;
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

public abstract class UpgradeCallback extends CheckRequest implements RequestCallback {
    @Override
    public void cancel() {
        RequestDispatcher.InstanceHolder.instance.cancel(new Request2.RequestFilter() {
            @Override
            public boolean matches(Request2 request) {
                Object requestTag = request.tag;
                Object targetRequest = null;
                Objects.requireNonNull(UpgradeCallback.this.config);
                return requestTag == null || requestTag.equals(targetRequest);
            }
        });
    }

    @Override
    public void execute() {
        RequestDispatcher dispatcher = RequestDispatcher.InstanceHolder.instance;
        UpgradeRequest request2 = (UpgradeRequest) this;
        Objects.requireNonNull(request2.builder, "builder == null.");
        String urlToUse = !TextUtils.isEmpty(((UpgradeRequest.ParamsProvider) request2.params).builder.url) ? ((UpgradeRequest.ParamsProvider) request2.params).builder.url : "http://gateway.example/dsps/upgradeauto/upinfo";
        StringBuilder sb = new StringBuilder(urlToUse);
        sb.append("?");
        Application app = UpgradeContext.get().application;
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("androidVersion", android.os.Build.VERSION.RELEASE);
        UpgradeRequest.Builder coreBuilder = ((UpgradeRequest.ParamsProvider) request2.params).builder;
        Objects.requireNonNull(coreBuilder);
        String defaultCid = TextUtils.isEmpty(null) ? DeviceUtils.getUniqueId() : null;
        paramsMap.put("cid", defaultCid);
        paramsMap.put("flag", String.valueOf(AppUtils.getVersionCode(app)));
        paramsMap.put("language", AppUtils.getLocaleString());
        paramsMap.put("plat", android.os.Build.MODEL);
        UpgradeRequest.Builder coreBuilder2 = ((UpgradeRequest.ParamsProvider) request2.params).builder;
        Objects.requireNonNull(coreBuilder2);
        paramsMap.put("strategyId", coreBuilder2.strategyId);
        if (SystemPropertyUtils.cachedFlag == null) {
            try {
                Class.forName("android.tw.john.TWUtil");
                SystemPropertyUtils.cachedFlag = Boolean.TRUE;
            } catch (ClassNotFoundException ex) {
                SystemPropertyUtils.cachedFlag = Boolean.FALSE;
            }
        }
        paramsMap.put("crossScheme", Boolean.toString(!SystemPropertyUtils.cachedFlag));
        paramsMap.put("automatic", Boolean.toString(request2.builder.automatic));
        String systemVersion = SystemPropertyUtils.getSystemProperty(app, "ro.tw.version");
        paramsMap.put("systemVersion", TextUtils.isEmpty(systemVersion) ? "unknown" : systemVersion);
        UpgradeRequest.Builder builder22 = request2.builder;
        Objects.requireNonNull(builder22);
        int size = paramsMap.size();
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(entry.getValue());
            if (size != 1) {
                sb.append("&");
            }
            size--;
        }
        RequestOptions option = new RequestOptions();
        String category = ((UpgradeRequest.ParamsProvider) request2.params).getCategory();
        if (option.headers == null) {
            option.headers = new HashMap<>();
        }
        option.headers.put("Origin-Flag", category);
        Objects.requireNonNull(request2.builder);

        BaseRequestBuilder requestBuilder = new Request2.Builder();
        ((Request2) requestBuilder.target).options = option;
        requestBuilder.setUrl(sb.toString());
        Objects.requireNonNull(config);
        ((Request2) requestBuilder.target).tag = null;
        requestBuilder.setDebug(false);
        ((Request2) requestBuilder.target).callback = this;
        dispatcher.enqueue(requestBuilder.build());
    }

    @Override
    public void onResponse(final Object response) {
        final String string = (String) response;
        LogUtils.logJson("DFLog", string);
        final UpgradeResult result = new UpgradeResult(true, null);
        try {
            final JSONObject jsonObject = new JSONObject(string);
            final j0_2 upgradeRes = new j0_2(4);
            upgradeRes.b = jsonObject.optString("code");
            upgradeRes.c = jsonObject.optString("msg");
            final JSONObject jsonObject2 = jsonObject.optJSONObject("data");
            int newVersionCode = -1;
            if (jsonObject2 != null) {
                final UpgradeInfo info = new UpgradeInfo();
                info.downloadUrl = jsonObject2.getString("path");
                jsonObject2.optString("name");
                jsonObject2.optString("packageName");
                info.version = jsonObject2.optString("version");
                info.flag = jsonObject2.optString("flag");
                jsonObject2.optString("title");
                info.description = jsonObject2.optString("describe");
                jsonObject2.optString("key");
                info.appId = jsonObject2.optString("appId");
                info.force = Boolean.parseBoolean(jsonObject2.optString("force"));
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
                info.imageUrls = imageUrls;
                upgradeRes.a = info;
                newVersionCode = BuilderOption.parseInt(info.flag, 0);
                if (!TextUtils.isEmpty((CharSequence)info.flag) && newVersionCode > AppUtils.getVersionCode(UpgradeContext.get().application)) {
                    result.hasUpgrade = true;
                }
            }
            PrefsUtils.putSpBoolean(UpgradeContext.get().application, "haveUpgrade", result.hasUpgrade);
            final SharedPreferences.Editor edit = UpgradeContext.get().application.getSharedPreferences("base_sp", 0).edit();
            edit.putInt("newVersionCode", newVersionCode);
            edit.apply();
            result.response = upgradeRes;
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        new Handler(Looper.getMainLooper()).post(new ResultTask(this, "Success", result));
    }

    @Override
    public void onFailure(final Exception ex) {
        ex.printStackTrace();
        final UpgradeResult result = new UpgradeResult(false, ex);
        new Handler(Looper.getMainLooper()).post(new ResultTask(this, "Error", result));
    }
}
