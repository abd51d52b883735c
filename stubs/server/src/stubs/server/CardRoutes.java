/*
 * Stand-in backend, card area: the Beijing-Tong card account queries (/healthy/externalApp/...),
 * the government-bought services and their records (/healthy/app/getByCardTimes,
 * /healthy/visitapp/findByBJTCard, /healthy/app/evaluate), and the older card service that
 * LoadDataByPost posts its _method form to (/cardService/SfxNetPSrv.do). Cards, their accounts,
 * transactions, recharges and service records come from data/card.json and live in memory; the
 * card login checks card type, card number and ID number against them, and ratings are kept.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedHashSet;
import java.util.Set;

public class CardRoutes {
    static final String NO_CARD = "未查询到该卡信息";

    public final JsonArray cards;
    public final JsonArray records;
    private final JsonArray makings;
    private final JsonObject providerCounts;
    private final JsonArray serviceKinds;

    CardRoutes(StubServer s) {
        cards = s.seed("card", "cards").getAsJsonArray();
        records = s.seed("card", "records").getAsJsonArray();
        makings = s.seed("card", "makings").getAsJsonArray();
        providerCounts = s.seed("card", "providerCounts").getAsJsonObject();
        serviceKinds = s.seed("card", "serviceKinds").getAsJsonArray();

        s.on("/externalApp/identity", r -> {
            JsonObject card = byField("cardNo", r.get("bnum"));
            if (card == null) {
                return status("Fail", "卡号不存在，请核实后重新输入");
            }
            if (!str(card, "idCard").equalsIgnoreCase(r.get("pcard"))) {
                return status("Fail", "身份证号与卡号不符");
            }
            if (!str(card, "type").equals(r.get("type"))) {
                return status("Fail", "卡类型选择有误");
            }
            JsonObject reply = status("Success", "");
            reply.addProperty("pname", str(card, "name"));
            return reply;
        });
        // The wallet balance, or (type 2) the cross-year subsidy balance, of a card number.
        s.on("/externalApp/balance", r -> {
            JsonObject card = find(r.get("cnum"));
            if (card == null) {
                return status("Fail", NO_CARD);
            }
            JsonObject reply = status("Success", "");
            reply.addProperty("balance", balance(card, "2".equals(r.get("type")) ? "kuanian" : "wallet"));
            return reply;
        });
        // Totals and pages of a card's transactions between btime and etime: type 6 is the
        // cross-year subsidy account, any other type the wallet.
        s.on("/externalApp/grossCount", r -> {
            JsonObject card = find(r.get("cnum"));
            if (card == null) {
                return status("Fail", NO_CARD);
            }
            JsonArray deals = deals(card, r);
            JsonObject reply = status("Success", "");
            reply.addProperty("times", deals.size());
            reply.addProperty("gross", sum(deals, "balance"));
            return reply;
        });
        s.on("/externalApp/trading", r -> {
            JsonObject card = find(r.get("cnum"));
            if (card == null) {
                JsonObject reply = status("Fail", NO_CARD);
                reply.addProperty("total", -1);
                return reply;
            }
            JsonObject reply = status("Success", "");
            reply.add("Items", StubServer.page(deals(card, r), r.getInt("page", 1), r.getInt("pageItemCnt", 10)));
            return reply;
        });
        // Wallet recharges by ID number (card=), or the disability subsidy's recharges in the
        // shape of the subsidy service (idCard=, consType 2).
        s.on("/externalApp/topUp", r -> {
            if (r.params.containsKey("idCard")) {
                JsonObject card = find(r.get("idCard"));
                if (card == null) {
                    return iResult(-1, NO_CARD);
                }
                JsonArray rows = new JsonArray();
                for (JsonElement e : recharges(card, kindOf(r.get("consType")), r.get("startTime"), r.get("endTime"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("rechargeMoney", money(e.getAsJsonObject().get("balance").getAsDouble()));
                    row.addProperty("rechargeDate", str(e.getAsJsonObject(), "time"));
                    rows.add(row);
                }
                JsonObject reply = iResult(0, "");
                reply.add("strResult", rows);
                return reply;
            }
            return rechargePage(r, "wallet");
        });
        s.on("/externalApp/topUpType", r -> rechargePage(r, kindOf(r.get("consType"))));
        s.on("/externalApp/intimateWords", r -> {
            JsonObject card = byField("idCard", r.get("certificatesNumber"));
            if (card == null) {
                JsonObject reply = new JsonObject();
                reply.addProperty("iResult", "-1");
                reply.addProperty("msg", NO_CARD);
                return reply;
            }
            String community = str(card, "community");
            int neighbours = 0;
            for (JsonElement c : cards) {
                if (c != card && community.equals(str(c.getAsJsonObject(), "community"))) {
                    neighbours++;
                }
            }
            JsonArray deals = filterDeals(card, "wallet", "", "");
            JsonArray recharges = recharges(card, "wallet", "", "");
            Set<String> used = new LinkedHashSet<>();
            for (JsonElement d : deals) {
                used.add(str(d.getAsJsonObject(), "kind"));
            }
            Set<String> others = new LinkedHashSet<>();
            for (JsonElement k : serviceKinds) {
                if (!used.contains(k.getAsString())) {
                    others.add(k.getAsString());
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("iResult", "0");
            reply.addProperty("community", community);
            reply.addProperty("count", String.valueOf(neighbours));
            reply.addProperty("serviceProviderCount", providerCounts.has(community) ? providerCounts.get(community).getAsString() : "0");
            reply.addProperty("rechargeAmount", String.valueOf(recharges.size()));
            reply.addProperty("totalPrepaidAmount", money(sum(recharges, "balance")));
            reply.addProperty("recordCount", String.valueOf(deals.size()));
            reply.addProperty("record", money(sum(deals, "balance")));
            reply.addProperty("serviceType", String.join("、", used));
            reply.addProperty("serviceType1", String.join("、", others));
            reply.addProperty("balance", money(balance(card, "wallet")));
            return reply;
        });
        // Card-making progress by ID number; "{}" when no card is being made for it.
        s.on("/externalApp/getCardStat", r -> {
            for (JsonElement m : makings) {
                if (str(m.getAsJsonObject(), "idCard").equalsIgnoreCase(r.get("cnum"))) {
                    JsonObject reply = new JsonObject();
                    for (String key : new String[]{"name", "chstat", "cstat"}) {
                        reply.add(key, m.getAsJsonObject().get(key));
                    }
                    return reply;
                }
            }
            return new JsonObject();
        });
        s.on("/externalApp/getTransRechargeCarry", r -> {
            JsonObject card = find(r.get("pcard"));
            if (card == null) {
                JsonObject reply = status("Fail", NO_CARD);
                reply.addProperty("total", -1);
                return reply;
            }
            JsonObject reply = status("success", "");
            reply.add("Items", card.get("carries"));
            return reply;
        });
        // The disability (massage) subsidy: its balance as bare text, its transactions and
        // their totals, and its monthly resets.
        s.on("/externalApp/queryBalance", r -> {
            JsonObject card = find(r.get("idCard"));
            return money(card == null ? 0 : balance(card, "shineng"));
        });
        s.on("/externalApp/queryDealDetailToJSONcount", r -> {
            JsonObject card = find(r.get("idCard"));
            if (card == null) {
                return iResult(-1, NO_CARD);
            }
            JsonArray deals = inRange(card.getAsJsonArray("shinengDeals"), "dealTime", r.get("btime"), r.get("etime"));
            JsonObject total = new JsonObject();
            total.addProperty("count", deals.size());
            total.addProperty("money", sum(deals, "dealMoney"));
            JsonObject reply = iResult(0, "");
            reply.add("strResult", total);
            return reply;
        });
        s.on("/externalApp/queryDealDetailToJSON", r -> {
            JsonObject card = find(r.get("idCard"));
            if (card == null) {
                return iResult(-1, NO_CARD);
            }
            JsonObject reply = iResult(0, "");
            reply.add("strResult", inRange(card.getAsJsonArray("shinengDeals"), "dealTime", r.get("startTime"), r.get("endTime")));
            return reply;
        });
        s.on("/externalApp/queryReset", r -> {
            JsonObject card = find(r.get("cardNo"));
            if (card == null) {
                return iResult(1, NO_CARD);
            }
            JsonObject reply = iResult(0, "");
            reply.add("strResult", inRange(card.getAsJsonArray("resets"), "dateTime", r.get("startTime"), r.get("endTime")));
            return reply;
        });
        // Government-bought services: the holder, how many services the records hold, the
        // records page by page (isLast is the number of pages), and rating one.
        s.on("/app/getByCardTimes", r -> {
            JsonObject card = byField("idCard", r.get("card"));
            if (card == null) {
                return StubServer.fail("未查询到该持卡人的政府购买服务信息");
            }
            JsonObject data = new JsonObject();
            data.addProperty("name", str(card, "name"));
            data.addProperty("times", String.valueOf(StubServer.filter(records, "visitorCard", str(card, "idCard")).size()));
            data.addProperty("picture", str(card, "picture"));
            return StubServer.ok(data);
        });
        s.on("/visitapp/findByBJTCard", r -> {
            String idCard = r.get("visitorCard");
            JsonArray mine = idCard.isEmpty() ? new JsonArray() : StubServer.filter(records, "visitorCard", idCard.toUpperCase());
            int size = Math.max(r.getInt("pageItemCnt", 10), 1);
            JsonObject data = new JsonObject();
            data.addProperty("isLast", (mine.size() + size - 1) / size);
            data.add("list", StubServer.page(mine, r.getInt("pages", 1), size));
            return StubServer.ok(data);
        });
        s.on("/app/evaluate", r -> {
            synchronized (records) {
                JsonArray found = StubServer.filter(records, "id", r.get("id"));
                if (r.get("id").isEmpty() || found.size() == 0) {
                    return StubServer.fail("未找到该服务记录");
                }
                JsonObject record = found.get(0).getAsJsonObject();
                if (!str(record, "serviceSatisfaction").isEmpty()) {
                    return StubServer.fail("该服务已评价");
                }
                String real = r.get("serviceAuthenticity");
                String satisfaction = r.get("serviceSatisfaction");
                if (!Set.of("是", "否").contains(real) || !Set.of("非常满意", "满意", "一般", "不满意", "投诉").contains(satisfaction)) {
                    return StubServer.fail("评价内容有误");
                }
                record.addProperty("serviceAuthenticity", real);
                record.addProperty("serviceSatisfaction", satisfaction);
                record.addProperty("evaluatorPhone", r.get("evaluatorPhone"));
                return StubServer.ok("");
            }
        });
        // The older card service: _method with arg0 (a fixed code) and its arguments.
        s.onPath("/cardService/SfxNetPSrv.do", r -> {
            if (!"GetDisSubsidyInfo".equals(r.get("_method"))) {
                return oldError("不支持的方法: " + r.get("_method"));
            }
            JsonObject card = find(r.get("arg1"));
            if (card == null) {
                return oldError(NO_CARD);
            }
            JsonArray rows = new JsonArray();
            for (JsonElement e : recharges(card, "disability", r.get("arg2"), r.get("arg3"))) {
                JsonObject row = new JsonObject();
                row.addProperty("TREATMENT_MONEY", money(e.getAsJsonObject().get("balance").getAsDouble()));
                row.addProperty("BACK_IN_TIME", str(e.getAsJsonObject(), "time").substring(0, 10));
                rows.add(row);
            }
            JsonObject result = new JsonObject();
            result.add("data", StubServer.page(rows, r.getInt("arg4", 0) + 1, 10));
            JsonObject reply = iResult(0, "");
            reply.add("strResult", result);
            return reply;
        });
    }

    /** A page of a card's recharges of one kind, in the shape of the recharge queries. */
    private JsonObject rechargePage(StubServer.Request r, String kind) {
        JsonObject card = find(r.get("card"));
        if (card == null) {
            return status("Fail", NO_CARD);
        }
        JsonArray all = recharges(card, kind, r.get("btime"), r.get("etime"));
        JsonObject reply = status("Success", all.size() == 0 ? "暂无充值记录" : "");
        reply.addProperty("total", all.size());
        reply.add("Items", StubServer.page(all, r.getInt("page", 1), r.getInt("pageItemCnt", 10)));
        return reply;
    }

    private static String kindOf(String consType) {
        switch (consType) {
            case "2":
                return "shineng";
            case "105002":
                return "care";
            case "105001":
                return "hardship";
            default:
                return "wallet";
        }
    }

    private JsonArray deals(JsonObject card, StubServer.Request r) {
        return filterDeals(card, "6".equals(r.get("type")) ? "kuanian" : "wallet", r.get("btime"), r.get("etime"));
    }

    private static JsonArray filterDeals(JsonObject card, String account, String begin, String end) {
        return inRange(StubServer.filter(card.getAsJsonArray("deals"), "account", account), "time", begin, end);
    }

    private static JsonArray recharges(JsonObject card, String kind, String begin, String end) {
        return inRange(StubServer.filter(card.getAsJsonArray("recharges"), "kind", kind), "time", begin, end);
    }

    /** The items whose date (the first ten characters of field) lies between begin and end, both included. */
    private static JsonArray inRange(JsonArray list, String field, String begin, String end) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            String date = str(e.getAsJsonObject(), field);
            date = date.length() > 10 ? date.substring(0, 10) : date;
            if ((begin.isEmpty() || date.compareTo(begin) >= 0) && (end.isEmpty() || date.compareTo(end) <= 0)) {
                out.add(e);
            }
        }
        return out;
    }

    /** The card whose card number or ID number is the value. */
    private JsonObject find(String number) {
        JsonObject card = byField("cardNo", number);
        return card != null ? card : byField("idCard", number);
    }

    private JsonObject byField(String field, String value) {
        for (JsonElement c : cards) {
            if (str(c.getAsJsonObject(), field).equalsIgnoreCase(value) && !value.isEmpty()) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    private static double balance(JsonObject card, String account) {
        return card.getAsJsonObject("balances").get(account).getAsDouble();
    }

    private static double sum(JsonArray list, String field) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement e : list) {
            total = total.add(e.getAsJsonObject().get(field).getAsBigDecimal());
        }
        return total.doubleValue();
    }

    private static String money(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String str(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static JsonObject status(String status, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("msg", msg);
        return reply;
    }

    private static JsonObject iResult(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("iResult", code);
        if (!msg.isEmpty()) {
            reply.addProperty("msg", msg);
        }
        return reply;
    }

    private static JsonObject oldError(String error) {
        JsonObject reply = new JsonObject();
        reply.addProperty("iResult", 1);
        reply.addProperty("strError", error);
        return reply;
    }
}
