/*
 * Stand-in server: the pay endpoints of the SDK's game server (see StubServer). A billing stand-in:
 * it sells the products of a catalogue that a run or a test sets (addProduct), answers pay types,
 * makes orders, spends diamonds and answers order queries, and every order stays unpaid until a
 * test's own call to markPaid (or markFailed). Nothing over HTTP pays an order.
 */
package stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PayRoutes {

    /** One order made by open/v6/pay/order. */
    public static final class Order {
        public final String orderId;
        public final String userId;
        public final String prodId;
        public final String payType;
        /** unit price times count */
        public final String price;
        /** paid, fail, canceled or "" (unpaid) */
        public volatile String state = "";

        Order(String orderId, String userId, String prodId, String payType, String price) {
            this.orderId = orderId;
            this.userId = userId;
            this.prodId = prodId;
            this.payType = payType;
            this.price = price;
        }
    }

    private static final Map<StubServer, PayRoutes> ALL = new WeakHashMap<>();

    private final StubServer server;
    private final List<JSONObject> payTypes = new ArrayList<>();
    private final Map<String, Integer> diamonds = new HashMap<>();
    /** prodId to {name, unit price} */
    private final Map<String, String[]> products = new HashMap<>();
    /** "userId/prodId" to the count that user last asked for, which the order carries (else 1) */
    private final Map<String, Integer> counts = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final AtomicInteger nextOrder = new AtomicInteger(1);

    private PayRoutes(StubServer server) {
        this.server = server;
    }

    /** The pay routes of that server. */
    public static synchronized PayRoutes of(StubServer server) {
        return ALL.get(server);
    }

    static void register(StubServer server) {
        PayRoutes p = new PayRoutes(server);
        synchronized (PayRoutes.class) {
            ALL.put(server, p);
        }
        server.on("/open/v6/pay/getPayType", p::payTypes);
        server.on("/open/v6/pay/consumeDiamond", p::consume);
        server.on("/open/v6/pay/order", p::order);
        server.on("/open/v6/pay/queryOrder", p::query);
        server.on("/open/v6/pay/cancelOrder", p::cancel);
    }

    // ---- what tests set and read ----

    /** Offers no pay type (the start of a test). */
    public synchronized PayRoutes clearPayTypes() {
        payTypes.clear();
        return this;
    }

    /** Offers one more pay type for every product (store_payment entry). */
    public synchronized PayRoutes addPayType(String paytype, int isDefault, boolean switchPay) {
        JSONObject t = new JSONObject();
        try {
            t.put("paytype", paytype).put("name", paytype).put("isDefault", isDefault).put("switchPay", switchPay)
                    .put("tips", "").put("options", new JSONObject());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        payTypes.add(t);
        return this;
    }

    /** Sells one more product; its unit price in yuan, rounded up, is also its price in diamonds. */
    public synchronized PayRoutes addProduct(String prodId, String name, String price) {
        products.put(prodId, new String[] {name, price});
        return this;
    }

    public synchronized void setDiamonds(String userId, int count) {
        diamonds.put(userId, count);
    }

    public synchronized int diamonds(String userId) {
        Integer n = diamonds.get(userId);
        return n == null ? 0 : n;
    }

    /** The orders made so far, oldest first. */
    public synchronized List<Order> orders() {
        return new ArrayList<>(orders.values());
    }

    public synchronized Order lastOrder() {
        List<Order> all = orders();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** The test's own word that the order was paid; nothing else pays an order. */
    public synchronized void markPaid(String orderId) {
        orders.get(orderId).state = "paid";
    }

    public synchronized void markFailed(String orderId) {
        orders.get(orderId).state = "fail";
    }

    // ---- routes ----

    private synchronized String check(StubServer.Request r) {
        if (!server.store().signed(r)) {
            return AccountStore.badSign();
        }
        if (server.store().byUid(r.get("userId")) == null) {
            return "{\"result\":{\"code\":1,\"info\":\"user not login\"}}";
        }
        return null;
    }

    /** A product not in the catalogue: a code the SDK's order code hands to the game as it is. */
    private static String noSuchProduct(String cmd) {
        return "{\"cmd\":\"" + cmd + "\",\"result\":{\"code\":30300,\"info\":\"no such product\"}}";
    }

    private JSONObject chargeResult(StubServer.Request r, String[] product) throws Exception {
        String prodId = r.get("prodId");
        String count = r.get("prodCount") == null || r.get("prodCount").isEmpty() ? "1" : r.get("prodCount");
        counts.put(r.get("userId") + "/" + prodId, Integer.parseInt(count));
        return new JSONObject().put("code", 0).put("info", "")
                .put("prodId", prodId).put("prodName", product[0])
                .put("prodCount", Integer.parseInt(count)).put("prodPrice", product[1])
                .put("appInfo", r.get("appInfo") != null ? r.get("appInfo") : r.get("prodOrderId"))
                .put("store_payment", new JSONArray(payTypes));
    }

    private synchronized String payTypes(StubServer.Request r) throws Exception {
        String bad = check(r);
        if (bad != null) {
            return bad;
        }
        String[] product = products.get(r.get("prodId"));
        if (product == null) {
            return noSuchProduct("charge");
        }
        return new JSONObject().put("cmd", "charge").put("result", chargeResult(r, product)).toString();
    }

    /** Spends diamonds when there are enough (cmd consume), else offers to buy them (cmd charge). */
    private synchronized String consume(StubServer.Request r) throws Exception {
        String bad = check(r);
        if (bad != null) {
            return bad;
        }
        String[] product = products.get(r.get("prodId"));
        if (product == null) {
            return noSuchProduct("consume");
        }
        String uid = r.get("userId");
        int need = (int) Math.ceil(Double.parseDouble(product[1]))
                * Integer.parseInt(r.get("prodCount") == null ? "1" : r.get("prodCount"));
        if (diamonds(uid) < need) {
            return new JSONObject().put("cmd", "charge").put("result", chargeResult(r, product)).toString();
        }
        diamonds.put(uid, diamonds(uid) - need);
        return new JSONObject().put("cmd", "consume").put("result", new JSONObject().put("code", 0).put("info", "")
                .put("leftCoin", diamonds(uid)).put("consumeCoin", need)
                .put("consumeInfo", new JSONObject().put("prodId", r.get("prodId")).put("prodOrderId", r.get("prodOrderId"))))
                .toString();
    }

    private synchronized String order(StubServer.Request r) throws Exception {
        String bad = check(r);
        if (bad != null) {
            return bad;
        }
        String[] product = products.get(r.get("prodId"));
        if (product == null) {
            return noSuchProduct("order");
        }
        String type = r.get("payType");
        String id = "PO" + (1000 + nextOrder.getAndIncrement());
        int count = counts.getOrDefault(r.get("userId") + "/" + r.get("prodId"), 1);
        String price = new BigDecimal(product[1]).multiply(BigDecimal.valueOf(count)).toPlainString();
        Order o = new Order(id, r.get("userId"), r.get("prodId"), type, price);
        orders.put(id, o);
        JSONObject payData = new JSONObject();
        if ("weixin".equals(type) || "wxpap".equals(type)) {
            payData.put("appid", "wxstub").put("partnerid", "1900000001").put("prepayid", "wx" + id)
                    .put("package", "Sign=WXPay").put("noncestr", "n" + id).put("timestamp", "1700000000").put("sign", "S" + id);
        } else if ("wxwap".equals(type)) {
            payData.put("deeplink", "weixin://wap/pay?prepayid%3Dwx" + id);
        } else if ("wxh5".equals(type)) {
            payData.put("mweb_url", server.url() + "wxh5/" + id).put("h5Host", server.url());
        } else if ("alifree".equals(type)) {
            payData.put("status", "unsign")
                    .put("signUrl", "alipays://platformapi/startapp?appId=20000067&out_trade_no=" + id
                            + "&return_url=alritrafree%3A%2F%2Falipay%2Freturn");
        } else if ("alicode".equals(type)) {
            payData.put("qrCode", server.url() + "qr/" + id);
        } else {
            payData.put("orderStr", "app_id=2021000000000000&out_trade_no=" + id + "&total_amount=" + price + "&sign=S" + id);
        }
        JSONObject chargeInfo = new JSONObject().put("platformOrderId", id).put("prodOrderId", r.get("prodOrderId"))
                .put("chargeType", type).put("chargeTotal", price).put("appInfo", r.get("prodOrderId"))
                .put("diamondId", r.get("prodId")).put("diamondPrice", product[1]).put("diamondCount", String.valueOf(count))
                .put("buttonName", product[0]).put("chargeData", payData);
        return new JSONObject().put("cmd", "order").put("result", new JSONObject().put("code", 0).put("info", "")
                .put("chargeInfo", chargeInfo).put("payData", payData)
                .put("leftCoin", diamonds(o.userId)).put("consumeCoin", 0)).toString();
    }

    /** success once markPaid, fail once markFailed or canceled, else process. */
    private synchronized String query(StubServer.Request r) throws Exception {
        String bad = check(r);
        if (bad != null) {
            return bad;
        }
        Order o = orders.get(r.get("orderId"));
        if (o == null || !o.userId.equals(r.get("userId"))) {
            return "{\"result\":{\"code\":1,\"info\":\"no such order\"}}";
        }
        String action = "paid".equals(o.state) ? "success" : "".equals(o.state) ? "process" : "fail";
        String info = "success".equals(action) ? "支付成功" : "process".equals(action) ? "支付结果确认中" : "支付失败";
        return new JSONObject().put("result", new JSONObject().put("code", 0).put("info", info).put("orderId", o.orderId)
                .put("queryInfo", new JSONObject().put("action", action).put("info", info).put("content", info + ":" + o.orderId)))
                .toString();
    }

    /** The client's notice that an order was canceled (reason 1) or failed (0). */
    private synchronized String cancel(StubServer.Request r) throws Exception {
        String bad = check(r);
        if (bad != null) {
            return bad;
        }
        Order o = orders.get(r.get("orderId"));
        if (o != null && !"paid".equals(o.state)) {
            o.state = "1".equals(r.get("reason")) ? "canceled" : "fail";
        }
        return "{\"code\":0,\"result\":{\"code\":0,\"info\":\"\"}}";
    }
}
