/*
 * Stand-in backend, area life (part 1): parks, museums, libraries, community health stations,
 * the policy bulletin and the living guide's daily prices. Seeds in data/life.json. Place lists
 * answer the raw {status, total, Items} body the screens parse: each place gets its distance in
 * km from the request's lat/lon, the "dis" choice 0/1/2 keeps those within 5/10/15 km, nearest
 * first, paged by page/pageItemCnt; none left answers "ResultNull". Details by pid.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class LifeRoutes {
    LifeRoutes(StubServer s) {
        s.on("/app/parkList", r -> places(s, "parks", "pid", r));
        s.on("/app/getParkInfo", r -> detail(s, "parks", "pid", r.get("pid")));
        s.on("/app/bjtAppHMuseumList", r -> places(s, "museums", "pid", r));
        s.on("/app/getBjtAppHMuseum", r -> detail(s, "museums", "pid", r.get("pid")));
        s.on("/app/bjtAppHLibraryList", r -> places(s, "libraries", "pid", r));
        s.on("/app/getBjtAppHLibrary", r -> detail(s, "libraries", "pid", r.get("pid")));
        s.on("/app/lifeServer", r -> places(s, "healthStations", "sid", r));
        // Policy bulletin: the items of the type asked for, newest first as seeded, paged.
        s.on("/app/generalInfo", r -> {
            JsonArray found = StubServer.filter(s.seed("life", "policies").getAsJsonArray(), "type", r.get("type"));
            JsonArray items = new JsonArray();
            for (JsonElement e : StubServer.page(found, r.getInt("page", 1), r.getInt("pageItemCnt", 10))) {
                JsonObject p = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("gid", p.get("gid").getAsString());
                item.addProperty("title", p.get("title").getAsString());
                item.addProperty("url", "app/generalInfoPage?gid=" + p.get("gid").getAsString());
                items.add(item);
            }
            return listReply(found.size(), items);
        });
        // The page a policy item links to (the detail WebView loads it).
        s.on("/app/generalInfoPage", r -> {
            for (JsonElement e : s.seed("life", "policies").getAsJsonArray()) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("gid").getAsString().equals(r.get("gid"))) {
                    return "<html><body><h3>" + p.get("title").getAsString() + "</h3><p>"
                            + p.get("content").getAsString() + "</p></body></html>";
                }
            }
            return "<html><body>该信息不存在</body></html>";
        });
        // Living guide: today's prices, paged.
        s.on("/app/bjtAppHDailyPriceList", r -> {
            JsonArray prices = s.seed("life", "prices").getAsJsonArray();
            return listReply(prices.size(), StubServer.page(prices, r.getInt("page", 1), r.getInt("pageItemCnt", 10)));
        });
    }

    private static JsonObject listReply(int total, JsonArray items) {
        JsonObject reply = new JsonObject();
        if (total == 0) {
            reply.addProperty("status", "ResultNull");
            return reply;
        }
        reply.addProperty("status", "Success");
        reply.addProperty("total", total);
        reply.add("Items", items);
        return reply;
    }

    /** A place list in the new server's form: ids, lon, lat and dis as strings, photos joined by "|". */
    private static JsonObject places(StubServer s, String key, String idField, StubServer.Request r) {
        double lat = StubServer.number(r.get("lat"));
        double lon = StubServer.number(r.get("lon"));
        String choice = r.get("dis");
        double radius = choice.matches("[012]") ? LifeServiceRoutes.RADIUS_KM[Integer.parseInt(choice)] : Double.MAX_VALUE;
        List<JsonObject> kept = new ArrayList<>();
        for (JsonElement e : s.seed("life", key).getAsJsonArray()) {
            JsonObject place = e.getAsJsonObject();
            double km = Math.round(StubServer.km(lat, lon, place.get("lat").getAsDouble(), place.get("lon").getAsDouble()) * 10) / 10.0;
            if (km > radius) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty(idField, place.get("id").getAsString());
            item.addProperty(idField.equals("sid") ? "sname" : "pname", place.get("name").getAsString());
            item.addProperty("addr", place.get("addr").getAsString());
            item.addProperty("url", place.get("url").getAsString());
            item.addProperty("lon", place.get("lon").getAsString());
            item.addProperty("lat", place.get("lat").getAsString());
            item.addProperty("dis", String.valueOf(km));
            if (place.has("phone")) {
                item.addProperty("phone", place.get("phone").getAsString());
            }
            item.addProperty("remark", place.has("free") ? place.get("free").getAsString() : "");
            kept.add(item);
        }
        kept.sort((a, b) -> Double.compare(a.get("dis").getAsDouble(), b.get("dis").getAsDouble()));
        JsonArray found = new JsonArray();
        kept.forEach(found::add);
        return listReply(found.size(), StubServer.page(found, r.getInt("page", 1), r.getInt("pageItemCnt", 10)));
    }

    /** One place's details: tel, price, time, features. */
    private static JsonObject detail(StubServer s, String key, String idField, String id) {
        JsonObject reply = new JsonObject();
        for (JsonElement e : s.seed("life", key).getAsJsonArray()) {
            JsonObject place = e.getAsJsonObject();
            if (place.get("id").getAsString().equals(id)) {
                reply.addProperty("status", "Success");
                reply.addProperty("tel", place.get("tel").getAsString());
                reply.addProperty("price", place.get("price").getAsString());
                reply.addProperty("time", place.get("time").getAsString());
                reply.addProperty("features", place.get("features").getAsString());
                return reply;
            }
        }
        reply.addProperty("status", "Fail");
        reply.addProperty("msg", "未找到该场馆信息");
        return reply;
    }
}
