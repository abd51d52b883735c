/*
 * Stand-in backend, family area: the 999 first-aid agreement (/healthy/app/getAgreement,
 * /healthy/app/setAgreement), one per login number (logTel). Agreements live in memory, seeded
 * from data/family.json. getAgreement answers the kept agreement as a bare JSON object, or an
 * empty body when the number has none (the app then opens a blank form); setAgreement keeps the
 * posted fields under the number, keeping its id, and answers the bare text 保存成功.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class FamilyRoutes {
    /** The fields of an agreement that setAgreement posts and getAgreement answers. */
    static final String[] FIELDS = {"name", "sex", "birthday", "telphone", "telNum", "bloodType",
            "identityNum", "homeAddr", "addrFeature", "uintName", "assiHosOne", "prevHistory",
            "contactsOne", "relationMobileOne", "relationOne", "contactsTwo", "relationMobileTwo",
            "relationTwo", "bjtCard", "homePhone"};

    /** Login number to its agreement. */
    public final Map<String, JsonObject> agreements = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);

    FamilyRoutes(StubServer s) {
        for (JsonElement e : s.seed("family", "agreements").getAsJsonArray()) {
            JsonObject a = e.getAsJsonObject();
            agreements.put(a.remove("logTel").getAsString(), a);
            nextId.set(Math.max(nextId.get(), a.get("id").getAsInt() + 1));
        }
        s.on("/app/getAgreement", r -> {
            JsonObject a = agreements.get(r.get("logTel"));
            return a == null ? "" : a;
        });
        s.on("/app/setAgreement", r -> {
            String tel = r.get("logTel");
            if (tel.isEmpty() || r.get("name").isEmpty() || r.get("identityNum").isEmpty()) {
                return "保存失败";
            }
            JsonObject old = agreements.get(tel);
            if (!r.get("id").isEmpty() && (old == null || !r.get("id").equals(old.get("id").getAsString()))) {
                return "保存失败";
            }
            JsonObject a = new JsonObject();
            a.addProperty("id", old == null ? String.valueOf(nextId.getAndIncrement()) : old.get("id").getAsString());
            for (String field : FIELDS) {
                if (!r.get(field).isEmpty()) {
                    a.addProperty(field, r.get(field));
                }
            }
            agreements.put(tel, a);
            return "保存成功";
        });
    }
}
