/*
 * Stores an app id and secret, both fixed at construction, and returns them unchanged through
 * AppInfo's getters.
 */
package app.crypto;

import config.AppInfo;

/**
 * The app id and secret that sign the weather requests' credential headers.
 */
public class SignConfig implements AppInfo {
    private final String appId;
    private final String appSecret;

    public SignConfig(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getAppSecret() {
        return appSecret;
    }
}
