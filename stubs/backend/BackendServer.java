/*
 * Stand-in for the app's backend, which can't be had here: a small JDK-only HTTP server answering
 * every Retrofit call of com.obtarex.yz.http.service.* from the JSON files in data/ beside it, and
 * serving the placeholder images (data/img/) that the data's URLs name. "{base}" in the data is
 * replaced by this server's own address.
 *
 * Start: java stubs/backend/BackendServer.java <port> [data dir]   (the app's base_url: port 18866)
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class BackendServer {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : "stubs/backend/data"));
    }

    /**
     * Listens on 127.0.0.1:port; the caller stops the returned server.
     */
    public static HttpServer start(int port, Path dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String base = "http://127.0.0.1:" + port;
        server.createContext("/", exchange -> {
            try {
                answer(exchange, dataDir, base);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, Path dataDir, String base) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        if (path.startsWith("img/")) {
            send(exchange, dataDir.resolve(path), "image/png", null);
            return;
        }
        // "music/list_old" is answered from data/music_list_old.json
        Path file = dataDir.resolve(path.replace('/', '_') + ".json");
        String json = Files.exists(file) ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : null;
        if (json != null && path.equals("push_each_other")) {
            json = recommendOthers(json, query(exchange, "bname"));
        }
        send(exchange, file, "application/json; charset=utf-8", json == null ? null : json.replace("{base}", base));
    }

    /**
     * 交叉推荐: the apps of the data file (one object a line) except the asking one.
     */
    private static String recommendOthers(String json, String bname) {
        List<String> apps = new ArrayList<>();
        for (String line : json.split("\n")) {
            line = line.trim();
            if (line.startsWith("{\"bname\"") && !line.contains("\"" + bname + "\"")) {
                apps.add(line.endsWith(",") ? line.substring(0, line.length() - 1) : line);
            }
        }
        return "{\"data\": [" + String.join(",", apps) + "]}";
    }

    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv[0].equals(name) && kv.length == 2) {
                    return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    private static void send(HttpExchange exchange, Path file, String type, String text) throws IOException {
        byte[] body = text != null ? text.getBytes(StandardCharsets.UTF_8)
                : Files.exists(file) && type.startsWith("image") ? Files.readAllBytes(file) : null;
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
