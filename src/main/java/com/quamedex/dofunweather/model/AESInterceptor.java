/*
 * Encrypts outgoing request bodies with AES and decrypts successful responses that carry an
 * RSA-wrapped key in set-cookie. The AES key for requests is the device's cid suffix. Requests
 * pass through unchanged for GET and DELETE, for bodies without a content type, for multipart
 * bodies, and when encryption returns null. Failed responses and responses without set-cookie are
 * returned untouched. Otherwise the body is read fully, replaced with the decrypted text, or
 * replaced with the original text if decryption yields null.
 */
package com.quamedex.dofunweather.model;

import com.quamedex.dofunweather.utils.AESUtil;
import com.quamedex.dofunweather.utils.DeviceInfoUtil;
import com.quamedex.dofunweather.utils.LogUtils;
import com.quamedex.dofunweather.utils.RsaUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

/**
 * AES 加密拦截器
 */

public class AESInterceptor implements Interceptor {
    private static final String LOG_TAG = AESInterceptor.class.getSimpleName();

    @Override public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        HttpUrl httpUrl = request.url();
        String method = request.method();

        if(method.toLowerCase().equals("get") || method.toLowerCase().equals("delete")) {
            LogUtils.e(LOG_TAG, "get delete 请求");
            httpUrl.encodedQuery();
        } else {
            RequestBody requestBody = request.body();
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                if(!contentType.type().toLowerCase().equals("multipart")) {
                    Buffer buffer = new Buffer();
                    requestBody.writeTo(buffer);

                    // The body is serialized into a buffer and URL-decoded first, so a form body
                    // like city=a%20b is encrypted as the plain text city=a b; the server receives
                    // the ciphertext instead of the form encoding.
                    String decrypt = URLDecoder.decode(buffer.readString(Charset.forName("UTF-8")).trim(), "utf-8");
                    buffer.close();
                    String encrypt = AESUtil.encrypt(decrypt, DeviceInfoUtil.getCidSuffix());
                    LogUtils.e(LOG_TAG, "请求的数据 "+decrypt +" 加密后的数据 " + encrypt);
                    if (encrypt != null) {
                        requestBody = RequestBody.create(contentType, encrypt);
                        // The same cid suffix used as the AES key is RSA-encrypted and sent in the
                        // ARS cookie, next to the en-key and Origin-Flag headers, so the server
                        // can recover the key.
                        String cookie = RsaUtil.encrypt(DeviceInfoUtil.getCidSuffix());
                        Request.Builder requestBuilder = request.newBuilder()
                                .addHeader("en-key", "2")
                                .addHeader("Origin-Flag", "car")
                                .addHeader("Cookie", "ARS="+cookie);
                        // Only POST and PUT get the new body; any other method with a body keeps
                        // its original body but still gets the added headers.
                        switch (method.toLowerCase()) {
                            case "post": requestBuilder.post(requestBody); break;
                            case "put": requestBuilder.put(requestBody); break;
                        }

                        request = requestBuilder.build();
                    }
                }
            }

        }

        Response originalResponse  = chain.proceed(request);

        // 如果返回失败，则不解密
        if(!originalResponse.isSuccessful()) {
            return originalResponse;
        } else {
            String cookie = originalResponse.header("set-cookie");
            LogUtils.e(LOG_TAG, "cookie -- "+cookie);

            if(originalResponse.body() != null) {
                // Without set-cookie there is no response key, so the body is passed on
                // undecrypted.
                if(cookie == null) {
                    return originalResponse;
                }

                ResponseBody responseBody = originalResponse.body();
                // string() consumes the body stream, so both branches below must rebuild the
                // response with a fresh body.
                String decodeBody = responseBody.string();
                LogUtils.e(LOG_TAG, "encode body "+decodeBody);

                // The header value is expected as RESPONSEARS= followed by RSA text; the prefix is
                // stripped and RSA decryption yields the AES key for the body.
                String codeStr = RsaUtil.decrypt(cookie.replace("RESPONSEARS=", ""));
                LogUtils.e(LOG_TAG, "cookie code decoded");

                String bodyString = AESUtil.decrypt(decodeBody, codeStr);
                LogUtils.e(LOG_TAG, "real data "+ bodyString);

                if(bodyString != null) {
                    // Decrypted bodies are relabelled as UTF-8 plain text whatever the server's
                    // content type was.
                    MediaType mediaType = MediaType.parse("text/plain; charset=utf-8");
                    ResponseBody body = ResponseBody.create(mediaType, bodyString);

                    originalResponse = originalResponse.newBuilder()
                            .body(body)
                            .build();
                    body.close();
                } else {
                    // the consumed body is handed on again as read
                    originalResponse = originalResponse.newBuilder()
                            .body(ResponseBody.create(responseBody.contentType(), decodeBody))
                            .build();
                }
                responseBody.close();
            }
        }

        return originalResponse;
    }
}
