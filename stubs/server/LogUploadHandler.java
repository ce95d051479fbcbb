package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The log server's part of the replacement server: takes the app's multipart upload (form fields
 * {@code key} and {@code file}, see LogUploadImpl), stores the zip under the key's file name in
 * {@link #uploads} and records it under {@code /log}. The app posts to the server's root, so this
 * handler answers 404 to anything that is no such upload.
 */
final class LogUploadHandler implements HttpHandler {
    static final File uploads = new File(System.getProperty("java.io.tmpdir"), "dofun-log-uploads");
    private final ReplacementServer server;

    LogUploadHandler(ReplacementServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (!"POST".equals(exchange.getRequestMethod()) || !type.startsWith("multipart/form-data") || at < 0) {
            ReplacementServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        Map<String, byte[]> parts = parse(ReplacementServer.body(exchange), type.substring(at + 9).replace("\"", "").trim());
        byte[] key = parts.get("key");
        byte[] zip = parts.get("file");
        if (key == null || zip == null) {
            ReplacementServer.send(exchange, 400, "text/plain", "key and file wanted".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = new File(new String(key, StandardCharsets.UTF_8)).getName();
        uploads.mkdirs();
        Files.write(new File(uploads, name).toPath(), zip);
        server.record("/log", zip);
        ReplacementServer.sendJson(exchange, "{\"code\":0,\"key\":\"weather-log/" + name.replace("\"", "") + "\"}");
    }

    /** The form fields of a multipart body by name. */
    private static Map<String, byte[]> parse(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int from = start + delimiter.length + 2; // past the delimiter's CRLF
            int next = indexOf(body, delimiter, from);
            if (next < 0) {
                break;
            }
            int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
            if (split > 0 && split < next) {
                String headers = new String(body, from, split - from, StandardCharsets.UTF_8);
                int name = headers.indexOf("name=\"");
                if (name >= 0) {
                    parts.put(headers.substring(name + 6, headers.indexOf('"', name + 6)),
                        Arrays.copyOfRange(body, split + 4, next - 2)); // the part's content ends before CRLF
                }
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
