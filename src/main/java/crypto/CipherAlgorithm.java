/*
 * Single-method cipher contract, grouped with the others under CipherBase.
 */
package crypto;

/**
 * A cipher for request data: encrypt gives the ciphertext as Base64 text, or null when it fails.
 */
public interface CipherAlgorithm extends CipherBase {
    String encrypt(byte[] data);
}
