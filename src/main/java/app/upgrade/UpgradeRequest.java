package app.upgrade;

import android.text.TextUtils;

import core.UpgradeParams;

import java.util.Objects;

public class UpgradeRequest extends UpgradeCallback {
	public Builder builder;
	public UpgradeParams params;

	public static class Builder {
		public String url;
		public String appId;
        public boolean built; // 已构建后不允许再修改
		public String strategyId = null; // 升级策略ID
        public boolean automatic = true; // 是否是自动检查更新

		public final void checkNotBuilt() {
			if (built) {
				throw new IllegalStateException("already build.");
			}
		}
	}

	public UpgradeRequest(final Builder builder) {
        this.builder = builder;
        params = new ParamsProvider(builder);
	}

	public static class ParamsProvider implements UpgradeParams {
		public Builder builder;

		public ParamsProvider(final Builder builder) {
			this.builder = builder;
		}

		public String getCategory() {
			Objects.requireNonNull(builder);
			if (TextUtils.isEmpty(null)) {
				return "car"; // 默认汽车
			}
			Objects.requireNonNull(builder);
			return null;
		}
	}
}
