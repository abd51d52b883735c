/*
 * Stand-in backend, mall area: product kinds, the mall home's banner, offers and "guess you
 * like", products of a kind paged and searched by keyword, a product's detail; each user's
 * delivery addresses and default address; orders kept per user, whose state changes when they are
 * cancelled or their receipt is confirmed. Paying only hands out the payment parameters: the order
 * stays unpaid (the payment itself is the WeChat/Alipay stand-ins', which answer unpaid). Also the
 * home-care orders list and the area tree of the area picker. Seeded from data/mall.json.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MallRoutes {
    private static final String ORDER_UNPAID = "1";
    private static final String ORDER_PAID = "2";
    private static final String ORDER_DELIVERED = "3";
    private static final String ORDER_RECEIVED = "4";
    private static final String ORDER_CANCELLED = "5";
    private static final String PAY_WEIXIN = "1";

    private final JsonArray products;
    /** Each user's (tel's) addresses and orders, newest order first. */
    private final Map<String, List<JsonObject>> addresses = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> orders = new LinkedHashMap<>();
    private int nextAddressId = 100;
    private int nextOrderId = 10000;

    MallRoutes(StubServer s) {
        products = s.seed("mall", "products").getAsJsonArray();
        for (JsonElement a : s.seed("mall", "addresses").getAsJsonArray()) {
            JsonObject address = a.getAsJsonObject();
            addresses.computeIfAbsent(address.get("createByUser").getAsString(), k -> new ArrayList<>()).add(address);
        }
        for (JsonElement o : s.seed("mall", "orders").getAsJsonArray()) {
            JsonObject order = o.getAsJsonObject();
            orders.computeIfAbsent(order.get("telNum").getAsString(), k -> new ArrayList<>()).add(order);
        }

        s.on("/appInterface/getType", r -> StubServer.ok(s.seed("mall", "types")));
        s.on("/appInterface/getHomePic", r -> StubServer.ok(s.seed("mall", "banners")));
        s.on("/appInterface/getPreferential", r -> {
            JsonArray offers = new JsonArray();
            for (JsonElement p : products) {
                JsonObject o = p.getAsJsonObject();
                if (money(o, "goodsNowPrice").compareTo(money(o, "goodsOriginPrice")) < 0) {
                    offers.add(o);
                }
            }
            return StubServer.ok(offers);
        });
        s.on("/appInterface/getGuess", r -> StubServer.ok(StubServer.filter(products, "guess", "true")));
        s.on("/appInterface/getTypeGoods", r -> {
            JsonArray list = StubServer.filter(products, "goodsTypeId", r.get("type"));
            String key = r.get("keyWord").trim();
            if (!key.isEmpty()) {
                JsonArray matched = new JsonArray();
                for (JsonElement p : list) {
                    if (p.getAsJsonObject().get("goodsName").getAsString().contains(key)) {
                        matched.add(p);
                    }
                }
                list = matched;
            }
            return StubServer.ok(pageOf(list, r.getInt("pageNo", 1), r.getInt("pageItemCnt", 10)));
        });
        s.on("/appInterface/details", r -> {
            JsonObject product = product(r.get("id"));
            return product == null ? StubServer.fail("商品不存在") : StubServer.ok(product);
        });

        s.on("/appInterface/addressList", r -> {
            synchronized (this) {
                return StubServer.ok(pageOf(list(addresses, r.get("id")), r.getInt("page", 1), r.getInt("pageItemCnt", 10)));
            }
        });
        s.on("/appInterface/getIsDefaultAddress", r -> {
            synchronized (this) {
                for (JsonObject a : list(addresses, r.get("createByUser"))) {
                    if ("1".equals(a.get("isDefault").getAsString())) {
                        return StubServer.ok(a);
                    }
                }
                return StubServer.ok("");
            }
        });
        s.on("/appInterface/addressAdd", r -> {
            String user = r.get("createByUser");
            if (user.isEmpty()) {
                return StubServer.fail("请先登录");
            }
            if (r.get("harvestName").isEmpty() || r.get("phone").isEmpty() || r.get("address").isEmpty()) {
                return StubServer.fail("请填写完整的收货信息");
            }
            synchronized (this) {
                JsonObject address;
                if (r.get("id").isEmpty()) {
                    address = new JsonObject();
                    address.addProperty("id", String.valueOf(nextAddressId++));
                    address.addProperty("createByUser", user);
                    addresses.computeIfAbsent(user, k -> new ArrayList<>()).add(address);
                } else {
                    address = find(list(addresses, user), r.get("id"));
                    if (address == null) {
                        return StubServer.fail("地址不存在");
                    }
                }
                address.addProperty("harvestName", r.get("harvestName"));
                address.addProperty("phone", r.get("phone"));
                address.addProperty("address", r.get("address"));
                address.addProperty("isDefault", "0");
                if ("1".equals(r.get("isDefault"))) {
                    makeDefault(user, address);
                }
                return StubServer.ok(address);
            }
        });
        s.on("/appInterface/updateIsDefault", r -> {
            synchronized (this) {
                JsonObject address = find(list(addresses, r.get("createByUser")), r.get("id"));
                if (address == null) {
                    return StubServer.fail("地址不存在");
                }
                makeDefault(r.get("createByUser"), address);
                return StubServer.ok("");
            }
        });
        s.on("/appInterface/addressDelete", r -> {
            synchronized (this) {
                for (List<JsonObject> list : addresses.values()) {
                    JsonObject address = find(list, r.get("id"));
                    if (address != null) {
                        list.remove(address);
                        return StubServer.ok("");
                    }
                }
                return StubServer.fail("地址不存在");
            }
        });

        s.on("/appInterface/addOrder", r -> {
            String user = r.get("user.telNum");
            if (user.isEmpty()) {
                return StubServer.fail("请先登录");
            }
            if (r.get("harvestName").isEmpty() || r.get("phone").isEmpty() || r.get("address").isEmpty()) {
                return StubServer.fail("请填写收货地址");
            }
            String[] ids = r.get("goodsId").split(",");
            String[] amounts = r.get("goodsAmount").split(",");
            if (r.get("goodsId").isEmpty() || ids.length != amounts.length) {
                return StubServer.fail("请选择您要购买的商品");
            }
            JsonArray details = new JsonArray();
            BigDecimal total = new BigDecimal(r.get("freight", "0"));
            for (int i = 0; i < ids.length; i++) {
                JsonObject product = product(ids[i]);
                if (product == null) {
                    return StubServer.fail("商品不存在");
                }
                int amount = Integer.parseInt(amounts[i].trim());
                JsonObject detail = new JsonObject();
                detail.addProperty("goodId", ids[i]);
                detail.addProperty("goodsName", product.get("goodsName").getAsString());
                detail.addProperty("goodsPrice", product.get("goodsNowPrice").getAsString());
                detail.addProperty("goodsAmount", amount);
                detail.addProperty("goodsPicUrl", product.get("goodsPicUrl").getAsString());
                detail.addProperty("goodsDes", product.get("goodsDes").getAsString());
                details.add(detail);
                total = total.add(money(product, "goodsNowPrice").multiply(new BigDecimal(amount)));
            }
            if (total.compareTo(new BigDecimal(r.get("actualPrice", "-1"))) != 0) {
                return StubServer.fail("订单金额有误");
            }
            JsonObject order = new JsonObject();
            synchronized (this) {
                order.addProperty("id", String.valueOf(nextOrderId++));
                order.addProperty("telNum", user);
                order.addProperty("orderStatus", ORDER_UNPAID);
                order.addProperty("actualPrice", r.get("actualPrice"));
                order.addProperty("freight", r.get("freight"));
                order.addProperty("harvestName", r.get("harvestName"));
                order.addProperty("phone", r.get("phone"));
                order.addProperty("address", r.get("address"));
                order.addProperty("payType", r.get("payType"));
                order.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                order.add("bjtAppScOrderdetailList", details);
                orders.computeIfAbsent(user, k -> new ArrayList<>()).add(0, order);
            }
            return StubServer.ok(payParams(order));
        });
        s.on("/appInterface/listOrder", r -> {
            synchronized (this) {
                return StubServer.ok(pageOf(list(orders, r.get("user.telNum")), r.getInt("pages", 1), r.getInt("pageItemCnt", 10)));
            }
        });
        s.on("/appInterface/payOrder", r -> {
            synchronized (this) {
                JsonObject order = order(r.get("id"));
                if (order == null) {
                    return StubServer.fail("订单不存在");
                }
                if (!ORDER_UNPAID.equals(order.get("orderStatus").getAsString())) {
                    return StubServer.fail("订单当前状态不能付款");
                }
                order.addProperty("payType", r.get("payType"));
                return StubServer.ok(payParams(order));
            }
        });
        s.on("/appInterface/cancelOrder", r -> changeState(r.get("id"), ORDER_CANCELLED, "订单当前状态不能取消", ORDER_UNPAID));
        s.on("/appInterface/confirmReceipt", r -> changeState(r.get("id"), ORDER_RECEIVED, "订单尚未发货,不能确认收货", ORDER_PAID, ORDER_DELIVERED));

        s.on("/app/bjtAppHSmorderList", r -> {
            JsonArray list = StubServer.filter(s.seed("mall", "jujiaOrders").getAsJsonArray(), "phone", r.get("phone"));
            if (r.get("phone").isEmpty()) {
                list = new JsonArray();
            }
            // This list's pages count from 0.
            return StubServer.ok(pageOf(list, r.getInt("pages", 0) + 1, r.getInt("pageItemCnt", 10)));
        });
        s.on("/app/getRetJsonStreetInfo", r -> {
            JsonArray children = new JsonArray();
            for (JsonElement a : StubServer.filter(s.seed("mall", "areas").getAsJsonArray(), "PID", r.get("arg1"))) {
                JsonObject area = new JsonObject();
                area.add("ID", a.getAsJsonObject().get("ID"));
                area.add("NAME", a.getAsJsonObject().get("NAME"));
                children.add(area);
            }
            return StubServer.ok(children);
        });
    }

    /** The order with that id, whoever's it is. */
    private synchronized JsonObject order(String id) {
        for (List<JsonObject> list : orders.values()) {
            JsonObject order = find(list, id);
            if (order != null) {
                return order;
            }
        }
        return null;
    }

    private synchronized JsonObject changeState(String id, String to, String refusal, String... from) {
        JsonObject order = order(id);
        if (order == null) {
            return StubServer.fail("订单不存在");
        }
        String state = order.get("orderStatus").getAsString();
        for (String allowed : from) {
            if (allowed.equals(state)) {
                order.addProperty("orderStatus", to);
                return StubServer.ok("");
            }
        }
        return StubServer.fail(refusal);
    }

    /** What the app needs to start the payment with the order's pay method. */
    private static JsonObject payParams(JsonObject order) {
        String id = order.get("id").getAsString();
        String amount = order.get("actualPrice").getAsString();
        JsonObject data = new JsonObject();
        String payType = order.get("payType").getAsString();
        data.addProperty("payType", payType);
        if (PAY_WEIXIN.equals(payType)) {
            JsonObject wx = new JsonObject();
            // appId and mchId are fixed placeholder strings here, whereas a WeChat Pay APP payment
            // needs the app id and merchant number registered with WeChat Pay.
            wx.addProperty("appId", "stub-weixin-app");
            wx.addProperty("mchId", "stub-merchant");
            // nonceStr is derived from the order id, so every payOrder call for the same order
            // gets the same value, whereas WeChat Pay expects a random string for each request.
            wx.addProperty("nonceStr", StartRoutes.md5("nonce" + id).substring(0, 16));
            // prepayId is built from the order id alone, whereas in WeChat Pay it is issued by
            // WeChat's servers in reply to a unified order request.
            wx.addProperty("prepayId", "wx-prepay-" + id);
            wx.addProperty("tradeType", "APP");
            wx.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            // sign is the upper-case MD5 of "order" + id + amount, whereas WeChat Pay signs the
            // sorted key=value parameters together with the merchant's API key, so a real WeChat
            // client would not accept it.
            wx.addProperty("sign", StartRoutes.md5("order" + id + amount).toUpperCase());
            wx.addProperty("returnCode", "SUCCESS");
            data.add("payStr", wx);
        } else {
            // Alipay's APP order string carries app_id, method, biz_content, sign_type and an RSA
            // signature, while this one holds only out_trade_no, total_amount, subject and an MD5
            // sign, so the Alipay SDK cannot start a payment from it.
            data.addProperty("payStr", "out_trade_no=" + id + "&total_amount=" + amount + "&subject=商城订单"
                    + "&sign=" + StartRoutes.md5("order" + id + amount));
        }
        return data;
    }

    private synchronized void makeDefault(String user, JsonObject address) {
        for (JsonObject a : list(addresses, user)) {
            a.addProperty("isDefault", a == address ? "1" : "0");
        }
    }

    private JsonObject product(String id) {
        for (JsonElement p : products) {
            if (p.getAsJsonObject().get("id").getAsString().equals(id)) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<JsonObject> list(Map<String, List<JsonObject>> byUser, String user) {
        return byUser.getOrDefault(user, new ArrayList<>());
    }

    private static JsonObject find(List<JsonObject> list, String id) {
        for (JsonObject o : list) {
            if (o.get("id").getAsString().equals(id)) {
                return o;
            }
        }
        return null;
    }

    private static BigDecimal money(JsonObject o, String field) {
        return new BigDecimal(o.get(field).getAsString());
    }

    /** {"isLast": the page count, "list": the page}, as the mall's paged lists are read. */
    private static JsonObject pageOf(Iterable<? extends JsonElement> items, int pageNo, int pageSize) {
        JsonArray all = new JsonArray();
        for (JsonElement e : items) {
            all.add(e);
        }
        JsonObject data = new JsonObject();
        data.addProperty("isLast", (all.size() + pageSize - 1) / Math.max(pageSize, 1));
        data.add("list", StubServer.page(all, pageNo, pageSize));
        return data;
    }
}
