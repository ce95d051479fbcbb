/*
 * Encrypts byte arrays for CipherAlgorithm users, building a new Cipher on each call from the
 * stored key and IV texts. A failure is printed and returned as null instead of thrown.
 */
package app.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import crypto.CipherAlgorithm;

/**
 * AES/CBC/PKCS5Padding under a named key: the key and IV texts as UTF-8, cut or zero-filled to 16
 * bytes; the result is Base64 (no wrap).
 */
public class AesConfig implements CipherAlgorithm {
    public final String name;
    public final String key;
    public final String iv;

    public AesConfig(String name, String key, String iv) {
        this.name = name;
        this.key = key;
        this.iv = iv;
    }

    @Override
    public String encrypt(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(bytes16(key), "AES"), new IvParameterSpec(bytes16(iv)));
            return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            // Callers must handle null, which stands for any failure inside encrypt.
            return null;
        }
    }

    private static byte[] bytes16(String text) {
        // A 10-byte key gains 6 zero bytes and a 20-byte key loses its last 4, so the key is
        // always 16 bytes and AES-128 is used.
        return Arrays.copyOf(text.getBytes(StandardCharsets.UTF_8), 16);
    }
}
