package crypto;

/**
 * Common type of the request ciphers that a {@link app.security.CodecFactory} carries.
 */
public interface CipherBase {
}
