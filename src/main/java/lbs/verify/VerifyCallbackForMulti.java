/*
 * Result callback that carries the manager and key of a multi-request verification, one parameter
 * set per mcode.
 */
package lbs.verify;

public class VerifyCallbackForMulti implements MultiRequest.ResultCallback {
    public final ApiKeyManager owner;
    public final String key;

    public VerifyCallbackForMulti(ApiKeyManager apiKeyManager, String key) {
        this.owner = apiKeyManager;
        this.key = key;
    }
}
