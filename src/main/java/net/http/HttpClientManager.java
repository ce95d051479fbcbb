/*
 * Builds one OkHttpClient at class load and hands it out, with an interceptor that rewrites tagged
 * requests. applyConfig reads the RequestConfig tag and adds the credential headers. It then reads
 * the whole body into memory, encrypts it and sends the result in its place.
 */
package net.http;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import app.security.Credentials;
import app.security.SecurityHelper;
import net.rentarex.RequestConfig;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * The app's one OkHttp client. A request tagged with a {@link RequestConfig} gets that
 * configuration applied through {@link SecurityHelper}: the credential headers, then its body
 * encrypted by the configured cipher. Other requests pass unchanged.
 */
public final class HttpClientManager {

    private static final HttpClientManager INSTANCE = new HttpClientManager();

    /**
     * Shared, so every call reuses one connection pool; connect and read each give up after 8
     * seconds. An application interceptor runs once per call, not once per redirect or retry.
     */
    private final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(8, TimeUnit.SECONDS)
            .readTimeout(8, TimeUnit.SECONDS)
            .addInterceptor(HttpClientManager::applyConfig)
            .build();

    private HttpClientManager() {
    }

    public static HttpClientManager getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    static Response applyConfig(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // Finds only a tag stored under the RequestConfig class key; untagged requests go out
        // unchanged.
        RequestConfig config = request.tag(RequestConfig.class);
        if (config == null) {
            return chain.proceed(request);
        }
        Request.Builder builder = request.newBuilder();
        Credentials credentials = SecurityHelper.buildCredentials(config);
        // Null credentials skip the headers, but the body below is still encrypted.
        if (credentials != null) {
            // header() replaces any value already set under the same name.
            builder.header("D-A-F", credentials.deviceAuth)
                    .header("D-S-F", credentials.deviceSign)
                    .header("D-T-F", credentials.deviceTime);
        }
        RequestBody body = request.body();
        if (body != null) {
            Buffer buffer = new Buffer();
            // The whole body is copied into memory so it can be encrypted in one piece.
            body.writeTo(buffer);
            MediaType type = body.contentType();
            // Uses the charset named in the content type, else UTF-8: "application/json;
            // charset=GBK" gives GBK, and no content type gives UTF-8.
            Charset charset = type == null ? StandardCharsets.UTF_8 : type.charset(StandardCharsets.UTF_8);
            byte[] bytes = SecurityHelper.encryptPostRequestBody(request.url().toString(),
                    SecurityHelper.buildEncryptConfig(config), buffer.readByteArray(), charset);
            // Keeps the method and content type; the new body's length comes from the encrypted
            // bytes, not from the original.
            builder.method(request.method(), RequestBody.create(bytes, type));
        }
        // The rebuilt request carries the new headers and body.
        return chain.proceed(builder.build());
    }
}
