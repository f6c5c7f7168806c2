// Stand-in for the app's IPTV panel server and its side services (matches, weather, radio
// directory, video search). Serves JSON computed from stubs/backend/catalog.json and the
// placeholder PNG beside it for unknown /logo/, /badge/ and /img/ paths.
// Run: java stubs/backend/Backend.java PORT   (from the repo root; tests call Backend.start(0)).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class Backend {
    static Map<String, Object> catalog;
    static byte[] placeholder;
    static final Set<String> tokens = ConcurrentHashMap.newKeySet();

    public static void main(String[] args) throws Exception {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Backend stand-in at http://127.0.0.1:" + server.getAddress().getPort());
        Thread.currentThread().join();
    }

    @SuppressWarnings("unchecked")
    public static HttpServer start(int port) throws IOException {
        catalog = (Map<String, Object>) new Json(Files.readString(Paths.get("stubs/backend/catalog.json"))).value();
        placeholder = Files.readAllBytes(Paths.get("stubs/backend/placeholder.png"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", Backend::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        }));
        Thread starter = new Thread(server::start); // a daemon starter makes the dispatcher a daemon too
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        return server;
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = "127.0.0.1:" + ex.getLocalAddress().getPort();
            }
            Object reply = answer(path, q);
            if (reply != null) {
                send(ex, 200, "application/json; charset=utf-8",
                        Json.write(absolute(reply, "http://" + host)).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/logo/") || path.startsWith("/badge/") || path.startsWith("/img/")) {
                send(ex, 200, "image/png", placeholder);
            } else {
                send(ex, 404, "application/json; charset=utf-8", "{\"status\":404}".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    @SuppressWarnings("unchecked")
    static Object answer(String path, Map<String, String> q) {
        Map<String, Object> rejected = Map.of("status", 10L);
        boolean valid = q.containsKey("token") && tokens.contains(q.get("token"));
        switch (path) {
            case "/api/login":
                if (!((List<Object>) catalog.get("codes")).contains(q.get("code"))) {
                    return rejected;
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.add(token);
                return obj("status", 101L, "token", token);
            case "/api/session":
                return valid ? obj("status", 101L) : rejected;
            case "/api/info":
                if (!valid) {
                    return rejected;
                }
                Map<String, Object> info = obj("status", 101L);
                info.putAll((Map<String, Object>) catalog.get("info"));
                return info;
            case "/api/live":
            case "/api/vod":
            case "/api/series":
                if (!valid) {
                    return rejected;
                }
                List<Object> items = new ArrayList<>();
                for (Object o : (List<Object>) catalog.get(path.substring(5))) {
                    Object cat = ((Map<String, Object>) o).get("cat");
                    if (q.get("cat") == null || String.valueOf(cat).equals(q.get("cat"))) {
                        items.add(o);
                    }
                }
                return items;
            case "/api/matches":
            case "/api/weather":
            case "/api/version":
                return catalog.get(path.substring(5));
            case "/api/radio/countries":
                Map<String, Object> counts = new LinkedHashMap<>();
                for (Object o : (List<Object>) catalog.get("radio")) {
                    counts.merge((String) ((Map<String, Object>) o).get("country"), 1L, (a, b) -> (Long) a + (Long) b);
                }
                return counts;
            case "/api/radio/stations":
                String section = q.getOrDefault("section", "");
                List<Object> stations = new ArrayList<>();
                for (Object o : (List<Object>) catalog.get("radio")) {
                    Map<String, Object> s = (Map<String, Object>) o;
                    if (section.startsWith("c:") && section.substring(2).equals(s.get("country"))
                            || section.startsWith("k:") && ((List<Object>) s.get("tags")).contains(section.substring(2))) {
                        stations.add(s);
                    }
                }
                return stations;
            case "/api/yt/search":
                String text = q.getOrDefault("q", "").trim().toLowerCase();
                List<Object> found = new ArrayList<>();
                for (Object o : (List<Object>) catalog.get("videos")) {
                    Map<String, Object> v = (Map<String, Object>) o;
                    if (!text.isEmpty() && ((String) v.get("title")).toLowerCase().contains(text)) {
                        found.add(obj("id", v.get("id"), "title", v.get("title")));
                    }
                }
                return found;
            case "/api/yt/streams":
                for (Object o : (List<Object>) catalog.get("videos")) {
                    if (((Map<String, Object>) o).get("id").equals(q.get("id"))) {
                        return ((Map<String, Object>) o).get("streams");
                    }
                }
                return new ArrayList<>();
            default:
                return null;
        }
    }

    /** A copy of the value with every string starting with "/" prefixed with the base url. */
    @SuppressWarnings("unchecked")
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
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Minimal JSON reader (objects, arrays, strings, numbers, true/false/null) and writer. */
    static class Json {
        final String s;
        int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                for (skip(); s.charAt(i) != '}'; skip()) {
                    String k = (String) value();
                    skip();
                    i++; // ':'
                    m.put(k, value());
                    skip();
                    if (s.charAt(i) == ',') {
                        i++;
                    }
                }
                i++;
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                for (skip(); s.charAt(i) != ']'; skip()) {
                    l.add(value());
                    skip();
                    if (s.charAt(i) == ',') {
                        i++;
                    }
                }
                i++;
                return l;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (i++; s.charAt(i) != '"'; i++) {
                    char ch = s.charAt(i);
                    if (ch == '\\') {
                        ch = s.charAt(++i);
                        if (ch == 'u') {
                            ch = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                            i += 4;
                        } else if (ch == 'n') {
                            ch = '\n';
                        } else if (ch == 't') {
                            ch = '\t';
                        }
                    }
                    b.append(ch);
                }
                i++;
                return b.toString();
            }
            int start = i;
            while (i < s.length() && ",}] \n\r\t".indexOf(s.charAt(i)) < 0) {
                i++;
            }
            String word = s.substring(start, i);
            if (word.equals("true") || word.equals("false")) {
                return Boolean.valueOf(word);
            }
            if (word.equals("null")) {
                return null;
            }
            return word.matches("-?\\d+") ? (Object) Long.valueOf(word) : (Object) Double.valueOf(word);
        }

        void skip() {
            while (Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        @SuppressWarnings("unchecked")
        static String write(Object v) {
            if (v instanceof String) {
                StringBuilder b = new StringBuilder("\"");
                for (char c : ((String) v).toCharArray()) {
                    if (c == '"' || c == '\\') {
                        b.append('\\').append(c);
                    } else if (c < 0x20) {
                        b.append(String.format("\\u%04x", (int) c));
                    } else {
                        b.append(c);
                    }
                }
                return b.append('"').toString();
            }
            if (v instanceof Map) {
                StringBuilder b = new StringBuilder();
                ((Map<String, Object>) v).forEach((k, x) -> b.append(b.length() == 0 ? "{" : ",").append(write(k)).append(':').append(write(x)));
                return b.length() == 0 ? "{}" : b.append('}').toString();
            }
            if (v instanceof List) {
                StringBuilder b = new StringBuilder();
                ((List<Object>) v).forEach(x -> b.append(b.length() == 0 ? "[" : ",").append(write(x)));
                return b.length() == 0 ? "[]" : b.append(']').toString();
            }
            return String.valueOf(v);
        }
    }
}
