/*
 * Encrypts with a public key under a configurable transformation and key size. When the provider
 * rejects the given name, it falls back to the ECB naming. Errors are printed and yield null.
 */
package app.crypto;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

import crypto.CipherAlgorithm;

/**
 * RSA with the server's public key. Data longer than one block (keySize / 8 - 11 bytes with PKCS#1
 * padding) is encrypted block by block and the blocks are joined; the result is Base64 (no wrap).
 */
public class RsaConfig implements CipherAlgorithm {
    public final PublicKey publicKey;
    public final String transformation;
    public final int keySize;

    public RsaConfig(PublicKey publicKey, String transformation, int keySize) {
        this.publicKey = publicKey;
        this.transformation = transformation;
        this.keySize = keySize;
    }

    @Override
    public String encrypt(byte[] data) {
        try {
            Cipher cipher = cipher();
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // keySize is in bits, so 2048 gives 256 - 11 = 245 plain bytes per block, and each
            // block yields 256 cipher bytes.
            int block = keySize / 8 - 11;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < data.length; offset += block) {
                // Each doFinal resets the cipher, so one init serves all blocks. For example, 600
                // bytes with a 2048-bit key become blocks of 245, 245 and 110 bytes.
                out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            // null stands for any failure, including a key that doesn't match keySize.
            return null;
        }
    }

    /** "RSA/NONE/..." is Android's name; a JVM provider knows the same cipher as "RSA/ECB/...". */
    private Cipher cipher() throws GeneralSecurityException {
        try {
            return Cipher.getInstance(transformation);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            // Only the mode part changes; the padding part of the transformation stays as given.
            return Cipher.getInstance(transformation.replace("/NONE/", "/ECB/"));
        }
    }
}
