package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's servers at api.firmware-hub.example, api.appstore.example,
 * api.romsite.example and api.fontserver.example: a loopback HTTP server that answers by Host
 * header and path, computing each answer from its data files (stubs/server-data) and the request's
 * parameters. See stubs/README-server.txt.
 */
public final class StubServer {
    private static final Gson GSON = new Gson();
    private static final Map<String, String> OVERRIDES = new ConcurrentHashMap<>();
    private static String address;

    private StubServer() {
    }

    /** Starts the server once on a loopback port and sets stub.server; returns "127.0.0.1:port". */
    public static synchronized String startForTests() {
        if (address == null) {
            final HttpServer[] server = new HttpServer[1];
            // Started from a daemon thread, so that the server's threads never keep the JVM alive.
            Thread starter = new Thread(() -> {
                try {
                    server[0] = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                    server[0].setExecutor(StubNet.WORKERS);
                    server[0].createContext("/", StubServer::handle);
                    server[0].start();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            });
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            address = "127.0.0.1:" + server[0].getAddress().getPort();
        }
        System.setProperty("stub.server", address);
        return address;
    }

    /** Replaces a data file (e.g. "apps.json", "tutorial/KONKA.md") with this text until reset. */
    public static void setData(String name, String text) {
        OVERRIDES.put(name, text);
    }

    public static void resetData() {
        OVERRIDES.clear();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if (path.startsWith("/files/")) {
                byte[] body = file(path.substring("/files/".length()));
                send(exchange, body == null ? 404 : 200, "application/octet-stream", body == null ? new byte[0] : body);
                return;
            }
            Object answer = answer(host + path, query);
            if (answer instanceof String) {
                send(exchange, 200, "text/markdown; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
            } else if (answer != null) {
                send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Object answer(String route, Map<String, String> q) throws IOException {
        switch (route) {
            case "api.firmware-hub.example/appstore/updateapp": {
                JsonObject newest = null;
                for (JsonObject app : list("apps.json")) {
                    if (app.get("pkgName").getAsString().equals(q.get("pkgName"))
                            && (newest == null || code(app) > code(newest))) {
                        newest = app;
                    }
                }
                if (newest == null || code(newest) <= Integer.parseInt(q.getOrDefault("versionCode", "0"))) {
                    return envelope(404, "没有新版本", new ArrayList<>());
                }
                return envelope(0, "ok", List.of(withFile(newest, "apkUrl", "size", "crc32")));
            }
            case "api.firmware-hub.example/appstore/share":
                return envelope(0, "ok", apps("channel", q.get("channel")));
            case "api.appstore.example/appstore/share":
                return envelope(0, "ok", apps("category", q.get("category")));
            case "api.appstore.example/appstore/recommand": {
                List<JsonObject> result = apps("recommend", "true");
                result.sort(Comparator.comparingInt(app -> app.has("sort") ? app.get("sort").getAsInt() : 0));
                return envelope(0, "ok", result);
            }
            case "api.firmware-hub.example/tutorial": {
                String brand = q.getOrDefault("brand", "");
                String text = data("tutorial/" + brand.replaceAll("[^A-Za-z0-9_-]", "") + ".md");
                return text != null ? text : data("tutorial/default.md");
            }
            case "api.romsite.example/model/availableUpgradePackage": {
                List<JsonObject> result = new ArrayList<>();
                for (JsonObject rom : list("roms.json")) {
                    if (rom.get("model").getAsString().equals(q.get("model"))) {
                        byte[] zip = file(name(rom.get("url").getAsString()));
                        rom.addProperty("md5", md5(zip));
                        rom.addProperty("packmd5", md5(romImage(rom)));
                        rom.addProperty("size", String.format(Locale.ROOT, "%.1fKB", zip.length / 1024f));
                        result.add(rom);
                    }
                }
                return result.isEmpty() ? envelope(404, "IMG NOT FOUND", result) : envelope(0, "ok", result);
            }
            case "api.fontserver.example/fonts": {
                List<JsonObject> result = new ArrayList<>();
                for (JsonObject font : list("fonts.json")) {
                    result.add(withFile(font, "url", "size", "crc"));
                }
                return envelope(0, "ok", result);
            }
            case "api.romsite.example/qqgroups":
                return envelope(0, "ok", list("qqgroups.json"));
            default:
                return null;
        }
    }

    private static List<JsonObject> apps(String field, String value) throws IOException {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject app : list("apps.json")) {
            if (app.has(field) && app.get(field).getAsString().equals(value)) {
                result.add(withFile(app, "apkUrl", "size", "crc32"));
            }
        }
        return result;
    }

    private static Map<String, Object> envelope(int code, String message, List<JsonObject> data) {
        Map<String, Object> envelope = new HashMap<>();
        envelope.put("resultCode", code);
        envelope.put("resultMessage", message);
        envelope.put("data", data);
        return envelope;
    }

    private static int code(JsonObject app) {
        return app.get("versionCode").getAsInt();
    }

    /** Adds the size and the CRC32 (lower-case hex) of the file the entry's url field links to. */
    private static JsonObject withFile(JsonObject entry, String urlField, String sizeField, String crcField) throws IOException {
        byte[] bytes = file(name(entry.get(urlField).getAsString()));
        CRC32 crc = new CRC32();
        crc.update(bytes);
        entry.addProperty(sizeField, bytes.length);
        entry.addProperty(crcField, Long.toHexString(crc.getValue()));
        return entry;
    }

    private static String name(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    private static List<JsonObject> list(String name) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : GSON.fromJson(data(name), JsonArray.class)) {
            result.add(e.getAsJsonObject());
        }
        return result;
    }

    private static String data(String name) {
        if (OVERRIDES.containsKey(name)) {
            return OVERRIDES.get(name);
        }
        File file = new File("stubs/server-data", name);
        try {
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The files the answers link to, made from their names: a PNG in a colour of the name, a ROM
     * zip holding the entry's packname, and for other names (APKs, fonts) 20 KB of the name repeated.
     */
    private static byte[] file(String name) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (name.endsWith(".png")) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.9f);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ImageIO.write(image, "png", out);
        } else if (name.endsWith(".zip")) {
            JsonObject rom = null;
            for (JsonObject r : list("roms.json")) {
                if (name(r.get("url").getAsString()).equals(name)) {
                    rom = r;
                }
            }
            if (rom == null) {
                return null;
            }
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                ZipEntry entry = new ZipEntry(rom.get("packname").getAsString());
                entry.setTime(0);
                zip.putNextEntry(entry);
                zip.write(romImage(rom));
                zip.closeEntry();
            }
        } else {
            byte[] line = (name + "\n").getBytes(StandardCharsets.UTF_8);
            while (out.size() < 20 * 1024) {
                out.write(line);
            }
        }
        return out.toByteArray();
    }

    /** The image inside a ROM zip: 64 KB of bytes drawn from a seed made of the ROM's model. */
    private static byte[] romImage(JsonObject rom) {
        byte[] image = new byte[64 * 1024];
        new Random(rom.get("model").getAsString().hashCode()).nextBytes(image);
        return image;
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
