/*
 * Concrete upgrade check: its Builder carries URLs, appId, strategyId and the automatic flag.
 * ParamsProvider exposes these as a RequestConfig, which performCheck reads through a cast.
 * getOriginFlag always returns "car", and getCid always returns the device unique id.
 */
package app.upgrade;

import android.text.TextUtils;

import com.quamedex.bases.upgrade.RequestConfig;

import app.util2.DeviceUtils;

import java.util.Objects;

public class UpgradeRequest extends UpgradeCallback {
	public Builder builder;
	public RequestConfig params;

	public static class Builder {
		public String checkUrl;
		public String resultUrl;
		public boolean reportResult;
		public String appId;
        public boolean built; // 已构建后不允许再修改
		public String strategyId = null; // 升级策略ID
        public boolean automatic = true; // 是否是自动检查更新

		/**
		 * Call before changing fields. Once built is set, any further change throws
		 * IllegalStateException.
		 */
		public final void checkNotBuilt() {
			if (built) {
				throw new IllegalStateException("already build.");
			}
		}
	}

	public UpgradeRequest(final Builder builder) {
        this.builder = builder;
        // params wraps the same Builder, so later edits to the builder show through both fields.
        params = new ParamsProvider(builder);
	}

	@Override
	public RequestConfig getRequestConfig() {
		return params;
	}

	public static class ParamsProvider implements RequestConfig {
		public Builder builder;

		public ParamsProvider(final Builder builder) {
			this.builder = builder;
		}

		public String getOriginFlag() {
			Objects.requireNonNull(builder);
			if (TextUtils.isEmpty(null)) {
				return "car"; // 默认汽车
			}
			Objects.requireNonNull(builder);
			return null;
		}

		@Override
		public String getResultUrl() {
			return builder.resultUrl;
		}

		@Override
		public String getCheckUrl() {
			return builder.checkUrl;
		}

		@Override
		public String getStrategyId() {
			return builder.strategyId;
		}

		@Override
		public String getCid() {
			return DeviceUtils.getUniqueId();
		}
	}
}
