package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the maker's servers (weather query, city search, upgrade, ads, feedback, log upload),
 * which can't be had here: one local HTTP server on the JDK's com.sun.net.httpserver. Each area
 * registers its handler by path prefix in {@link #startAll(int)}. Start it, then point the app at it with
 * the setting of app.util.ServerOverride (system property dofun.server).
 */
public final class ReplacementServer {

    private final HttpServer server;
    /** The ad handler, for checking what it stored. */
    public AdHandler ads;
    /** The upgrade handler, whose version can be changed. */
    public UpgradeHandler upgrade;
    /** Request bodies by path, in arrival order, for whoever wants to check what reached the server. */
    public final Map<String, java.util.List<byte[]>> received = new LinkedHashMap<>();

    private ReplacementServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on the loopback address; port 0 takes a free port. */
    public static ReplacementServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ReplacementServer replacement = new ReplacementServer(http);
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        http.start();
        return replacement;
    }

    /** Starts the server with every area's handler. */
    public static ReplacementServer startAll(int port) throws IOException {
        ReplacementServer replacement = start(port);
        // each area's handler is registered here, one line each
        replacement.handle("/weather/", new WeatherHandler(replacement)); // weather query and city search
        replacement.upgrade = UpgradeHandler.register(replacement);
        replacement.handle("/", new LogUploadHandler(replacement)); // the log server: LogUploadImpl posts to its root
        replacement.handle("/dsps/kvconfig/", new FeedbackHandler(replacement)); // the feedback address (FetchFeedbackUrl)
        AdHandler.register(replacement);
        return replacement;
    }

    /** Registers a handler for a path prefix. */
    public ReplacementServer handle(String path, HttpHandler handler) {
        server.createContext(path, exchange -> {
            try {
                handler.handle(exchange);
            } catch (RuntimeException e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base address for the app's setting. */
    public String base() {
        return "http://127.0.0.1:" + port();
    }

    /** Points the app at this server (the setting of app.util.ServerOverride). */
    public ReplacementServer pointApp() {
        System.setProperty("dofun.server", base());
        System.setProperty("dofun.server.key", WeatherHandler.publicKey());
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void record(String path, byte[] body) {
        received.computeIfAbsent(path, k -> new java.util.ArrayList<>()).add(body);
    }

    public static byte[] body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    public static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    public static void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the server alone: java server.ReplacementServer [port]. */
    public static void main(String[] args) throws Exception {
        ReplacementServer server = startAll(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("replacement server on " + server.base());
        System.out.println("weather cipher key (DOFUN_SERVER_KEY): " + WeatherHandler.publicKey());
    }
}
