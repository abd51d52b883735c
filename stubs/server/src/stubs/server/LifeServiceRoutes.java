/*
 * Stand-in backend, area life part 2 (r/life): hotline numbers by kind, bus lines for the
 * elderly, banks and senior schools, community health service centres, care homes, care
 * stations and care centres (their service figures) and the service staff of a place. Lists come
 * from data/lifeservice.json, filtered by the request (kind, line name, distance from the
 * caller's position, provider) and paged by its page parameters; places are measured from the
 * position the app sends and come nearest first.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LifeServiceRoutes {
    /** The app's distance choices "0", "1", "2": within 5, 10 and 15 km; anything else: no limit. */
    static final double[] RADIUS_KM = {5, 10, 15};

    LifeServiceRoutes(StubServer s) {
        s.on("/app/getPhoneType", r -> StubServer.ok(s.seed("lifeservice", "phoneTypes")));
        s.on("/app/getPhone", r -> {
            JsonArray phones = StubServer.filter(s.seed("lifeservice", "phones").getAsJsonArray(), "type", r.get("type"));
            JsonObject data = new JsonObject();
            data.addProperty("count", phones.size());
            data.add("list", StubServer.page(phones, r.getInt("pages", 1), r.getInt("pageItemCnt", 10)));
            return StubServer.ok(data);
        });
        s.on("/app/bjtAppZTransitList", r -> {
            JsonArray lines = contains(s.seed("lifeservice", "busLines").getAsJsonArray(), "linename", r.get("linename"));
            JsonObject data = new JsonObject();
            // islast: the number of lines found (the app pages it by tens)
            data.addProperty("islast", lines.size());
            data.add("list", StubServer.page(lines, r.getInt("pages", 1), r.getInt("pageItemCnt", 10)));
            return StubServer.ok(data);
        });
        s.on("/app/bankList", r -> places(s, "banks", "latitude", "longitude", r.get("lat"), r.get("lon"), r.get("distance"), r.getInt("page", 1), r));
        s.on("/app/bjtAppZOldageList", r -> places(s, "schools", "latitude", "longitude", r.get("lat"), r.get("lon"), r.get("distance"), r.getInt("page", 1), r));
        s.on("/app/bjtAppHLifeinfocoreList", r -> places(s, "healthCentres", "weidu", "jingdu", r.get("weidu"), r.get("jingdu"), r.get("dis"), r.getInt("pages", 1), r));
        s.on("/app/bjtAppZBeadhouseList", r -> places(s, "careHomes", "lat", "lon", r.get("lat"), r.get("lon"), r.get("dis"), r.getInt("pages", 1), r));
        s.on("/app/bjtAppZPostretirementList", r -> places(s, "careStations", "lat", "lon", r.get("lat"), r.get("lon"), r.get("dis"), r.getInt("pages", 1), r));
        // Care centres: a raw body {status, total, Items}, the new server's form (lon, lat, dis as
        // strings, photos joined by "|").
        s.on("/app/getCareCenterList", r -> {
            JsonArray found = near(s.seed("lifeservice", "careCentres").getAsJsonArray(), "lat", "lon", r.get("lat"), r.get("lon"), r.get("dis"), "dis");
            JsonObject reply = new JsonObject();
            if (found.size() == 0) {
                reply.addProperty("status", "ResultNull");
                return reply;
            }
            JsonArray items = StubServer.page(found, r.getInt("page", 1), r.getInt("pageItemCnt", 10));
            for (JsonElement item : items) {
                JsonObject o = item.getAsJsonObject();
                o.addProperty("lon", o.get("lon").getAsString());
                o.addProperty("lat", o.get("lat").getAsString());
                o.addProperty("dis", o.get("dis").getAsString());
            }
            reply.addProperty("status", "Success");
            reply.addProperty("total", found.size());
            reply.add("Items", items);
            return reply;
        });
        // The figures of a place (its unitNo): people served, times served, staff.
        s.on("/app/servicePersonal", r -> {
            String unit = r.get("id");
            if (unit.isEmpty()) {
                return StubServer.fail("缺少机构编号");
            }
            Set<String> elders = new HashSet<>();
            int times = 0;
            for (JsonElement record : StubServer.filter(s.seed("lifeservice", "serviceRecords").getAsJsonArray(), "unitNo", unit)) {
                elders.add(record.getAsJsonObject().get("elder").getAsString());
                times++;
            }
            JsonObject data = new JsonObject();
            data.addProperty("numberPeople", String.valueOf(elders.size()));
            data.addProperty("personTime", String.valueOf(times));
            data.addProperty("totalNumber", String.valueOf(StubServer.filter(s.seed("lifeservice", "servicePersons").getAsJsonArray(), "providerCode", unit).size()));
            return StubServer.ok(data);
        });
        s.on("/app/queryBjtAppTPersonal", r -> {
            String provider = r.get("providerId");
            JsonArray persons = provider.isEmpty() ? new JsonArray() : StubServer.filter(s.seed("lifeservice", "servicePersons").getAsJsonArray(), "providerCode", provider);
            int size = Math.max(r.getInt("pageItemCnt", 10), 1);
            JsonObject data = new JsonObject();
            // isLast: the number of pages
            data.addProperty("isLast", (persons.size() + size - 1) / size);
            data.add("list", StubServer.page(persons, r.getInt("pages", 1), size));
            return StubServer.ok(data);
        });
    }

    /** A place list in the {count, list} form, nearest first, within the distance chosen. */
    private static JsonObject places(StubServer s, String key, String latField, String lonField, String lat, String lon, String choice, int page, StubServer.Request r) {
        JsonArray found = near(s.seed("lifeservice", key).getAsJsonArray(), latField, lonField, lat, lon, choice, "distance");
        JsonObject data = new JsonObject();
        data.addProperty("count", found.size());
        data.add("list", StubServer.page(found, page, r.getInt("pageItemCnt", 10)));
        return StubServer.ok(data);
    }

    /**
     * The places within the chosen radius of (lat, lon), each given its distance in km (2
     * decimals) under disField, nearest first. Without a position no distance is given.
     */
    static JsonArray near(JsonArray list, String latField, String lonField, String lat, String lon, String choice, String disField) {
        double myLat = StubServer.number(lat);
        double myLon = StubServer.number(lon);
        boolean located = myLat != 0 && myLon != 0;
        double radius = Double.MAX_VALUE;
        if (choice != null && choice.matches("[012]")) {
            radius = RADIUS_KM[Integer.parseInt(choice)];
        }
        List<JsonObject> kept = new ArrayList<>();
        for (JsonElement e : list) {
            JsonObject place = e.getAsJsonObject();
            if (located) {
                double km = Math.round(StubServer.km(myLat, myLon, place.get(latField).getAsDouble(), place.get(lonField).getAsDouble()) * 100) / 100.0;
                if (km > radius) {
                    continue;
                }
                place.addProperty(disField, km);
            }
            kept.add(place);
        }
        if (located) {
            kept.sort((a, b) -> Double.compare(a.get(disField).getAsDouble(), b.get(disField).getAsDouble()));
        }
        JsonArray out = new JsonArray();
        kept.forEach(out::add);
        return out;
    }

    /** The items whose field holds the keyword; all of them when it is empty. */
    static JsonArray contains(JsonArray list, String field, String keyword) {
        if (keyword == null || keyword.isEmpty()) {
            return list;
        }
        JsonArray matched = new JsonArray();
        for (JsonElement item : list) {
            if (item.getAsJsonObject().get(field).getAsString().contains(keyword)) {
                matched.add(item);
            }
        }
        return matched;
    }
}
