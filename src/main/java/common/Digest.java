/*
 * Computes the MD5 hash of a byte array in one call.
 */
package common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Digest {
    /** The MD5 digest of the bytes. */
    public static byte[] digest(byte[] data) {
        try {
            // The result is always 16 bytes; every Java platform must provide MD5, so the checked
            // exception is only wrapped as unchecked.
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
