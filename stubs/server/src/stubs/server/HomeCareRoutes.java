/*
 * Stand-in backend, homecare area: home-bed and disability-assessment applications (their
 * community tree and photo uploads are CardApplyRoutes'), the self-assessment test,
 * housekeeping orders, and the bed monitor's own server (/pensionBed/...: sleep state, icon
 * legend, warnings and the daily statistics page). Seeds come from data/homecare.json;
 * applications, assessment answers and orders that the app posts are kept in memory so
 * that later requests see them.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class HomeCareRoutes {
    /** The bed monitor's path prefix (HttpUrls.CW_ADDRESS). */
    static final String CW = "/pensionBed/merchantApp";
    static final String[] DIMENSIONS = {"日常生活活动", "精神状态", "感知觉与沟通", "社会参与"};

    /** Kept applications by type ("1" disability assessment, "2" home bed) and ID number. */
    public final Map<String, JsonObject> applications = new ConcurrentHashMap<>();
    /** Submitted self-assessments: who, the answers and the scored result. */
    public final List<JsonObject> assessments = new CopyOnWriteArrayList<>();
    /** Housekeeping orders, seeded and submitted. */
    public final List<JsonObject> orders = new CopyOnWriteArrayList<>();
    /** The bed monitor's warnings. */
    public final List<JsonObject> warnings = new CopyOnWriteArrayList<>();

    private final StubServer s;
    private final AtomicInteger orderSeq = new AtomicInteger(1);

    HomeCareRoutes(StubServer s) {
        this.s = s;
        for (JsonElement a : s.seed("homecare", "applications").getAsJsonArray()) {
            JsonObject app = a.getAsJsonObject();
            applications.put(key(app.get("type").getAsString(), app.get("card").getAsString()), app);
        }
        s.seed("homecare", "orders").getAsJsonArray().forEach(o -> orders.add(o.getAsJsonObject()));
        s.seed("homecare", "warnings").getAsJsonArray().forEach(w -> warnings.add(w.getAsJsonObject()));

        s.on("/assessmentapp/getCardInfoBySfzh", this::applicationInfo);
        s.on("/assessmentapp/bjtAppPTheelderlySave", this::apply);
        s.on("/assessmentapp/getPProblemList", this::questions);
        s.on("/assessmentapp/problemCollectionSave", this::scoreAssessment);

        s.on("/app/specialTypeId", r -> items(s.seed("homecare", "productTypes").getAsJsonArray(), -1));
        s.on("/app/productList", this::products);
        s.on("/app/getProductAddrInfo", r -> items(s.seed("homecare", "pickupAddresses").getAsJsonArray(), -1));
        s.on("/app/commitSpecial", this::commitOrder);
        s.on("/app/getEvaudList", this::orderList);
        s.on("/app/getEvaudInfo", this::orderDetail);

        s.onPath(CW + "/sleepconditionList", this::sleepCondition);
        s.onPath(CW + "//equipmentState", r -> StubServer.ok(s.seed("homecare", "icons")));
        s.onPath(CW + "/warningType", r -> StubServer.ok(s.seed("homecare", "warningTypes")));
        s.onPath(CW + "/warningDataAppList", this::warningList);
        s.onPath("/pensionBed/f/visit/statistics/dailyBedStatistics.html", this::dailyStatistics);
    }

    private static String key(String type, String card) {
        return type + ":" + card.toUpperCase();
    }

    // ---- applications (home bed "2", disability assessment "1") ----

    /** result 1: may apply (data: the register's details, or ""); 2: applied (data: its state); 0: may not. */
    private Object applicationInfo(StubServer.Request r) {
        String card = r.get("sfzh").trim().toUpperCase();
        String type = r.get("type");
        if (!card.matches("\\d{17}[\\dX]")) {
            return StubServer.fail("请输入正确的身份证号");
        }
        JsonObject app = applications.get(key(type, card));
        if (app != null) {
            JsonObject data = new JsonObject();
            for (String k : new String[]{"name", "state", "auditOpinion", "evaluationState", "assessmentResults"}) {
                if (app.has(k)) {
                    data.add(k, app.get(k));
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("result", 2);
            reply.addProperty("msg", "待审核".equals(app.get("state").getAsString()) ? "您的申请正在审核中，请耐心等待" : "您已提交过申请");
            reply.add("data", data);
            return reply;
        }
        int minAge = s.seed("homecare", "minAge").getAsInt();
        LocalDate birth = LocalDate.parse(card.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        if (birth.plusYears(minAge).isAfter(LocalDate.now())) {
            return StubServer.fail("申请人须年满" + minAge + "周岁");
        }
        for (JsonElement e : s.seed("homecare", "elders").getAsJsonArray()) {
            if (card.equals(e.getAsJsonObject().get("card").getAsString())) {
                return StubServer.ok(e);
            }
        }
        return StubServer.ok("");
    }

    private Object apply(StubServer.Request r) {
        String type = r.get("type");
        String card = r.get("card").trim().toUpperCase();
        if (!"1".equals(type) && !"2".equals(type)) {
            return StubServer.fail("申请类型有误");
        }
        if (card.isEmpty() || r.get("name").trim().isEmpty()) {
            return StubServer.fail("请填写身份证号和姓名");
        }
        String tel = "2".equals(type) ? r.get("contactsTel") : r.get("contacterMobilel");
        String check = s.start.checkSms(tel, r.get("encode"));
        if (check != null) {
            return StubServer.fail(check);
        }
        JsonObject app = new JsonObject();
        r.params.forEach((k, v) -> {
            if (!"token".equals(k) && !"encode".equals(k)) {
                app.addProperty(k, v);
            }
        });
        app.addProperty("card", card);
        app.addProperty("state", "待审核");
        if ("1".equals(type)) {
            app.addProperty("evaluationState", "未评估");
            app.addProperty("assessmentResults", "无");
            JsonArray pics = new JsonArray();
            for (String page : new String[]{"01", "02"}) {
                String path = CardApplyRoutes.photoPath(card + page);
                if (s.cardApply.photos.containsKey(path)) {
                    pics.add(path);
                }
            }
            app.add("photos", pics);
        }
        if (applications.putIfAbsent(key(type, card), app) != null) {
            return StubServer.fail("该身份证号已提交过申请，请勿重复提交");
        }
        s.start.smsCodes.remove(tel);
        return StubServer.ok("");
    }



    // ---- the self-assessment ----

    private Object questions(StubServer.Request r) {
        String parentId = r.get("parentId");
        JsonArray list = new JsonArray();
        for (JsonElement e : s.seed("homecare", "questions").getAsJsonArray()) {
            JsonObject q = e.getAsJsonObject();
            if (parentId.equals(s.seed("homecare", "assessRoot").getAsString())) {
                list.add(item(q.get("id").getAsString(), "1", q.get("content").getAsString()));
            } else if (parentId.equals(q.get("id").getAsString())) {
                for (JsonElement o : q.getAsJsonArray("options")) {
                    list.add(item(o.getAsJsonObject().get("id").getAsString(), "2", o.getAsJsonObject().get("content").getAsString()));
                }
            }
        }
        return StubServer.ok(list);
    }

    private static JsonObject item(String id, String type, String content) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("type", type);
        o.addProperty("content", content);
        return o;
    }

    /** Grades each dimension by the worst answer in it, then the ability level from the four grades. */
    private Object scoreAssessment(StubServer.Request r) {
        String[] problems = r.get("problemId").split(",");
        String[] answers = r.get("answerId").split(",");
        Map<String, Integer> grades = new LinkedHashMap<>();
        for (JsonElement e : s.seed("homecare", "questions").getAsJsonArray()) {
            JsonObject q = e.getAsJsonObject();
            Integer grade = null;
            for (int i = 0; i < problems.length && i < answers.length; i++) {
                if (!problems[i].equals(q.get("id").getAsString())) {
                    continue;
                }
                for (JsonElement o : q.getAsJsonArray("options")) {
                    if (answers[i].equals(o.getAsJsonObject().get("id").getAsString())) {
                        grade = o.getAsJsonObject().get("grade").getAsInt();
                    }
                }
            }
            if (grade == null) {
                return StubServer.fail("请回答全部问题后再提交");
            }
            grades.merge(q.get("dimension").getAsString(), grade, Math::max);
        }
        int a = grades.getOrDefault(DIMENSIONS[0], 0), m = grades.getOrDefault(DIMENSIONS[1], 0);
        int c = grades.getOrDefault(DIMENSIONS[2], 0), p = grades.getOrDefault(DIMENSIONS[3], 0);
        StringBuilder result = new StringBuilder();
        for (String d : DIMENSIONS) {
            result.append(d).append("：").append(grades.getOrDefault(d, 0)).append("级,");
        }
        result.append("能力等级：").append(level(a, m, c, p));
        JsonObject kept = new JsonObject();
        kept.addProperty("user", r.get("createBy.id"));
        kept.addProperty("problemId", r.get("problemId"));
        kept.addProperty("answerId", r.get("answerId"));
        kept.addProperty("result", result.toString());
        assessments.add(kept);
        return StubServer.ok(result.toString());
    }

    /** The ability level of MZ/T 039 from the grades of daily living, mind, senses and social life. */
    static String level(int a, int m, int c, int p) {
        int worst = Math.max(m, Math.max(c, p));
        if (a == 0 && m == 0 && c == 0 && p <= 1) {
            return "能力完好";
        }
        if (a == 3 || (a == 2 && m == 2 && c == 2) || (a == 2 && worst == 3)) {
            return "重度失能";
        }
        if (a == 2 || (a == 1 && ((m == 2 && c == 2 && p == 2) || worst == 3))) {
            return "中度失能";
        }
        return "轻度失能";
    }

    // ---- housekeeping orders: the older {"status","Items"} replies ----

    private static JsonObject items(JsonArray list, int total) {
        JsonObject reply = new JsonObject();
        if (list.size() == 0) {
            reply.addProperty("status", "ResultNull");
            return reply;
        }
        reply.addProperty("status", "Success");
        if (total >= 0) {
            reply.addProperty("total", total);
        }
        reply.add("Items", list);
        return reply;
    }

    private JsonObject product(String pid) {
        for (JsonElement e : s.seed("homecare", "products").getAsJsonArray()) {
            if (e.getAsJsonObject().get("pid").getAsString().equals(pid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private Object products(StubServer.Request r) {
        JsonArray list = StubServer.filter(s.seed("homecare", "products").getAsJsonArray(), "tid", r.get("pid"));
        return items(StubServer.page(list, r.getInt("page", 1), r.getInt("pageItemCnt", 10)), list.size());
    }

    private Object commitOrder(StubServer.Request r) {
        JsonObject product = product(r.get("pid"));
        if (product == null) {
            return StubServer.fail("商品不存在");
        }
        int num = r.getInt("num", 0);
        if (num <= 0) {
            return StubServer.fail("请填写购买的商品数量");
        }
        if (r.get("name").trim().isEmpty() || !r.get("telNum").matches("\\d{11}") || !r.get("bnum").matches("\\d{12}") || r.get("addr").trim().isEmpty()) {
            return StubServer.fail("请填写完整的联系信息");
        }
        String price = product.get("price").getAsString();
        String total = price.matches("\\d+(\\.\\d+)?") ? String.valueOf(Double.parseDouble(price) * num) : price;
        String today = LocalDate.now().toString();
        JsonObject order = new JsonObject();
        order.addProperty("eid", "E" + (orders.size() + 1));
        order.addProperty("evauNum", "FW" + today.replace("-", "") + String.format("%04d", orderSeq.getAndIncrement()));
        order.addProperty("logtelnum", r.get("logtelnum"));
        order.addProperty("userName", r.get("name"));
        order.addProperty("telNum", r.get("telNum"));
        order.addProperty("bankNum", r.get("bnum"));
        order.addProperty("addr", r.get("addr"));
        order.addProperty("pid", r.get("pid"));
        order.addProperty("proName", product.get("pname").getAsString());
        order.addProperty("price", price);
        order.addProperty("buyNum", String.valueOf(num));
        order.addProperty("totalPri", total);
        order.addProperty("optStat", 0);
        order.addProperty("optDate", today);
        orders.add(order);
        JsonObject reply = StubServer.ok("");
        reply.addProperty("msg", order.get("evauNum").getAsString());
        return reply;
    }

    private Object orderList(StubServer.Request r) {
        String search = r.get("evauNum").trim();
        JsonArray list = new JsonArray();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject o = orders.get(i);
            if (o.get("logtelnum").getAsString().equals(r.get("telnum")) && o.get("evauNum").getAsString().contains(search)) {
                JsonObject row = new JsonObject();
                for (String k : new String[]{"eid", "evauNum", "optStat", "optDate"}) {
                    row.add(k, o.get(k));
                }
                list.add(row);
            }
        }
        return items(StubServer.page(list, r.getInt("page", 1), r.getInt("pageItemCnt", 10)), list.size());
    }

    private Object orderDetail(StubServer.Request r) {
        for (JsonObject o : orders) {
            if (o.get("eid").getAsString().equals(r.get("eid"))) {
                JsonObject reply = o.deepCopy();
                reply.addProperty("proInfo", o.get("proName").getAsString() + "（单价：" + o.get("price").getAsString() + "）");
                return reply;
            }
        }
        return StubServer.fail("订单不存在");
    }

    // ---- the bed monitor ----

    private List<JsonObject> beds(String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.seed("homecare", "beds").getAsJsonArray()) {
            if (e.getAsJsonObject().get(field).getAsString().equalsIgnoreCase(value)) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    private int unhandled(String deviceid) {
        int n = 0;
        for (JsonObject w : warnings) {
            if (w.get("uid").getAsString().equals(deviceid) && "0".equals(w.get("ifHandle").getAsString())) {
                n++;
            }
        }
        return n;
    }

    /** The latest record of each of the person's devices, with the device's other readings. */
    private Object sleepCondition(StubServer.Request r) {
        List<JsonObject> beds = beds("idCard", r.get("idCard").trim());
        if (beds.isEmpty()) {
            return StubServer.fail("未找到该老人的养老床位信息");
        }
        JsonArray list = new JsonArray();
        int warningCount = 0;
        for (JsonObject bed : beds) {
            JsonArray records = bed.getAsJsonArray("records");
            JsonObject last = records.get(records.size() - 1).getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("id", bed.get("deviceid").getAsString());
            for (String k : new String[]{"createDate", "deviceid", "equipmentUserName", "gradeEvaluation", "notUserCount", "power", "tp", "hu", "light", "ns"}) {
                item.add(k, bed.get(k));
            }
            item.addProperty("type", bed.get("alarm").getAsString());
            item.addProperty("status", last.get("status").getAsString());
            item.addProperty("timestamp", last.get("timestamp").getAsString());
            for (String k : new String[]{"hr", "br", "cmov"}) {
                item.add(k, last.get(k));
            }
            list.add(item);
            warningCount += unhandled(bed.get("deviceid").getAsString());
        }
        JsonObject data = new JsonObject();
        data.addProperty("warningCount", warningCount);
        data.add("list", StubServer.page(list, r.getInt("pages", 1), r.getInt("pageItemCnt", 10)));
        return StubServer.ok(data);
    }

    private Object warningList(StubServer.Request r) {
        Map<String, String> labels = new LinkedHashMap<>();
        s.seed("homecare", "warningTypes").getAsJsonArray().forEach(t ->
                labels.put(t.getAsJsonObject().get("value").getAsString(), t.getAsJsonObject().get("label").getAsString()));
        String uid = r.get("uid");
        String type = r.get("type");
        String ifHandle = r.get("ifHandle");
        JsonArray list = new JsonArray();
        for (JsonObject w : warnings) {
            if (!w.get("uid").getAsString().equals(uid)
                    || (!type.isEmpty() && !"0".equals(type) && !type.equals(w.get("typeValue").getAsString()))
                    || (!ifHandle.isEmpty() && !ifHandle.equals(w.get("ifHandle").getAsString()))) {
                continue;
            }
            JsonObject item = w.deepCopy();
            item.remove("typeValue");
            item.addProperty("type", labels.get(w.get("typeValue").getAsString()));
            item.addProperty("equipmentUserName", beds("deviceid", uid).get(0).get("equipmentUserName").getAsString());
            list.add(item);
        }
        int size = Math.max(r.getInt("pageItemCnt", 10), 1);
        JsonObject data = new JsonObject();
        data.addProperty("isLast", Math.max(1, (list.size() + size - 1) / size));
        data.add("list", StubServer.page(list, r.getInt("pages", 1), size));
        return StubServer.ok(data);
    }

    /** The day's statistics of one device, computed from its hourly records and its warnings. */
    private Object dailyStatistics(StubServer.Request r) {
        List<JsonObject> beds = beds("deviceid", r.get("deviceid"));
        if (beds.isEmpty()) {
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>每日统计</title></head><body><p>未找到该设备</p></body></html>";
        }
        JsonObject bed = beds.get(0);
        int onBed = 0, leaves = 0, hrSum = 0, brSum = 0, hrMax = 0;
        boolean wasOn = false;
        for (JsonElement e : bed.getAsJsonArray("records")) {
            JsonObject rec = e.getAsJsonObject();
            boolean on = rec.get("status").getAsString().startsWith("on");
            if (on) {
                onBed++;
                hrSum += rec.get("hr").getAsInt();
                brSum += rec.get("br").getAsInt();
                hrMax = Math.max(hrMax, rec.get("hr").getAsInt());
            } else if (wasOn) {
                leaves++;
            }
            wasOn = on;
        }
        int total = 0;
        for (JsonObject w : warnings) {
            if (w.get("uid").getAsString().equals(bed.get("deviceid").getAsString())) {
                total += w.get("num").getAsInt();
            }
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>每日统计</title></head><body>"
                + "<h3>" + bed.get("equipmentUserName").getAsString() + "（" + bed.get("deviceid").getAsString() + "）每日统计</h3>"
                + "<p>在床时长：" + onBed + "小时</p>"
                + "<p>离床次数：" + leaves + "次</p>"
                + "<p>平均心率：" + (onBed == 0 ? 0 : hrSum / onBed) + "次/分</p>"
                + "<p>最高心率：" + hrMax + "次/分</p>"
                + "<p>平均呼吸：" + (onBed == 0 ? 0 : brSum / onBed) + "次/分</p>"
                + "<p>预警次数：" + total + "次（未处理" + unhandled(bed.get("deviceid").getAsString()) + "条）</p>"
                + "</body></html>";
    }
}
