/*
 * Computes the three header values once, at construction, so each new instance carries a fresh
 * timestamp and a signature for it.
 */
package app.security;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The credential headers of a request: D-A-F the app id, D-T-F the time in milliseconds, D-S-F the
 * HMAC-SHA256 (hex) of app id and time under the app secret.
 */
public final class Credentials {
    public final String deviceAuth;
    public final String deviceTime;
    public final String deviceSign;

    public Credentials(String appId, String appSecret) {
        this.deviceAuth = appId;
        this.deviceTime = String.valueOf(System.currentTimeMillis());
        // The signed text is a plain concatenation: app id "abc" at time 1000 signs "abc1000".
        this.deviceSign = sign(appSecret, appId + deviceTime);
    }

    private static String sign(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                // Each byte becomes two lowercase hex digits, so the signature is always 64
                // characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Failures become unchecked, so callers see no checked exception.
            throw new IllegalStateException(e);
        }
    }
}
