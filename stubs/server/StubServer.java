/*
 * Stub server: stands in, on this machine, for the servers the app talks to.
 * - Content API (a replacement doing the real work): POST /api/app (package, lang) answers the ids of
 *   that app's posts in that language; POST /api/post (id) answers {id,title,imageUrl,shareUrl}, or
 *   404 for an unknown id. Data: data/posts.json.
 * - Recommendations API (a replacement): POST /recommends/apps/groups (group, locale, country)
 *   answers the apps of that group; POST /recommends/referrer/register records what it receives.
 *   Data: data/apps.json.
 * - CustomAds ad server (an ad service: a plain stand-in): POST /customads/banner answers the ads of
 *   data/ads.json in turn; POST /customads/error records an error report.
 * - GET /images/NAME serves data/images/NAME. A string value that starts with "/" in the data is
 *   answered as an absolute URL on this server.
 * Start: java stubs/server/StubServer.java [port]   (127.0.0.1 only, port 8089 by default; run it
 * from the project folder). Tests start it in-process with StubServer.start(port); requests(path)
 * gives the parameters of each request a path received, answerNext(path, status, body) makes that
 * path's next answer the one given (to provoke the error paths).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class StubServer {
    public static final int DEFAULT_PORT = 8089;

    // Kept in the system properties, where every class loader of the process finds the same
    // objects: tests load this class once per Robolectric sandbox, and one server serves them all.
    private static final Map<String, List<Map<String, String>>> REQUESTS = shared("stubserver.requests", new HashMap<>());
    private static final Map<String, Object[]> NEXT_ANSWERS = shared("stubserver.next", new HashMap<>());
    private static final AtomicInteger nextAd = shared("stubserver.nextAd", new AtomicInteger());

    private final File data;

    private StubServer(int port, File data) throws IOException {
        this.data = data;
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Stub server on http://127.0.0.1:" + port + "/");
    }

    @SuppressWarnings("unchecked")
    private static <T> T shared(String key, T fresh) {
        synchronized (System.getProperties()) {
            return (T) System.getProperties().computeIfAbsent(key, k -> fresh);
        }
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port, new File("stubs/server/data"));
    }

    public static List<Map<String, String>> requests(String path) {
        synchronized (REQUESTS) {
            List<Map<String, String>> list = REQUESTS.get(path);
            return list == null ? Collections.emptyList() : new ArrayList<>(list);
        }
    }

    public static void answerNext(String path, int status, String body) {
        synchronized (NEXT_ANSWERS) {
            NEXT_ANSWERS.put(path, new Object[] {status, body});
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = params(exchange);
            synchronized (REQUESTS) {
                REQUESTS.computeIfAbsent(path, k -> new ArrayList<>()).add(params);
            }
            Object[] next;
            synchronized (NEXT_ANSWERS) {
                next = NEXT_ANSWERS.remove(path);
            }
            if (next != null) {
                send(exchange, (Integer) next[0], "application/json", ((String) next[1]).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            if (path.startsWith("/images/")) {
                File file = new File(data, "images/" + new File(path).getName());
                if (file.isFile()) {
                    send(exchange, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            Object answer;
            switch (path) {
                case "/api/app":
                    List<Object> ids = new ArrayList<>();
                    for (Object post : list("posts.json")) {
                        Map<?, ?> p = (Map<?, ?>) post;
                        if (p.get("package").equals(params.get("package")) && p.get("lang").equals(params.get("lang"))) {
                            ids.add(p.get("id"));
                        }
                    }
                    answer = ids;
                    break;
                case "/api/post":
                    answer = null;
                    for (Object post : list("posts.json")) {
                        Map<?, ?> p = (Map<?, ?>) post;
                        if (p.get("id").equals(params.get("id"))) {
                            Map<String, Object> found = new LinkedHashMap<>();
                            for (String key : new String[] {"id", "title", "imageUrl", "shareUrl"}) {
                                found.put(key, p.get(key));
                            }
                            answer = found;
                        }
                    }
                    if (answer == null) {
                        send(exchange, 404, "application/json", "{\"error\":\"unknown post\"}".getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    break;
                case "/recommends/apps/groups":
                    List<Object> apps = new ArrayList<>();
                    for (Object app : list("apps.json")) {
                        Map<?, ?> a = (Map<?, ?>) app;
                        if (a.get("group").equals(params.get("group"))) {
                            Map<String, Object> found = new LinkedHashMap<>();
                            for (String key : new String[] {"title", "marketUrl", "directUrl", "imageUrl"}) {
                                found.put(key, a.get(key));
                            }
                            apps.add(found);
                        }
                    }
                    answer = apps;
                    break;
                case "/customads/banner":
                    List<Object> ads = list("ads.json");
                    answer = ads.get(Math.floorMod(nextAd.getAndIncrement(), ads.size()));
                    break;
                case "/recommends/referrer/register":
                case "/customads/error":
                    System.out.println("StubServer " + path + " " + params);
                    answer = Collections.singletonMap("status", "ok");
                    break;
                default:
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    return;
            }
            send(exchange, 200, "application/json", Json.write(answer, base).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private List<Object> list(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
        @SuppressWarnings("unchecked")
        List<Object> list = (List<Object>) new Json(text).value();
        return list;
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        String form = body.toString(StandardCharsets.UTF_8.name());
        for (String part : ((query == null ? "" : query) + "&" + form).split("&")) {
            if (!part.isEmpty()) {
                String[] pair = part.split("=", 2);
                params.put(URLDecoder.decode(pair[0], "UTF-8"), pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The small JSON reader and writer the data files need. */
    static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                // Commas and the colon are stepped over without being checked, so malformed input
                // is read on without an error, where a JSON parser would reject it.
                for (skip(); s.charAt(i) != '}'; skip()) {
                    String key = string();
                    skip();
                    i++; // ':'
                    map.put(key, value());
                    skip();
                    if (s.charAt(i) == ',') {
                        i++;
                    }
                }
                i++;
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                for (skip(); s.charAt(i) != ']'; skip()) {
                    list.add(value());
                    skip();
                    if (s.charAt(i) == ',') {
                        i++;
                    }
                }
                i++;
                return list;
            }
            if (c == '"') {
                return string();
            }
            int start = i;
            while (i < s.length() && ",}] \n\r\t".indexOf(s.charAt(i)) < 0) {
                i++;
            }
            String word = s.substring(start, i);
            if (word.equals("true") || word.equals("false")) {
                return Boolean.valueOf(word);
            }
            // Every number comes back as a Double, so 7 in a data file reads as 7.0, and any bare
            // word that is not true, false or null ends in a NumberFormatException.
            return word.equals("null") ? null : (Object) Double.valueOf(word);
        }

        private String string() {
            StringBuilder out = new StringBuilder();
            i++;
            for (char c; (c = s.charAt(i++)) != '"'; ) {
                if (c == '\\') {
                    c = s.charAt(i++);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                        i += 4;
                    } else if (c == 'n') {
                        c = '\n';
                    }
                }
                out.append(c);
            }
            return out.toString();
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        static String write(Object value, String base) {
            if (value instanceof Map) {
                StringBuilder out = new StringBuilder("{");
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    out.append(out.length() > 1 ? "," : "").append(write(e.getKey(), base)).append(':').append(write(e.getValue(), base));
                }
                return out.append('}').toString();
            }
            if (value instanceof List) {
                StringBuilder out = new StringBuilder("[");
                for (Object item : (List<?>) value) {
                    out.append(out.length() > 1 ? "," : "").append(write(item, base));
                }
                return out.append(']').toString();
            }
            if (value instanceof String) {
                String text = (String) value;
                if (text.startsWith("/")) {
                    text = base + text;
                }
                // Only backslash, quote and newline are escaped; JSON also requires the other
                // control characters to be escaped, and here they are written unchanged.
                return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + '"';
            }
            if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
                return String.valueOf(((Double) value).longValue());
            }
            return String.valueOf(value);
        }
    }
}
