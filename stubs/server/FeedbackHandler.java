package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The config server's part of the replacement server: answers the key-value query that
 * app.viewmodel.FetchFeedbackUrl posts (JSON parameters) with the feedback address of the business
 * it names ({@code varBusiness} user_auth_weather: {@code contactus}; {@code businessId}
 * os-weather-us: {@code weatherqrcode}), and serves that address's image, stubs/server/feedback_code.png.
 */
final class FeedbackHandler implements HttpHandler {
    static final String IMAGE = "/dsps/kvconfig/feedback_code.png";
    private final ReplacementServer server;

    FeedbackHandler(ReplacementServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().equals(IMAGE)) {
            ReplacementServer.send(exchange, 200, "image/png", Files.readAllBytes(Paths.get("stubs", "server", "feedback_code.png")));
            return;
        }
        byte[] body = ReplacementServer.body(exchange);
        server.record("/dsps/kvconfig/query", body);
        JsonObject params;
        try {
            params = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            ReplacementServer.sendJson(exchange, "{\"code\":\"CD000400\",\"msg\":\"bad parameters\"}");
            return;
        }
        String key;
        if (params.has("varBusiness") && "user_auth_weather".equals(params.get("varBusiness").getAsString())) {
            key = "contactus";
        } else if (params.has("businessId") && "os-weather-us".equals(params.get("businessId").getAsString())) {
            key = "weatherqrcode";
        } else {
            ReplacementServer.sendJson(exchange, "{\"code\":\"CD000404\",\"msg\":\"unknown business\"}");
            return;
        }
        JsonObject kvData = new JsonObject();
        kvData.addProperty(key, "http://" + exchange.getRequestHeaders().getFirst("Host") + IMAGE);
        JsonObject data = new JsonObject();
        data.add("kvData", kvData);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "0");
        answer.add("data", data);
        ReplacementServer.sendJson(exchange, answer.toString());
    }
}
