package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;

/**
 * The weather server's part of the replacement server. It holds its own RSA key pair (the app gets
 * the public key through the server setting, see {@link ReplacementServer#pointApp()}), decrypts the
 * request body {"data": Base64 of the RSA blocks} the way WeatherRequestMgr encrypts it, and answers
 * from the cities of stubs/server/cities.txt:
 * <ul>
 * <li>{@code .../weather/info/query}: cityType "city" looks the keyword up as a city key or name,
 * "gps" ("longitude,latitude") takes the nearest city; the answer is the weather for it (code "0",
 * data with current values, hourly, daily, index, translation) with a Date header. An unknown city
 * gets the error form (code and msg).</li>
 * <li>{@code .../weather/city/search}: the cities whose name, English name or key holds the keyword.</li>
 * </ul>
 * Names, paths, weather texts and wind directions come in the request's language: Chinese for a
 * lang of "zh...", else English.
 */
final class WeatherHandler implements HttpHandler {
    private static final KeyPair KEYS = newKeys();
    private static final String[] WEEK_ZH = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    private static final String[] WEEK_EN = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    private final ReplacementServer server;
    private final List<String[]> cities = new ArrayList<>();

    WeatherHandler(ReplacementServer server) {
        this.server = server;
        try {
            for (String line : Files.readAllLines(new File("stubs/server/cities.txt").toPath(), StandardCharsets.UTF_8)) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    cities.add(line.split("\\|"));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("stubs/server/cities.txt (run from the project folder)", e);
        }
    }

    private static KeyPair newKeys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The public key (X.509, Base64) that the app encrypts its weather requests with. */
    static String publicKey() {
        return Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] raw = ReplacementServer.body(exchange);
        server.record(exchange.getRequestURI().getPath(), raw);
        JsonObject query;
        try {
            query = JsonParser.parseString(new String(decrypt(raw), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            answer(exchange, error("20001", "request can not be decrypted"));
            return;
        }
        String keyword = text(query, "keyword");
        boolean zh = text(query, "lang").startsWith("zh");
        if (exchange.getRequestURI().getPath().endsWith("/city/search")) {
            JsonArray found = new JsonArray();
            for (String[] city : cities) {
                if (!keyword.isEmpty() && (city[1].contains(keyword) || city[0].equals(keyword)
                        || city[2].toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT)))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("path", zh ? city[4] : city[5]);
                    item.addProperty("country", city[3]);
                    item.addProperty("name", zh ? city[1] : city[2]);
                    item.addProperty("key", city[0]);
                    found.add(item);
                }
            }
            JsonObject json = error("0", "ok");
            json.add("data", found);
            answer(exchange, json);
            return;
        }
        String[] city = "gps".equals(text(query, "cityType")) ? nearest(keyword) : named(keyword);
        if (city == null) {
            answer(exchange, error("201", "city not found: " + keyword));
            return;
        }
        JsonObject json = error("0", "ok");
        json.add("data", weather(city, zh));
        answer(exchange, json);
    }

    /** The body {"data": Base64 of RSA/ECB/PKCS1 blocks of 128 bytes} as plain bytes. */
    private static byte[] decrypt(byte[] raw) throws Exception {
        String data = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject().get("data").getAsString();
        byte[] encrypted = Base64.getDecoder().decode(data);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, KEYS.getPrivate());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < encrypted.length; offset += 128) {
            out.write(cipher.doFinal(encrypted, offset, Math.min(128, encrypted.length - offset)));
        }
        return out.toByteArray();
    }

    private String[] named(String keyword) {
        for (String[] city : cities) {
            if (city[0].equals(keyword) || city[1].equals(keyword) || city[2].equalsIgnoreCase(keyword)) {
                return city;
            }
        }
        return null;
    }

    /** keyword is "longitude,latitude". */
    private String[] nearest(String keyword) {
        String[] parts = keyword.split(",");
        if (parts.length != 2) {
            return null;
        }
        double lon = Double.parseDouble(parts[0].trim());
        double lat = Double.parseDouble(parts[1].trim());
        String[] best = null;
        double bestDistance = Double.MAX_VALUE;
        for (String[] city : cities) {
            double dLat = Double.parseDouble(city[6]) - lat;
            double dLon = (Double.parseDouble(city[7]) - lon) * Math.cos(Math.toRadians(lat));
            double distance = dLat * dLat + dLon * dLon;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = city;
            }
        }
        return best;
    }

    /** The weather of a city: its current values from the data file; hours and days vary around them. */
    private static JsonObject weather(String[] city, boolean zh) {
        int temp = Integer.parseInt(city[8]);
        String text = zh ? city[9] : city[10];
        String wind = zh ? city[13] : city[14];
        long now = System.currentTimeMillis();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.ROOT);
        SimpleDateFormat stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        String[] week = zh ? WEEK_ZH : WEEK_EN;
        int weekday = (int) ((now / 86400000L + 4) % 7);
        long midnight = now - now % 86400000L;
        JsonObject data = new JsonObject();
        data.addProperty("city", zh ? city[1] : city[2]);
        data.addProperty("cacheKey", city[0]);
        data.addProperty("week", week[weekday]);
        data.addProperty("updatetime", stamp.format(new Date(now)));
        data.addProperty("cachetime", stamp.format(new Date(now)));
        data.addProperty("temp", String.valueOf(temp));
        data.addProperty("feelsLike", String.valueOf(temp - 1));
        data.addProperty("temphigh", String.valueOf(temp + 4));
        data.addProperty("templow", String.valueOf(temp - 6));
        data.addProperty("uvi", "3");
        data.addProperty("img", city[11]);
        data.addProperty("weather", text);
        data.addProperty("humidity", city[12]);
        data.addProperty("visibility", "10");
        data.addProperty("winddirect", wind);
        data.addProperty("windpower", city[15]);
        data.addProperty("windSpeed", "3.4");
        data.addProperty("sunRise", "06:10");
        data.addProperty("sunSet", "18:40");
        data.addProperty("sunRiseTs", midnight + 22200000L);
        data.addProperty("sunSetTs", midnight + 67200000L);
        JsonArray index = new JsonArray();
        index.add(pair("ivalue", "3", "iname", zh ? "紫外线指数" : "UV index"));
        index.add(pair("ivalue", city[12], "iname", zh ? "湿度" : "Humidity"));
        data.add("index", index);
        JsonArray hourly = new JsonArray();
        for (int h = 0; h < 24; h++) {
            long at = now - now % 3600000L + h * 3600000L;
            JsonObject hour = new JsonObject();
            hour.addProperty("temp", String.valueOf(temp + (int) Math.round(3 * Math.sin(h / 4.0))));
            hour.addProperty("img", city[11]);
            hour.addProperty("weather", text);
            hour.addProperty("timestamp", at);
            hour.addProperty("time", time.format(new Date(at)));
            hourly.add(hour);
        }
        data.add("hourly", hourly);
        JsonArray daily = new JsonArray();
        for (int d = 0; d < 7; d++) {
            long at = midnight + d * 86400000L;
            JsonObject dayItem = new JsonObject();
            dayItem.addProperty("date", day.format(new Date(at)));
            dayItem.addProperty("timestamp", at);
            dayItem.addProperty("sunrise", "06:10");
            dayItem.addProperty("week", week[(weekday + d) % 7]);
            dayItem.addProperty("sunset", "18:40");
            dayItem.addProperty("air", zh ? "良" : "Good");
            dayItem.addProperty("airColor", "8BC34A");
            JsonObject night = pair("templow", String.valueOf(temp - 6 + d % 3), "img", city[11]);
            night.addProperty("winddirect", wind);
            night.addProperty("windpower", city[15]);
            night.addProperty("weather", text);
            JsonObject dayPart = pair("temphigh", String.valueOf(temp + 4 - d % 2), "img", city[11]);
            dayPart.addProperty("winddirect", wind);
            dayPart.addProperty("windpower", city[15]);
            dayPart.addProperty("weather", text);
            dayItem.add("night", night);
            dayItem.add("day", dayPart);
            daily.add(dayItem);
        }
        data.add("daily", daily);
        JsonObject translation = new JsonObject();
        for (int i = 1; i <= 7; i++) {
            translation.addProperty("week_" + i, week[i % 7]);
        }
        translation.addProperty("today", zh ? "今天" : "Today");
        translation.addProperty("title_24h", zh ? "24小时预报" : "24-hour forecast");
        translation.addProperty("title_7d", zh ? "7日预报" : "7-day forecast");
        data.add("translation", translation);
        return data;
    }

    private static JsonObject pair(String k1, String v1, String k2, String v2) {
        JsonObject json = new JsonObject();
        json.addProperty(k1, v1);
        json.addProperty(k2, v2);
        return json;
    }

    private static JsonObject error(String code, String msg) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        return json;
    }

    private static String text(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : "";
    }

    private static void answer(HttpExchange exchange, JsonObject json) throws IOException {
        SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        http.setTimeZone(TimeZone.getTimeZone("GMT"));
        exchange.getResponseHeaders().set("Date", http.format(new Date()));
        ReplacementServer.sendJson(exchange, json.toString());
    }
}
