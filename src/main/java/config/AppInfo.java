/*
 * Two-getter contract; implementations decide where the id and secret come from.
 */
package config;

/**
 * The app's credentials for a server: the id it is known by and the secret it signs with.
 */
public interface AppInfo {
    String getAppId();

    String getAppSecret();
}
