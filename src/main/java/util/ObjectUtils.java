/*
 * Formats an object's identity hash as hex without calling its hashCode or toString.
 */
package util;

public class ObjectUtils {
    /** The object's identity hash in hex, as in Object.toString. */
    public static String hexAddress(Object obj) {
        return Integer.toHexString(System.identityHashCode(obj));
    }
}
