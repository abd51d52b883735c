/*
 * Stand-in for the app's backend servers (the main one and the bed monitor's), which can't be
 * had here. It listens on 127.0.0.1, serves only the endpoints that the app calls, in the shape
 * their callers parse, keeps what the app posts, and answers lists from the seed files in
 * stubs/server/data, filtered and paged by the request's parameters.
 *
 * Run alone: java -cp <test class path> stubs.server.StubServer [port]
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StubServer {
    /** The main server's path prefix (HttpUrls.SERVER_ADDRESS). */
    public static final String HEALTHY = "/healthy";
    static final Gson GSON = new Gson();

    /** One endpoint: a String reply is sent as it is, anything else as JSON. */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    /** A request's path, its query and form parameters, and its JSON body if it has one. */
    public static class Request {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public JsonObject json = new JsonObject();
        public byte[] body = new byte[0];
        public String contentType = "";

        Request(String path) {
            this.path = path;
        }

        public String get(String key) {
            return get(key, "");
        }

        public String get(String key, String defValue) {
            String value = params.get(key);
            if (value == null && json.has(key) && !json.get(key).isJsonNull()) {
                value = json.get(key).getAsString();
            }
            return value == null ? defValue : value;
        }

        public int getInt(String key, int defValue) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
    }

    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<>();
    /** Paths answered without the security token: the check that hands it out. */
    private final Set<String> open = ConcurrentHashMap.newKeySet();
    private final Map<String, JsonObject> seeds = new HashMap<>();
    final Set<String> tokens = ConcurrentHashMap.newKeySet();
    public final StartRoutes start;
    public final HomeCareRoutes homecare;
    public final CardApplyRoutes cardApply;
    public final ShopsRoutes shops;

    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        start = new StartRoutes(this);
        new CardRoutes(this);
        new LifeRoutes(this);
        new LifeServiceRoutes(this);
        cardApply = new CardApplyRoutes(this);
        new MallRoutes(this);
        homecare = new HomeCareRoutes(this);
        new HubRoutes(this);
        new FamilyRoutes(this);
        new StreetRoutes(this);
        shops = new ShopsRoutes(this);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 8080);
        StubServer stub = new StubServer(port).start();
        System.out.println("stub server on http://127.0.0.1:" + stub.port());
    }

    public StubServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Registers an endpoint of the main server, under HttpUrls.SERVER_ADDRESS. */
    public void on(String path, Route route) {
        routes.put(HEALTHY + path, route);
    }

    /** Registers an endpoint of the main server that needs no security token. */
    public void onOpen(String path, Route route) {
        on(path, route);
        open.add(HEALTHY + path);
    }

    /** Registers an endpoint by its full path (the bed monitor's, the older .asmx services). */
    public void onPath(String path, Route route) {
        routes.put(path, route);
    }

    public static JsonObject ok(Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 1);
        reply.addProperty("msg", "");
        reply.add("data", GSON.toJsonTree(data));
        return reply;
    }

    public static JsonObject fail(String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 0);
        reply.addProperty("msg", msg);
        return reply;
    }

    /** A copy of one entry of the area's seed file stubs/server/data/AREA.json. */
    public synchronized JsonElement seed(String area, String key) {
        JsonObject data = seeds.get(area);
        if (data == null) {
            try {
                String text = new String(Files.readAllBytes(new File(dataDir(), area + ".json").toPath()), StandardCharsets.UTF_8);
                data = JsonParser.parseString(text).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException("no seed file for " + area, e);
            }
            seeds.put(area, data);
        }
        return data.get(key).deepCopy();
    }

    /** A number sent as text; 0 when it is none. */
    public static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Great-circle distance in km. */
    public static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0088 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The part of a list that page pageNo (from 1) of size pageSize holds. */
    public static JsonArray page(JsonArray list, int pageNo, int pageSize) {
        JsonArray page = new JsonArray();
        int from = Math.max(pageNo - 1, 0) * pageSize;
        for (int i = from; i < list.size() && i < from + pageSize; i++) {
            page.add(list.get(i));
        }
        return page;
    }

    /** The items whose field equals the value; all of them when the value is empty. */
    public static JsonArray filter(JsonArray list, String field, String value) {
        if (value == null || value.isEmpty()) {
            return list;
        }
        JsonArray matched = new JsonArray();
        for (JsonElement item : list) {
            JsonElement v = item.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && value.equals(v.getAsString())) {
                matched.add(item);
            }
        }
        return matched;
    }

    private static File dataDir() {
        return new File(System.getProperty("stub.data", "stubs/server/data"));
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestURI().getPath());
        String query = exchange.getRequestURI().getRawQuery();
        parseForm(query, request.params);
        request.body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        request.contentType = type == null ? "" : type;
        String text = new String(request.body, StandardCharsets.UTF_8);
        if (request.contentType.contains("json") && !text.isEmpty()) {
            request.json = JsonParser.parseString(text).getAsJsonObject();
        } else if (!request.contentType.contains("multipart")) {
            parseForm(text, request.params);
        }
        Object reply;
        int status = 200;
        Route route = routes.get(request.path);
        String token = request.params.get("token");
        if (route == null) {
            status = 404;
            reply = fail("no such endpoint: " + request.path);
        } else if (token != null && !tokens.contains(token) && !open.contains(request.path)) {
            reply = fail("安全验证失败,请重新登录");
        } else {
            try {
                reply = route.handle(request);
            } catch (Exception e) {
                status = 500;
                reply = fail(String.valueOf(e));
            }
        }
        byte[] out = (reply instanceof String ? (String) reply : GSON.toJson(reply)).getBytes(StandardCharsets.UTF_8);
        String textType = reply instanceof String && ((String) reply).startsWith("<!DOCTYPE html") ? "text/html" : "text/plain";
        exchange.getResponseHeaders().set("Content-Type", reply instanceof String ? textType + ";charset=utf-8" : "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(key), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        return out.toByteArray();
    }
}
