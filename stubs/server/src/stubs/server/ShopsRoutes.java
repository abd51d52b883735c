/*
 * Stand-in backend, shops area: service-shop kinds, the shops of a kind (or found by name) nearest
 * the caller's coordinates, a shop's detail and its service figures, its promotions, ratings,
 * bookings, and the discount offices with their detail and figures. Seeded from data/shops.json;
 * ratings and bookings are kept in memory. The older interface that LoadPersonalDataByPost posts
 * JSON to (/AdrGenerManagerService.asmx/<method>) is served by the same handlers.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ShopsRoutes {
    static final String ASMX = "/AdrGenerManagerService.asmx/";

    private final JsonArray kinds;
    private final JsonArray shops;
    private final JsonArray promotions;
    private final JsonArray offices;
    /** Shop sid or office id to the scores posted for it. */
    public final Map<String, List<Integer>> scores = new ConcurrentHashMap<>();
    /** The bookings posted, as the app sent them. */
    public final List<JsonObject> bookings = new CopyOnWriteArrayList<>();

    ShopsRoutes(StubServer s) {
        kinds = s.seed("shops", "kinds").getAsJsonArray();
        shops = s.seed("shops", "shops").getAsJsonArray();
        promotions = s.seed("shops", "promotions").getAsJsonArray();
        offices = s.seed("shops", "offices").getAsJsonArray();

        StubServer.Route kindList = r -> {
            JsonObject reply = status("Success");
            reply.addProperty("total", kinds.size());
            reply.add("Items", kinds);
            return reply;
        };
        StubServer.Route shopList = this::shopList;
        StubServer.Route shopInfo = r -> {
            JsonObject shop = find(shops, "sid", r.get("sid"));
            if (shop == null) {
                return fail("该商户不存在");
            }
            JsonObject reply = status("Success");
            reply.addProperty("phone", shop.get("phone").getAsString());
            reply.addProperty("info", shop.get("info").getAsString());
            reply.addProperty("mw", mark(shop, "sid", "mw"));
            reply.addProperty("url", shop.get("url").getAsString());
            return reply;
        };
        StubServer.Route score = r -> {
            String id = r.get("sid");
            int value = r.getInt("score", 0);
            if (find(shops, "sid", id) == null && find(offices, "id", id) == null) {
                return "该商户不存在";
            }
            if (value < 1 || value > 5) {
                return "评分无效";
            }
            scores.computeIfAbsent(id, k -> new CopyOnWriteArrayList<>()).add(value);
            return "评分成功";
        };
        s.on("/app/servProType", kindList);
        s.on("/app/servProvider", shopList);
        s.on("/app/servInfo", shopInfo);
        s.on("/app/servMakeStar", score);
        s.onPath(ASMX + "servProType", kindList);
        s.onPath(ASMX + "servProvider", shopList);
        s.onPath(ASMX + "servProInfo", shopInfo);
        s.onPath(ASMX + "evaluat", score);
        s.onPath(ASMX + "indexOfLove", r -> {
            JsonObject shop = find(shops, "sid", r.get("sid"));
            return shop == null ? fail("该商户不存在") : figures(shop);
        });
        s.onPath(ASMX + "servProPredeter", r -> {
            if (find(shops, "sid", r.get("sid")) == null) {
                return fail("该商户不存在");
            }
            if (r.get("name").isEmpty() || r.get("tel").isEmpty() || r.get("addr").isEmpty()) {
                return fail("预约信息不完整");
            }
            bookings.add(r.json.deepCopy());
            return status("Success");
        });
        s.on("/app/servPromo", r -> {
            JsonArray mine = StubServer.filter(promotions, "sid", r.get("sid"));
            JsonObject reply = status("Success");
            reply.addProperty("total", mine.size());
            reply.add("Items", StubServer.page(mine, r.getInt("page", 1), r.getInt("pageItemCnt", 10)));
            return reply;
        });

        s.on("/app/bjtAppZDiscountproviderList", this::officeList);
        s.on("/app/bjtAppZDiscountproviderInfo", r -> {
            JsonObject office = find(offices, "id", r.get("id"));
            if (office == null) {
                return fail("该服务单位不存在");
            }
            JsonObject reply = status("Success");
            reply.addProperty("phone", office.get("phone").getAsString());
            reply.addProperty("mw", mark(office, "id", "monthWord"));
            reply.addProperty("info", office.get("info").getAsString());
            reply.addProperty("discount", office.get("discount").getAsString());
            return reply;
        });
        s.on("/app/discountGSLI", r -> {
            JsonObject office = find(offices, "id", r.get("id"));
            return office == null ? fail("该服务单位不存在") : figures(office);
        });
    }

    /**
     * The shops of a kind (opt 0) or whose name holds the search text (opt 1), nearest first, or
     * best rated (order 0), discounted (1) or bookable (2) first; a kind query keeps the nearest
     * 10, 20 or 30 (dis 0, 1, 2); then the page asked for. total counts every match.
     */
    private Object shopList(StubServer.Request r) {
        double lat = StubServer.number(r.get("lat")), lon = StubServer.number(r.get("lon"));
        int type = r.getInt("type", -1);
        String name = r.get("na");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : shops) {
            JsonObject shop = e.getAsJsonObject();
            if (type > 0 && shop.get("type").getAsInt() != type) {
                continue;
            }
            if ("1".equals(r.get("opt")) && !shop.get("sname").getAsString().contains(name)) {
                continue;
            }
            found.add(shop);
        }
        if (found.isEmpty()) {
            return status("ResultNull");
        }
        int total = found.size();
        Comparator<JsonObject> nearest = Comparator.comparingDouble(o -> StubServer.km(lat, lon, o.get("lat").getAsDouble(), o.get("lon").getAsDouble()));
        found.sort(nearest);
        if (!"1".equals(r.get("opt"))) {
            int keep = (r.getInt("dis", 0) + 1) * 10;
            found = new ArrayList<>(found.subList(0, Math.min(keep, found.size())));
        }
        String order = r.get("order");
        if ("0".equals(order)) {
            found.sort(Comparator.comparingDouble((JsonObject o) -> -score(o, "sid", "mw")));
        } else if ("1".equals(order)) {
            found.sort(Comparator.comparingInt((JsonObject o) -> -o.get("isDis").getAsInt()));
        } else if ("2".equals(order)) {
            found.sort(Comparator.comparingInt((JsonObject o) -> o.get("isRes").getAsBoolean() ? 0 : 1));
        }
        JsonArray items = new JsonArray();
        for (JsonObject shop : found) {
            JsonObject item = new JsonObject();
            item.addProperty("sid", shop.get("sid").getAsInt());
            item.addProperty("sname", shop.get("sname").getAsString());
            item.addProperty("addr", shop.get("addr").getAsString());
            item.addProperty("mw", mark(shop, "sid", "mw"));
            item.addProperty("url", shop.get("url").getAsString());
            item.addProperty("isRes", shop.get("isRes").getAsBoolean());
            item.addProperty("lon", shop.get("lon").getAsString());
            item.addProperty("lat", shop.get("lat").getAsString());
            item.addProperty("dis", String.format(Locale.US, "%.2f", StubServer.km(lat, lon, shop.get("lat").getAsDouble(), shop.get("lon").getAsDouble())));
            item.addProperty("isDis", shop.get("isDis").getAsString());
            items.add(item);
        }
        JsonObject reply = status("Success");
        reply.addProperty("total", total);
        reply.add("Items", StubServer.page(items, r.getInt("page", 1), r.getInt("pageItemCnt", 10)));
        return reply;
    }

    /**
     * The discount offices of a service type, or whose name holds the search text, nearest first
     * or best rated first (order 1), paged (pageItemCnt 0 means 10); islast is the last page.
     */
    private Object officeList(StubServer.Request r) {
        double lat = StubServer.number(r.get("latitude")), lon = StubServer.number(r.get("longitude"));
        String name = r.get("name");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : StubServer.filter(offices, "serviceType", r.get("serviceType"))) {
            JsonObject office = e.getAsJsonObject();
            if (office.get("name").getAsString().contains(name)) {
                found.add(office);
            }
        }
        if ("1".equals(r.get("order"))) {
            found.sort(Comparator.comparingDouble((JsonObject o) -> -score(o, "id", "monthWord")));
        } else {
            found.sort(Comparator.comparingDouble(o -> StubServer.km(lat, lon, StubServer.number(o.get("latitude").getAsString()), StubServer.number(o.get("longitude").getAsString()))));
        }
        JsonArray list = new JsonArray();
        for (JsonObject office : found) {
            JsonObject item = new JsonObject();
            for (String key : new String[]{"id", "name", "address", "images", "longitude", "latitude"}) {
                item.addProperty(key, office.get(key).getAsString());
            }
            item.addProperty("distance", String.format(Locale.US, "%.2f",
                    StubServer.km(lat, lon, StubServer.number(office.get("latitude").getAsString()), StubServer.number(office.get("longitude").getAsString()))));
            item.addProperty("monthWord", mark(office, "id", "monthWord"));
            list.add(item);
        }
        int size = r.getInt("pageItemCnt", 10);
        if (size <= 0) {
            size = 10;
        }
        JsonObject data = new JsonObject();
        data.addProperty("islast", (list.size() + size - 1) / size);
        data.add("list", StubServer.page(list, r.getInt("pages", 1), size));
        return StubServer.ok(data);
    }

    /** The service figures of a shop or office: people served, visits, communities. */
    private static JsonObject figures(JsonObject place) {
        JsonObject reply = status("Success");
        for (String key : new String[]{"serpeonum", "sernum", "comnum", "bnum", "wnum"}) {
            reply.addProperty(key, place.get(key).getAsString());
        }
        return reply;
    }

    /** The seed rating (worth mwCount votes) averaged with the scores posted since. */
    private double score(JsonObject place, String idKey, String markKey) {
        double sum = place.get(markKey).getAsDouble() * place.get("mwCount").getAsInt();
        int count = place.get("mwCount").getAsInt();
        for (int v : scores.getOrDefault(place.get(idKey).getAsString(), new ArrayList<>())) {
            sum += v;
            count++;
        }
        return count == 0 ? 0 : sum / count;
    }

    private String mark(JsonObject place, String idKey, String markKey) {
        return String.format(Locale.US, "%.1f", score(place, idKey, markKey));
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject status(String status) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        return reply;
    }

    private static JsonObject fail(String msg) {
        JsonObject reply = status("Fail");
        reply.addProperty("msg", msg);
        return reply;
    }
}
