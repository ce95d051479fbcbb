/*
 * Bundles the cipher objects of one request configuration as final public fields, set once in the
 * constructor. It builds nothing itself and checks none of its arguments, so a field is null
 * whenever null was passed.
 */
package app.security;

import crypto.CipherAlgorithm;
import crypto.CipherBase;

/**
 * The ciphers of one request configuration: {@link #encryptAlgorithm} encrypts the request body
 * (see {@link SecurityHelper#encryptPostRequestBody}), {@link #decryptAlgorithm} with
 * {@link #decryptFields} and {@link #bodyCipher} are carried for the configuration's other modes.
 */
public class CodecFactory {
    public final CipherAlgorithm encryptAlgorithm;
    public final int decryptFields;
    public final CipherAlgorithm decryptAlgorithm;
    public final CipherBase bodyCipher;

    public CodecFactory(CipherAlgorithm encryptAlgorithm, int decryptFields, CipherAlgorithm decryptAlgorithm, CipherBase bodyCipher) {
        this.encryptAlgorithm = encryptAlgorithm;
        this.decryptFields = decryptFields;
        this.decryptAlgorithm = decryptAlgorithm;
        this.bodyCipher = bodyCipher;
    }
}
