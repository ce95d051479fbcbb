/*
 * Static helpers that wrap an outgoing body in encrypted JSON and read app credentials and cipher
 * settings from a request config, selected by its flag bits. They also wrap a response body in a
 * JSON envelope carrying code 20001 and a verify type. Both config builders first require the SDK
 * registry's log handler to be null.
 */
package app.security;

import android.text.TextUtils;

import config.AppInfo;
import crypto.CipherAlgorithm;
import crypto.CipherBase;
import app.util2.LogUtils;
import net.rentarex.RequestConfig;
import sdk.SdkRegistry;
import text.StringFormatter;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public final class SecurityHelper {

   /**
    * Returns the body unchanged when there is no config, no encryptAlgorithm, or encryption yields
    * null; otherwise returns {"data": ciphertext} encoded in the given charset.
    */
   public static byte[] encryptPostRequestBody(String sdkTag, CodecFactory encryptConfig, byte[] body, Charset charsetUTF8) {
      if (encryptConfig != null) {
         CipherAlgorithm cipher = encryptConfig.encryptAlgorithm;
         if (cipher != null) {
            LogUtils.debug(SecurityHelper.class.getSimpleName(), cipher + " encryptPostRequestBody body=" + new String(body));

            String encryptedBody = cipher.encrypt(body);

            if (encryptedBody != null) {
               try {
                  // A null charset falls back to the platform default, so callers may pass null.
                  if (charsetUTF8 == null) charsetUTF8 = Charset.defaultCharset();
                  JSONObject jsonObject = (new JSONObject()).put("data", encryptedBody);
                  return jsonObject.toString().getBytes(charsetUTF8);
               } catch (JSONException e) {
                  // JSONException from put is rethrown unchecked, so callers need no checked
                  // handling.
                  throw new RuntimeException(e);
               }
            }
         } else {
            LogUtils.error(SecurityHelper.class.getSimpleName(), StringFormatter.concat(sdkTag, " 没有找到Body加密算法！！！"));
         }
      }

      return body;
   }

   /**
    * Returns the app id and secret from the config's AppInfo only when flag bit 1 is set and both
    * values are non-empty; otherwise returns null.
    */
   public static Credentials buildCredentials(RequestConfig config) {
      // Throws ClassCastException unless the registry's log handler is null, before the config is
      // looked at.
      NullGuard.requireNull(SdkRegistry.Holder.INSTANCE.settings.logHandler);
      String appId = null;
      String appSecret = null;
      // flags | 1 differs from flags exactly when bit 1 is clear, so flags 6 gives 7 and returns
      // null; a null config also returns null.
      if (config == null || (config.flags | 1) != config.flags) return null;

      AppInfo appInfo = config.appInfo;
      if (appInfo != null) {
         appId = appInfo.getAppId();
         appSecret = config.appInfo.getAppSecret();
      }

      if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
         // The secret is printed as is only when it is empty; otherwise it is masked as ***.
         LogUtils.error(SecurityHelper.class.getSimpleName(), "appId=" + appId + ", appSecret="
               + (TextUtils.isEmpty(appSecret) ? appSecret : "***") + " 为空。");
         return null;
      }
      return new Credentials(appId, appSecret);
   }

   /**
    * Collects ciphers from config.codecFactory by flag bit: 4 for the URL cipher, 16 for the body
    * cipher with its field count, and 64 for the body decryption cipher.
    */
   public static CodecFactory buildEncryptConfig(RequestConfig config) {
      NullGuard.requireNull(SdkRegistry.Holder.INSTANCE.settings.logHandler);

      CipherAlgorithm getUrlEncryptAlgorithm = null;
      CipherAlgorithm postBodyEncryptAlgorithm = null;
      CipherBase decryptionAlgorithm = null;
      int decryptFields = -1;

      if (config != null && (config.flags | 4) == config.flags) {
         CodecFactory codecFactory = config.codecFactory;
         if (codecFactory != null) getUrlEncryptAlgorithm = codecFactory.encryptAlgorithm;
      }

      if (config != null && (config.flags | 16) == config.flags) {
         CodecFactory codecFactory = config.codecFactory;
         if (codecFactory != null) {
            // Bit 16 takes decryptAlgorithm and decryptFields together; without this bit,
            // decryptFields stays -1.
            postBodyEncryptAlgorithm = codecFactory.decryptAlgorithm;
            decryptFields = codecFactory.decryptFields;
         }
      }

      if (config != null && (config.flags | 64) == config.flags) {
         CodecFactory codecFactory = config.codecFactory;
         if (codecFactory != null) decryptionAlgorithm = codecFactory.bodyCipher;
      }

      // Returns null unless there is a URL cipher, or a body cipher with decryptFields set, so the
      // bit-64 cipher alone never yields a config; for example, flags 80 with no bit 4 and
      // decryptFields -1 returns null.
      if(getUrlEncryptAlgorithm == null && (postBodyEncryptAlgorithm == null || decryptFields == -1)) {
          return null;
      } else {
          return new CodecFactory(getUrlEncryptAlgorithm, decryptFields, postBodyEncryptAlgorithm, decryptionAlgorithm);
      }
   }

   /**
    * Builds {field1: "20001", _data: body, verifyType}, with the body spliced in as raw JSON text
    * rather than as a quoted string.
    */
   public static byte[] decryptResponseBody(String sdkTag, byte[] body, Charset defaultCharset, String field1, String field2, String verifyType) {
      try {
         JSONObject json = new JSONObject();
         json.put(field1, "20001");
         json.put("_data", "*_*#\u2014##decrypt##\u2014#_#");
         json.put("verifyType", verifyType);
         // The quoted placeholder is replaced textually, so the result parses only if the body
         // text is itself valid JSON.
         String result = json.toString().replace("\"*_*#\u2014##decrypt##\u2014#_#\"", new String(body, defaultCharset));
         return result.getBytes(defaultCharset);
      } catch (Exception ex) {
         LogUtils.errorWithThrowable(SecurityHelper.class.getSimpleName(), ex, StringFormatter.concat(sdkTag, "decrypt illegal data error!"));
         // On any exception, falls back to a hand-built object with field1 "20001", a fixed msg
         // and field2 null.
         return ("{" + "\"" + field1 + "\"" + ":\"" + "20001" + "\",\"" + "msg" + "\":\"" + "Data signature verification failed." + "\",\"" + field2 + "\":" + "null" + "}").getBytes();
      }
   }
}
