/*
 * Builds the GET request for the upgrade check from a Builder. InternalRequestConfig reads the
 * Builder's settings live. It fills in default check and result URLs, a device cid and the origin
 * flag when these are left empty. createRequestBuilder joins a sorted set of device and app
 * parameters into the query string. It also adds the Origin-Flag header and any custom headers.
 * BaseChecker then sends the request and parses the reply.
 */
package com.quamedex.bases.upgrade.impl.universal;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.quamedex.bases.net.request.Request;
import com.quamedex.bases.net.request.RequestOption;
import com.quamedex.bases.upgrade.RequestConfig;
import com.quamedex.bases.upgrade.UpgradeManager;
import com.quamedex.bases.utils.AppUtils;
import com.quamedex.bases.utils.DeviceUtils;
import java.util.Objects;
import com.quamedex.bases.utils.SystemUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class CommonChecker extends BaseChecker {

    private Builder builder;
    private RequestConfig config;

    public static final String infoUrl = "https://gateway.example/dsps/upgradeauto/upinfo";
    public static final String resultUrl = "https://gateway.example/dsps/upgradeauto/upresult";

    public CommonChecker(Builder builder) {
        this.builder = builder;

        // The config keeps a reference to the builder, not a copy, so each getter sees the
        // builder's fields as they are when it runs.
        this.config = new InternalRequestConfig(builder);
    }

    @Override
    public String getStrategyId() {
        return config.getStrategyId();
    }

    @Override
    public String getCid() {
        return config.getCid();
    }

    @Override
    public RequestConfig getRequestConfig() {
        return config;
    }

    @Override
    public Request.Builder createRequestBuilder() {
        Objects.requireNonNull(builder, "builder == null.");

        // Keys are written raw and values are encoded with Uri.encode, with an & between entries
        // but not after the last. For example, {a=1, b=x y} gives url?a=1&b=x%20y.
        StringBuilder urlParameters = new StringBuilder(config.getCheckUrl());
        urlParameters.append("?");
        Map<String, String> params = buildParams(UpgradeManager.getInstance().getApplication(), builder);
        int total = params.size();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            urlParameters.append(entry.getKey());
            urlParameters.append("=");
            urlParameters.append(Uri.encode(entry.getValue()));
            // total counts the entries still to write, so the separator is skipped only for the
            // last one.
            if (total != 1) {
                urlParameters.append("&");
            }
            total--;
        }

        RequestOption requestOptions = new RequestOption();
        // Origin-Flag is set first; custom headers from addHeader are added after it.
        requestOptions.putHeader("Origin-Flag", config.getOriginFlag());

        if (builder.headers != null) {
            requestOptions.withHeaders(builder.headers);
        }

        return (Request.Builder) new Request.Builder().setOption(requestOptions).setUrl(urlParameters.toString());
    }

    private Map<String, String> buildParams(Context context, Builder builder) {
        // A TreeMap keeps keys in alphabetical order, so the query string is the same from call to
        // call.
        Map<String, String> data = new TreeMap<>();
        data.put("androidVersion", Build.VERSION.RELEASE);
        data.put("cid", getCid());
        // The installed version code, the same number that the reply's flag is compared against.
        data.put("flag", String.valueOf(AppUtils.getVersionCode(context)));
        data.put("language", AppUtils.getLocaleString());
        data.put("plat", Build.MODEL);
        data.put("strategyId", builder.strategyId);
        String version = SystemUtils.getSystemProperty(context, "ro.tw.version");
        // An empty or missing property is sent as a fixed fallback text.
        data.put("systemVersion", TextUtils.isEmpty(version) ? "未知" : version);

        if (builder.params != null) {
            // Added last, so a custom param with a default's key, such as cid, replaces the
            // default.
            data.putAll(builder.params);
        }

        return data;
    }

    /**
     * Adapts the Builder to RequestConfig. Each getter falls back to a default when the builder
     * value is null or empty.
     */
    private static class InternalRequestConfig implements RequestConfig {
        private Builder builder;

        public InternalRequestConfig(Builder builder) {
            this.builder = builder;
        }

        @Override
        public String getCheckUrl() {
            if (TextUtils.isEmpty(builder.infoUrl)) {
                return infoUrl;
            } else {
                return builder.infoUrl;
            }
        }

        @Override
        public String getResultUrl() {
            if (TextUtils.isEmpty(builder.resultUrl)) {
                return resultUrl;
            } else {
                return builder.resultUrl;
            }
        }

        @Override
        public String getStrategyId() {
            return builder.strategyId;
        }

        @Override
        public String getCid() {
            // The builder's cid wins. Otherwise DeviceUtils.getEmmcCid is asked on every call,
            // with no caching.
            String cid = builder.cid;

            if (TextUtils.isEmpty(cid)) {
                cid = DeviceUtils.getEmmcCid();
            }

            return cid;
        }

        @Override
        public String getOriginFlag() {
            if (TextUtils.isEmpty(builder.originFlag)) {
                return "car";
            } else {
                return builder.originFlag;
            }
        }
    }

    /**
     * Collects the settings for one CommonChecker. build requires a non-empty strategyId. After
     * build, setters that call checkNotBuilt throw IllegalStateException.
     */
    public static class Builder {

        private boolean built;
        private String infoUrl;
        private String resultUrl;
        private String strategyId;
        private String cid = null;
        private String originFlag = null;
        private Map<String, String> params;
        private Map<String, String> headers;

        public Builder() {

        }

        /**
         * 检查升级接口URL; 不设定, 使用DSPS默认URL
         */
        public Builder setInfoUrl(String infoUrl) {
            checkNotBuilt();

            this.infoUrl = infoUrl;
            return this;
        }

        /**
         * 升级结果接口URL; 不设定, 使用DSPS默认URL
         */
        public Builder setResultUrl(String resultUrl) {
            this.resultUrl = resultUrl;
            return this;
        }

        /**
         * 策略id; 必传
         */
        public Builder setStrategyId(String strategyId) {
            checkNotBuilt();

            this.strategyId = strategyId;
            return this;
        }

        /**
         * 设备ID; 不设定会自动获取
         */
        public Builder setCid(String cid) {
            checkNotBuilt();

            this.cid = cid;
            return this;
        }

        /**
         * 发出请求的服务来源标致；不设定, 默认"car"
         */
        public Builder setOriginFlag(String originFlag) {
            checkNotBuilt();

            this.originFlag = originFlag;
            return this;
        }

        /**
         * 添加请求参数
         */
        public Builder addParam(String key, String value) {
            // The map is created on first use, and a repeated key keeps the last value; addHeader
            // works the same way.
            if (params == null) {
                params = new HashMap<>();
            }
            params.put(key, value);
            return this;
        }

        /**
         * 添加请求头
         */
        public Builder addHeader(String key, String value) {
            if (headers == null) {
                headers = new HashMap<>();
            }
            headers.put(key, value);
            return this;
        }

        public CommonChecker build() {
            requireNonEmpty(strategyId, "strategyId");

            // Set before construction, so the guarded setters reject changes once a checker
            // exists.
            built = true;

            return new CommonChecker(this);
        }

        private void requireNonEmpty(String value, String name) {
            if (TextUtils.isEmpty(value)) {
                // TextUtils.isEmpty treats null and "" alike, so both throw.
                throw new IllegalArgumentException(name + " must not be null.");
            }
        }

        private void checkNotBuilt() {
            if (built)
                throw new IllegalStateException("already build.");
        }
    }

}
