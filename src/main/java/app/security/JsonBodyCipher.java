/*
 * Cipher contract with an on/off check that builds new body bytes from a request's parsed JSON and
 * raw body.
 */
package app.security;

import crypto.CipherBase;
import net.rentarex.RequestData;

import org.json.JSONObject;

public interface JsonBodyCipher extends CipherBase {
   boolean isEnabled();
   byte[] processJsonBody(JSONObject jsonObject,RequestData requestData,byte[] bodyBytes,SecurityOptions options);
}
