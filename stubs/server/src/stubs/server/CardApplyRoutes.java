/*
 * Stand-in backend, cardapply area: applying for a Beijing Tong card and changing the
 * application. Card types, issuing offices, the district/street/community tree, the birth-date
 * rule and the population register come from data/cardapply.json. Uploaded photos (Base64 in the
 * form field "imges") are decoded, checked to be images and kept in memory under the path the
 * app gets back; submitted applications are kept (seeded with data/cardapply.json's
 * "applications") so that the check before applying and the lookup for changes find them.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class CardApplyRoutes {
    /** Uploaded photos: the path handed back to the app to the image's bytes. */
    public final Map<String, byte[]> photos = new ConcurrentHashMap<>();
    /** Kept applications, by the document number ("card"). */
    public final Map<String, JsonObject> applications = new ConcurrentHashMap<>();

    private final StubServer s;
    private final AtomicInteger ids = new AtomicInteger(100);

    CardApplyRoutes(StubServer s) {
        this.s = s;
        for (JsonElement a : s.seed("cardapply", "applications").getAsJsonArray()) {
            JsonObject app = a.getAsJsonObject();
            applications.put(app.get("card").getAsString(), app);
        }
        s.on("/app/getCardmakingCardType", r -> {
            List<JsonElement> types = new ArrayList<>();
            s.seed("cardapply", "cardTypes").getAsJsonArray().forEach(types::add);
            types.sort(Comparator.comparingInt(t -> t.getAsJsonObject().get("sort").getAsInt()));
            return StubServer.ok(types);
        });
        s.on("/app/getIdcradDept", r -> StubServer.ok(s.seed("cardapply", "depts")));
        s.on("/app/getCommunityList", r -> {
            String parentId = r.get("parentId");
            if (r.params.containsKey("parentId") && parentId.isEmpty()) {
                return StubServer.fail("请先选择上一级");
            }
            JsonObject reply = StubServer.ok(StubServer.filter(s.seed("cardapply", "places").getAsJsonArray(), "parentId",
                    parentId.isEmpty() ? "0" : parentId));
            // The tip the bed form shows when a place that is not open ("yesNo" 0) is picked.
            reply.addProperty("msg", s.seed("cardapply", "placeClosedMsg").getAsString());
            return reply;
        });
        s.on("/app/eGrBusinessCardPrintingDate", r -> {
            JsonObject range = new JsonObject();
            range.addProperty("eGrDateBegin", earliestBirth().toString());
            range.addProperty("eGrDateEnd", latestBirth().toString());
            return StubServer.ok(range);
        });
        s.on("/app/bjtAppHCardmakingVerifi", this::verify);
        s.on("/app/savePictureImges", this::upload);
        s.on("/app/bjtAppHCardmakingSave", this::save);
        s.on("/app/getByCardBjtAppHCardmaking", r -> {
            JsonObject app = applications.get(r.get("card").trim());
            if (app == null) {
                return StubServer.fail("未查询到该证件的制卡申请");
            }
            return StubServer.ok(withNames(app));
        });
    }

    /** Whether a card may be applied for: 1 yes, 0 no (msg says why), 2 only after a manual check. */
    private Object verify(StubServer.Request r) {
        String card = r.get("card").trim();
        String type = r.get("cardType");
        if (card.isEmpty() || label(type) == null) {
            return StubServer.fail("请选择证件类型并填写证件号码");
        }
        if (applications.containsKey(card)) {
            return StubServer.fail("该证件已提交过制卡申请，如需修改请选择修改申请信息");
        }
        boolean mainland = contains(s.seed("cardapply", "mainlandTypes").getAsJsonArray(), type);
        if (mainland && contains(s.seed("cardapply", "register").getAsJsonArray(), card.toUpperCase())) {
            String digits = card.length() == 18 ? card.substring(6, 14) : "19" + card.substring(6, 12);
            LocalDate birth = LocalDate.parse(digits, DateTimeFormatter.BASIC_ISO_DATE);
            if (birth.isAfter(latestBirth())) {
                return StubServer.fail("未满" + minAge() + "周岁，暂不能申请制卡");
            }
            return StubServer.ok("");
        }
        JsonObject manual = new JsonObject();
        manual.addProperty("result", 2);
        manual.addProperty("msg", "需要人工比对");
        return manual;
    }

    private Object upload(StubServer.Request r) {
        String name = r.get("card").trim();
        // The form decoding turns a Base64 '+' sent unescaped into a space.
        String base64 = r.get("imges").replace(' ', '+');
        if (name.isEmpty() || base64.isEmpty() || "null".equals(base64)) {
            return StubServer.fail("照片为空");
        }
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(base64);
            if (ImageIO.read(new ByteArrayInputStream(bytes)) == null) {
                return StubServer.fail("照片格式有误");
            }
        } catch (Exception e) {
            return StubServer.fail("照片格式有误");
        }
        String path = photoPath(name);
        photos.put(path, bytes);
        return StubServer.ok(path);
    }

    /** Where an uploaded photo is kept, by the name the app gives it. */
    static String photoPath(String name) {
        return "/userfiles/" + name + ".jpg";
    }

    /** A new application, or (with "id") the change of a kept one. */
    private Object save(StubServer.Request r) {
        String id = r.get("id");
        JsonObject app;
        if (id.isEmpty()) {
            String card = r.get("card").trim();
            if (card.isEmpty() || label(r.get("cardType")) == null) {
                return StubServer.fail("证件信息不全");
            }
            if (applications.containsKey(card)) {
                return StubServer.fail("该证件已提交过制卡申请");
            }
            app = new JsonObject();
            app.addProperty("id", "a" + ids.incrementAndGet());
        } else {
            app = null;
            for (JsonObject kept : applications.values()) {
                if (id.equals(kept.get("id").getAsString())) {
                    app = kept;
                }
            }
            if (app == null) {
                return StubServer.fail("未找到该制卡申请");
            }
            if (!app.get("card").getAsString().equals(r.get("card").trim())) {
                return StubServer.fail("证件号码与申请不符");
            }
        }
        for (String key : new String[]{"name", "sex", "age", "portrait", "documentPhoto1", "residenceCountyId",
                "residenceStreetId", "residenceCommunityId", "residenceAddress", "phone"}) {
            String value = r.params.containsKey(key) ? r.get(key) : (app.has(key) ? app.get(key).getAsString() : "");
            if (value.isEmpty() || "null".equals(value)) {
                return StubServer.fail("申请信息不全: " + key);
            }
        }
        for (String key : new String[]{"portrait", "documentPhoto1", "documentPhoto2", "documentPhoto3"}) {
            String path = r.get(key);
            if (!path.isEmpty() && !photos.containsKey(path) && !(app.has(key) && path.equals(app.get(key).getAsString()))) {
                return StubServer.fail("照片未上传成功，请重新上传");
            }
        }
        String birth = r.get("age");
        if (!birth.isEmpty()) {
            try {
                LocalDate date = LocalDate.parse(birth);
                if (date.isBefore(earliestBirth()) || date.isAfter(latestBirth())) {
                    return StubServer.fail("出生日期不符合办卡条件（须年满" + minAge() + "周岁）");
                }
            } catch (DateTimeParseException e) {
                return StubServer.fail("出生日期有误");
            }
        }
        synchronized (this) {
            for (Map.Entry<String, String> e : r.params.entrySet()) {
                if (!e.getKey().equals("token") && !e.getKey().equals("id") && !"null".equals(e.getValue())) {
                    app.addProperty(e.getKey(), e.getValue());
                }
            }
            app.addProperty("auditStatus", "0");
            applications.put(app.get("card").getAsString(), app);
        }
        return StubServer.ok("");
    }

    /** The application as the lookup answers it, with the names of its type and places. */
    private JsonObject withNames(JsonObject app) {
        JsonObject out = app.deepCopy();
        out.addProperty("cardTypeName", label(str(app, "cardType")));
        for (String prefix : new String[]{"household", "residence"}) {
            for (String level : new String[]{"County", "Street", "Community"}) {
                out.addProperty(prefix + level + "Name", placeName(str(app, prefix + level + "Id")));
            }
        }
        return out;
    }

    private String label(String typeValue) {
        for (JsonElement t : s.seed("cardapply", "cardTypes").getAsJsonArray()) {
            if (t.getAsJsonObject().get("value").getAsString().equals(typeValue)) {
                return t.getAsJsonObject().get("label").getAsString();
            }
        }
        return null;
    }

    private String placeName(String id) {
        for (JsonElement p : s.seed("cardapply", "places").getAsJsonArray()) {
            if (p.getAsJsonObject().get("id").getAsString().equals(id)) {
                return p.getAsJsonObject().get("name").getAsString();
            }
        }
        return "";
    }

    private int minAge() {
        return s.seed("cardapply", "birthRule").getAsJsonObject().get("minAge").getAsInt();
    }

    private LocalDate earliestBirth() {
        return LocalDate.parse(s.seed("cardapply", "birthRule").getAsJsonObject().get("earliest").getAsString());
    }

    /** The latest birth date that may apply: today, minAge years ago. */
    private LocalDate latestBirth() {
        return LocalDate.now().minusYears(minAge());
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static boolean contains(JsonArray list, String value) {
        for (JsonElement e : list) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }
}
