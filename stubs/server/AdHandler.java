package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

/**
 * The ad server's replacement: answers the ad list of an ad space from stubs/server/ads.json
 * ({@code /ad/getAdvertisementList}, signed request, "no update" when the client's defaultTime is
 * not older than the data), serves the advert images from stubs/server/ad_images
 * ({@code /ad/images/NAME}) and stores the uploaded statistics ({@code /ad/uploadDateLogs}, gzip'd
 * log list) in {@link #statistics}.
 */
public final class AdHandler {

    private static final Path DIR = Paths.get("stubs", "server");

    /** Every statistics record uploaded so far, in arrival order. */
    public final List<JsonObject> statistics = new ArrayList<>();

    private final ReplacementServer server;

    private AdHandler(ReplacementServer server) {
        this.server = server;
    }

    public static AdHandler register(ReplacementServer server) {
        AdHandler handler = new AdHandler(server);
        server.handle("/ad/getAdvertisementList", handler::list);
        server.handle("/ad/uploadDateLogs", handler::upload);
        server.handle("/ad/images/", handler::image);
        server.ads = handler;
        return handler;
    }

    private static JsonObject data() throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(DIR.resolve("ads.json")), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    /** The client's signature: MD5 (upper-case hex) of the sorted non-null "key=value" pairs joined by '&', then the secret. */
    static String sign(JsonObject params, String secret) throws Exception {
        TreeMap<String, String> sorted = new TreeMap<>();
        for (Map.Entry<String, JsonElement> e : params.entrySet()) {
            if (!"sig".equals(e.getKey()) && !e.getValue().isJsonNull()) {
                sorted.put(e.getKey(), e.getValue().getAsString());
            }
        }
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (s.length() > 0) {
                s.append('&');
            }
            s.append(e.getKey()).append('=').append(e.getValue());
        }
        s.append(secret);
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    /** The request's parameters when its signature is right, else null. */
    private JsonObject signedParams(HttpExchange exchange, JsonObject data, String path) throws Exception {
        byte[] body = ReplacementServer.body(exchange);
        JsonObject params = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        server.record(path, body);
        JsonElement appid = params.get("appid");
        JsonElement secret = appid == null ? null : data.getAsJsonObject("apps").get(appid.getAsString());
        JsonElement sig = params.get("sig");
        if (secret == null || sig == null || !sign(params, secret.getAsString()).equals(sig.getAsString())) {
            ReplacementServer.sendJson(exchange, "{\"code\":\"CD000002\",\"msg\":\"sig error\"}");
            return null;
        }
        return params;
    }

    private void list(HttpExchange exchange) throws IOException {
        try {
            JsonObject data = data();
            JsonObject params = signedParams(exchange, data, "/ad/getAdvertisementList");
            if (params == null) {
                return;
            }
            String asId = params.get("asId").getAsString();
            String updateTime = data.get("updateTime").getAsString();
            JsonElement space = data.getAsJsonObject("spaces").get(asId);
            JsonElement since = params.get("defaultTime");
            JsonObject body;
            if (space == null) {
                // an unknown ad space is switched off
                body = new JsonObject();
                body.addProperty("isUpdate", "true");
                body.addProperty("stt", false);
            } else if (since != null && !since.isJsonNull() && !since.getAsString().isEmpty()
                    && since.getAsString().compareTo(updateTime) >= 0) {
                body = new JsonObject();
                body.addProperty("isUpdate", "false");
                body.addProperty("stt", true);
            } else {
                body = space.getAsJsonObject().deepCopy();
                body.addProperty("isUpdate", "true");
                body.addProperty("stt", true);
                body.addProperty("asId", asId);
                String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
                for (String list : new String[]{"marketingAdverts", "defaultAdverts"}) {
                    for (JsonElement ad : body.getAsJsonArray(list)) {
                        for (String key : new String[]{"imageUrl", "content", "interactiveUrl"}) {
                            JsonElement url = ad.getAsJsonObject().get(key);
                            if (url != null && url.getAsString().startsWith("/")) {
                                ad.getAsJsonObject().addProperty(key, base + url.getAsString());
                            }
                        }
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("code", "CD000001");
            answer.add("body", body);
            ReplacementServer.sendJson(exchange, answer.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void upload(HttpExchange exchange) throws IOException {
        try {
            JsonObject params = signedParams(exchange, data(), "/ad/uploadDateLogs");
            if (params == null) {
                return;
            }
            byte[] gzip = params.get("dateLogs").getAsString().getBytes(StandardCharsets.ISO_8859_1);
            byte[] logs;
            try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(gzip))) {
                logs = in.readAllBytes();
            }
            JsonArray list = JsonParser.parseString(new String(logs, StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonArray("logList");
            synchronized (statistics) {
                for (JsonElement record : list) {
                    statistics.add(record.getAsJsonObject());
                }
            }
            ReplacementServer.sendJson(exchange, "{\"code\":\"CD000001\"}");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void image(HttpExchange exchange) throws IOException {
        String name = Paths.get(exchange.getRequestURI().getPath()).getFileName().toString();
        Path file = DIR.resolve("ad_images").resolve(name);
        if (Files.isRegularFile(file)) {
            ReplacementServer.send(exchange, 200, "image/png", Files.readAllBytes(file));
        } else {
            ReplacementServer.send(exchange, 404, "text/plain", new byte[0]);
        }
    }
}
