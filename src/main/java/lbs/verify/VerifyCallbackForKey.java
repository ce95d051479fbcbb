/*
 * Request callback that carries the manager and key of one single-mcode verification request, both
 * fixed at construction.
 */
package lbs.verify;

public class VerifyCallbackForKey implements SignedRequest.RequestCallback {
    public final ApiKeyManager owner;
    public final String key;

    public VerifyCallbackForKey(ApiKeyManager apiKeyManager, String key) {
        this.owner = apiKeyManager;
        this.key = key;
    }
}
