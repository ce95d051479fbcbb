/*
 * Turns bytes into hex text.
 */
package common;

public class HexEncoder {
    /** Lower-case hex, two digits a byte. */
    public static String encode(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // The masks drop sign extension, so byte -1 becomes "ff" and 10 becomes "0a"; empty
            // input gives "".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
