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
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's web server (media.example and the other hosts the app names), which
 * can't be had here. It answers the API index.php?g=Wall|Live&m=... from the lists in data/, 20
 * items a page, and serves the wallpaper images, live covers and APK files under files/.
 *
 * Run: java stubs/server/StubServer.java DIR [PORT] (DIR is this folder; PORT defaults to 80,
 * on 127.0.0.1).
 */
public class StubServer {

    static final int PAGE_SIZE = 20;

    /** One wall or live: the columns of a line of data/walls.tsv or data/lives.tsv. */
    static class Item {
        String id;
        String type;
        long ctime;
        int views;
        int likes;
        int favs;
        int downs;
        String[] files;
        String apk;
        int size;
    }

    static Path dir;
    static final Map<String, List<Item>> groups = new HashMap<>();

    public static void main(String[] args) throws IOException {
        dir = Paths.get(args[0]);
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        groups.put("Wall", load("walls.tsv"));
        groups.put("Live", load("lives.tsv"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.createContext("/", StubServer::handle);
        server.start();
        System.out.println("stub server on 127.0.0.1:" + port);
    }

    /** Columns: id type ctime views likes favs downs files(comma-separated) [apk size]. */
    static List<Item> load(String name) throws IOException {
        List<Item> items = new ArrayList<>();
        for (String line : Files.readAllLines(dir.resolve("data").resolve(name))) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] c = line.split("\t");
            Item item = new Item();
            item.id = c[0];
            item.type = c[1];
            item.ctime = Long.parseLong(c[2]);
            item.views = Integer.parseInt(c[3]);
            item.likes = Integer.parseInt(c[4]);
            item.favs = Integer.parseInt(c[5]);
            item.downs = Integer.parseInt(c[6]);
            item.files = c[7].split(",");
            if (c.length > 8) {
                item.apk = c[8];
                item.size = Integer.parseInt(c[9]);
            }
            items.add(item);
        }
        return items;
    }

    static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/index.php")) {
                api(exchange, query(exchange.getRequestURI().getRawQuery()));
            } else {
                file(exchange, path);
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    static void api(HttpExchange exchange, Map<String, String> q) throws IOException {
        String group = q.get("g");
        List<Item> items = groups.get(group);
        String m = q.getOrDefault("m", "");
        if (items == null) {
            send(exchange, 404, "text/plain", "unknown group".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (m.equals("Like") && "view".equals(q.get("a"))) {
            Item item = find(items, q.get("id"));
            if (item == null) {
                send(exchange, 404, "application/json", "{\"error\":\"no such id\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            int likes;
            synchronized (item) {
                likes = ++item.likes;
            }
            json(exchange, "{\"id\":\"" + item.id + "\",\"likes\":" + likes + "}");
            return;
        }
        List<Item> list = new ArrayList<>(items);
        Comparator<Item> newest = Comparator.comparingLong((Item i) -> i.ctime).reversed();
        Comparator<Item> hottest = Comparator.comparingInt((Item i) -> i.views).reversed();
        if (m.equals("New")) {
            list.sort(newest);
        } else if (m.equals("Hot")) {
            list.sort(hottest);
        } else if (m.equals("Type")) {
            String type = q.get("type");
            list.removeIf(i -> !i.type.equals(type));
            list.sort("1".equals(q.get("hot")) ? hottest : newest);
            if ("cover".equals(q.get("a"))) {
                if (list.isEmpty()) {
                    send(exchange, 404, "text/plain", "no such type".getBytes(StandardCharsets.UTF_8));
                } else {
                    Item first = list.get(0);
                    sendFile(exchange, dir.resolve("files").resolve(group.equals("Wall") ? "image/wall" : "cover/live").resolve(first.files[0]));
                }
                return;
            }
        } else {
            send(exchange, 404, "text/plain", "unknown method".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int page = Math.max(1, Integer.parseInt(q.getOrDefault("p", "1")));
        int from = Math.min(list.size(), (page - 1) * PAGE_SIZE);
        int to = Math.min(list.size(), from + PAGE_SIZE);
        StringBuilder out = new StringBuilder("[");
        for (Item item : list.subList(from, to)) {
            if (out.length() > 1) {
                out.append(',');
            }
            out.append(group.equals("Wall") ? wallJson(item) : liveJson(item));
        }
        json(exchange, out.append(']').toString());
    }

    static Item find(List<Item> items, String id) {
        for (Item item : items) {
            if (item.id.equals(id)) {
                return item;
            }
        }
        return null;
    }

    static String counters(Item item) {
        return "\"_id\":{\"$id\":\"" + item.id + "\"},\"views\":" + item.views + ",\"likes\":" + item.likes
                + ",\"favs\":" + item.favs + ",\"downs\":" + item.downs;
    }

    /** The four sizes name the files listed for the wall, largest first; the last is repeated. */
    static String wallJson(Item item) {
        String[] sizes = { "_1200x800", "_800x600", "_480x320", "_300x225" };
        StringBuilder density = new StringBuilder();
        for (int i = 0; i < sizes.length; i++) {
            density.append(i == 0 ? "" : ",").append('"').append(sizes[i]).append("\":\"")
                    .append(item.files[Math.min(i, item.files.length - 1)]).append('"');
        }
        return "{" + counters(item) + ",\"density\":{" + density + "}}";
    }

    static String liveJson(Item item) {
        StringBuilder covers = new StringBuilder();
        for (String cover : item.files) {
            covers.append(covers.length() == 0 ? "" : ",").append('"').append(cover).append('"');
        }
        return "{" + counters(item) + ",\"url\":\"" + item.apk + "\",\"size\":" + item.size + ",\"covers\":[" + covers + "]}";
    }

    static void file(HttpExchange exchange, String path) throws IOException {
        Path root = dir.resolve("files").normalize();
        Path target = root.resolve(path.substring(1)).normalize();
        if (!target.startsWith(root) || !Files.isRegularFile(target)) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        sendFile(exchange, target);
    }

    static void sendFile(HttpExchange exchange, Path file) throws IOException {
        String name = file.getFileName().toString();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".apk")
                ? "application/vnd.android.package-archive" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file));
    }

    static void json(HttpExchange exchange, String body) throws IOException {
        send(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
