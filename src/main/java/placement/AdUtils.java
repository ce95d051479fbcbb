/*
 * Static helpers for ad requests, on a class that cannot be instantiated. sign hashes a parameter
 * map with the app secret and wraps any digest failure in IllegalStateException. closeStream
 * closes a Closeable, treats null as already closed, and reports a failed close as false after
 * printing its stack trace.
 */
package placement;

import java.io.Closeable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * The ad requests' signature and stream closing.
 */
public final class AdUtils {

    private AdUtils() {
    }

    /**
     * MD5, as upper-case hex, of the sorted non-null parameters as "key=value" joined by '&',
     * followed by the secret.
     */
    public static String sign(TreeMap<String, Object> params, String secret) {
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            // A "sig" entry is left out along with null values, so a map that already carries its
            // signature signs to the same string.
            if (e.getValue() == null || "sig".equals(e.getKey())) {
                continue;
            }
            if (s.length() > 0) {
                s.append('&');
            }
            s.append(e.getKey()).append('=').append(e.getValue());
        }
        // The secret follows the last pair with no separator: {a=1, b=null, c=x} with secret s
        // hashes "a=1&c=xs".
        s.append(secret);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Closes the stream; false when closing failed. */
    public static boolean closeStream(Closeable stream) {
        if (stream == null) {
            return true;
        }
        try {
            stream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
