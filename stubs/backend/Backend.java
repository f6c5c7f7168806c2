// Stand-in for the app's IPTV panel server and its side services (matches, weather, radio, video
// search): JSON computed from catalog.json, placeholder.png for other /logo/, /badge/, /img/ paths.
// Run: java stubs/backend/Backend.java PORT   (from the repo root; tests call Backend.start(0)).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("unchecked")
public class Backend {
    static Map<String, Object> catalog;
    static byte[] placeholder;
    static final Set<String> tokens = ConcurrentHashMap.newKeySet();

    public static void main(String[] args) throws Exception {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Backend stand-in at http://127.0.0.1:" + server.getAddress().getPort());
        Thread.currentThread().join();
    }

    public static HttpServer start(int port) throws Exception {
        catalog = (Map<String, Object>) new Json(Files.readString(Paths.get("stubs/backend/catalog.json"))).value();
        placeholder = Files.readAllBytes(Paths.get("stubs/backend/placeholder.png"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", Backend::handle);
        Thread starter = new Thread(server::start); // a daemon starter makes the dispatcher (which serves) a daemon too
        starter.setDaemon(true);
        starter.start();
        starter.join();
        return server;
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            Object reply = answer(path, query(ex.getRequestURI().getRawQuery()));
            boolean image = reply == null && path.matches("/(logo|badge|img)/.*");
            host = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
            byte[] body = image ? placeholder
                    : Json.write(reply == null ? Map.of("status", 404L) : absolute(reply, host)).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", image ? "image/png" : "application/json; charset=utf-8");
            ex.sendResponseHeaders(reply != null || image ? 200 : 404, body.length);
            ex.getResponseBody().write(body);
        } finally {
            ex.close();
        }
    }

    static List<Map<String, Object>> list(String key) {
        return (List<Map<String, Object>>) catalog.get(key);
    }

    static Object answer(String path, Map<String, String> q) {
        Map<String, Object> rejected = Map.of("status", 10L);
        if (path.matches("/api/(session|info|live|vod|series)") && !tokens.contains(q.getOrDefault("token", ""))) {
            return rejected;
        }
        String kind = path.replace("/api/", "");
        switch (path) {
            case "/api/login":
                if (!((List<Object>) catalog.get("codes")).contains(q.get("code"))) {
                    return rejected;
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.add(token);
                return obj("status", 101L, "token", token);
            case "/api/session":
                return obj("status", 101L);
            case "/api/live":
            case "/api/vod":
            case "/api/series":
                // each item's url (and poster, but for channels) follows from its kind and id
                List<Object> items = new ArrayList<>();
                for (Map<String, Object> o : list(kind)) {
                    if (q.get("cat") == null || String.valueOf(o.get("cat")).equals(q.get("cat"))) {
                        Map<String, Object> item = new LinkedHashMap<>(o);
                        String file = "/" + kind + "/" + o.get("id");
                        if (!kind.equals("live")) {
                            item.put("poster", "/img" + file + ".jpg");
                        }
                        item.put("url", "/stream" + file + (kind.equals("live") ? ".ts" : ".mp4"));
                        items.add(item);
                    }
                }
                return items;
            case "/api/info":
            case "/api/matches":
            case "/api/weather":
            case "/api/version":
                return catalog.get(kind);
            case "/api/radio/countries":
                Map<String, Long> counts = new LinkedHashMap<>();
                for (Map<String, Object> s : list("radio")) {
                    counts.merge((String) s.get("country"), 1L, Long::sum);
                }
                return counts;
            case "/api/radio/stations":
                String section = q.getOrDefault("section", "");
                List<Object> stations = new ArrayList<>();
                for (Map<String, Object> s : list("radio")) {
                    if (section.equals("c:" + s.get("country")) || section.startsWith("k:") && ((List<Object>) s.get("tags")).contains(section.substring(2))) {
                        stations.add(s);
                    }
                }
                return stations;
            case "/api/yt/search":
                String text = q.getOrDefault("q", "").trim().toLowerCase();
                List<Object> found = new ArrayList<>();
                for (Map<String, Object> v : list("videos")) {
                    if (!text.isEmpty() && ((String) v.get("title")).toLowerCase().contains(text)) {
                        found.add(obj("id", v.get("id"), "title", v.get("title")));
                    }
                }
                return found;
            case "/api/yt/streams":
                for (Map<String, Object> v : list("videos")) {
                    if (v.get("id").equals(q.get("id"))) {
                        return v.get("streams");
                    }
                }
                return new ArrayList<>();
            default:
                return null;
        }
    }

    /** A copy of the value with every string starting with "/" prefixed with the base url. */
    static Object absolute(Object v, String base) {
        if (v instanceof String && ((String) v).startsWith("/")) {
            return base + v;
        }
        if (v instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            ((Map<String, Object>) v).forEach((k, x) -> m.put(k, absolute(x, base)));
            return m;
        }
        if (v instanceof List) {
            List<Object> l = new ArrayList<>();
            ((List<Object>) v).forEach(x -> l.add(absolute(x, base)));
            return l;
        }
        return v;
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    /** Minimal JSON reader (objects, arrays, strings with \" and \\ escapes, numbers, true/false) and writer. */
    static class Json {
        final String s;
        int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i++);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                for (skip(); s.charAt(i) != '}'; skip()) {
                    m.put((String) value(), value()); // skip() passes the ':' and ','
                }
                i++;
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                for (skip(); s.charAt(i) != ']'; skip()) {
                    l.add(value());
                }
                i++;
                return l;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (; s.charAt(i) != '"'; i++) {
                    b.append(s.charAt(i) == '\\' ? s.charAt(++i) : s.charAt(i));
                }
                i++;
                return b.toString();
            }
            int start = --i;
            while (",}] \n\r\t".indexOf(s.charAt(i)) < 0) {
                i++;
            }
            String word = s.substring(start, i);
            if (word.matches("true|false")) {
                return Boolean.valueOf(word);
            }
            // A bare word other than true, false or a number reaches Double.valueOf, so a JSON
            // null throws NumberFormatException here, whereas JSON allows null as a value.
            return word.matches("-?\\d+") ? (Object) Long.valueOf(word) : (Object) Double.valueOf(word);
        }

        /** Passes white space and the ':' and ',' between values. */
        void skip() {
            while (" \n\r\t:,".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
        }

        static String write(Object v) {
            if (v instanceof String) {
                // Only backslash, double quote and newline are escaped; a tab or another control
                // character is written out raw, which JSON does not allow inside a string.
                return "\"" + ((String) v).replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
            }
            StringJoiner j = new StringJoiner(",", v instanceof Map ? "{" : "[", v instanceof Map ? "}" : "]");
            if (v instanceof Map) {
                ((Map<String, Object>) v).forEach((k, x) -> j.add(write(k) + ":" + write(x)));
            } else if (v instanceof List) {
                ((List<Object>) v).forEach(x -> j.add(write(x)));
            } else {
                return String.valueOf(v);
            }
            return j.toString();
        }
    }
}
