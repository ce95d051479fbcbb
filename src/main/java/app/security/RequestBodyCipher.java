/*
 * Cipher contract that turns a request's raw body into new body bytes under given options.
 */
package app.security;

import crypto.CipherBase;
import net.rentarex.RequestData;

public interface RequestBodyCipher extends CipherBase {
   byte[] processBody(RequestData requestData,byte[] bodyBytes,SecurityOptions options);
}
