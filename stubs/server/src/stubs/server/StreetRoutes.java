/*
 * Stand-in backend, street area: districts and their streets, the disability service units of a
 * street (paged) with their detail, the service items, the service providers living in a street
 * (paged, with coordinates) with their detail and service kinds, and the older street service
 * (SfxNetPSrv.do?_method=...) that lists a street's providers. Seeded from data/street.json. The
 * providers are the service shops of kind 7764 and share their sids with the shops area, whose
 * handlers of /AdrGenerManagerService.asmx (evaluat, servProInfo, indexOfLove) keep and answer
 * their ratings.
 *
 * These callers parse {"iResult":"0","msg":"","strResult":...}: "0" is success, "2" carries a
 * message the screen shows in a dialog.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class StreetRoutes {
    static final String OLD_SERVICE = "/SfxNetSPSrv/XOS/SfxNetSP/SfxNetPSrv.do";

    private final JsonArray districts;
    private final JsonArray streets;
    private final JsonArray items;
    private final JsonArray providers;
    private final JsonArray certificates;

    StreetRoutes(StubServer s) {
        districts = s.seed("street", "districts").getAsJsonArray();
        streets = s.seed("street", "streets").getAsJsonArray();
        items = s.seed("street", "items").getAsJsonArray();
        providers = s.seed("street", "providers").getAsJsonArray();
        certificates = s.seed("street", "certificates").getAsJsonArray();

        s.on("/app/getCountyInfo", r -> reply(names(districts)));
        s.on("/app/getStreetInfo", r -> {
            if (find(districts, r.get("arg1")) == null) {
                return message("未找到该区县的街道信息");
            }
            return reply(names(StubServer.filter(streets, "DISTRICT", r.get("arg1"))));
        });

        s.on("/externalApp/bjtAppZDisabilityList", r -> {
            if (find(streets, r.get("street")) == null) {
                return message("请先选择区县和街道");
            }
            return page(StubServer.filter(certificates, "STREET", r.get("street")), r.getInt("pages", 1), r.getInt("pageItemCnt", 10));
        });
        s.on("/externalApp/getBjtAppZDisability", r -> {
            JsonObject unit = find(certificates, r.get("id"));
            return unit == null ? message("该服务单位不存在") : reply(withItems(unit));
        });
        s.on("/externalApp/getBjtAppZServiceitems", this::item);

        s.on("/externalApp/getServiceProvider", r -> {
            if (find(streets, r.get("residenceStreetId")) == null) {
                return message("请先选择区县和街道");
            }
            return page(StubServer.filter(providers, "STREET", r.get("residenceStreetId")), r.getInt("pages", 1), r.getInt("pageItemCnt", 10));
        });
        s.on("/externalApp/getServiceType", r -> {
            JsonObject provider = find(providers, r.get("residenceStreetId"));
            return provider == null ? message("该服务单位不存在") : reply(withItems(provider));
        });
        s.on("/externalApp/getServiceTypeById", this::item);

        // The older service: arg1 is "city,district,street"; arg2 a page of 10, 0 for all.
        s.onPath(OLD_SERVICE, r -> {
            if (!"GetSUDataByStreetId".equals(r.get("_method"))) {
                return message("不支持的方法：" + r.get("_method"));
            }
            String[] ids = r.get("arg1").split(",");
            String street = ids[ids.length - 1];
            if (find(streets, street) == null) {
                return message("请先选择区县和街道");
            }
            JsonArray mine = StubServer.filter(providers, "STREET", street);
            int pageNo = r.getInt("arg2", 0);
            return page(mine, Math.max(pageNo, 1), pageNo == 0 ? Math.max(mine.size(), 1) : 10);
        });
    }

    private Object item(StubServer.Request r) {
        JsonObject item = find(items, r.get("id"));
        return item == null ? message("该服务项目不存在") : reply(item);
    }

    /** A unit or provider with its service items written out in place of their ids. */
    private JsonObject withItems(JsonObject place) {
        JsonObject out = place.deepCopy();
        JsonArray list = new JsonArray();
        for (JsonElement id : place.getAsJsonArray("SERVICEITEM")) {
            JsonObject item = find(items, id.getAsString());
            if (item != null) {
                list.add(item);
            }
        }
        out.add("SERVICEITEM", list);
        return out;
    }

    /** One page of a list, with the page asked for and the number of pages. */
    private static JsonObject page(JsonArray list, int pageNo, int size) {
        JsonObject result = new JsonObject();
        result.addProperty("currentPage", pageNo);
        result.addProperty("pageCount", (list.size() + size - 1) / size);
        result.addProperty("total", list.size());
        result.add("data", StubServer.page(list, pageNo, size));
        return reply(result);
    }

    private static JsonArray names(JsonArray list) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            JsonObject o = new JsonObject();
            o.add("ID", e.getAsJsonObject().get("ID"));
            o.add("NAME", e.getAsJsonObject().get("NAME"));
            out.add(o);
        }
        return out;
    }

    private static JsonObject find(JsonArray list, String id) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("ID").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject reply(JsonElement strResult) {
        JsonObject reply = new JsonObject();
        reply.addProperty("iResult", "0");
        reply.addProperty("msg", "");
        reply.add("strResult", strResult);
        return reply;
    }

    private static JsonObject message(String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("iResult", "2");
        reply.addProperty("msg", msg);
        return reply;
    }
}
