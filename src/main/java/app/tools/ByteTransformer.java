/*
 * Hands the bytes to Digest.digest and returns its result unchanged.
 */
package app.tools;

import common.Digest;

public class ByteTransformer {
    public static byte[] transform(byte[] data) {
        return Digest.digest(data);
    }
}
