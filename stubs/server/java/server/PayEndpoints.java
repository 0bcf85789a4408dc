// Stand-in for the tutoring server: paying. Answer-minute products by grade (/product/list), VIP
// cards (/integral/vip/list, /integral/vip/buylog), course orders for a VIP card, a live lesson or
// a knowledge course (/order/course/add, /order/course/info), pay orders for every pay way
// (v2/order/pay, v2/order/query, the older prepay pair), the light-course add-on (v2/order/coupon),
// "my orders" (/order/hepays/main, /order/hepays/remove) and the answer-minute ledger
// (/message/consume/list). No payment reaches this server: its orders stay unpaid and
// v2/order/query says so. Products, cards and settings: data.json's rechargeBands, vipCards,
// vipRights, lessonCoupons, orderSettings; live lessons and knowledge courses are read from the
// lists "lives" and "knowledge".
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PayEndpoints {
    static final int UNPAID = 0;
    static final int PAID = 10;
    /** An unpaid order past orderSettings.expireMinutes. */
    static final int CLOSED = -1;

    private static final List<String> PAY_TYPES = Arrays.asList("wxpay", "alipay", "qqpay", "hepays");
    /** What each module type (AppConstants.StatusCode) sells, for orders that name no item. */
    private static final Map<String, String> MODULES = new LinkedHashMap<>();

    static {
        MODULES.put("4", "直播课");
        MODULES.put("5", "会员卡");
        MODULES.put("6", "轻课");
        MODULES.put("7", "会员卡");
        MODULES.put("8", "答疑时长");
        MODULES.put("20", "录播课");
    }

    private PayEndpoints() {
    }

    static void register(StandInServer s) {
        Store store = s.store;

        s.on("/product/list", req -> Reply.ok(rechargeBand(store, store.user(req.require("uid")))));

        s.on("/integral/vip/list", req -> {
            JsonObject info = new JsonObject();
            info.add("user", UserEndpoints.userInfo(store.user(req.require("uid"))));
            info.add("card", onSale(store.list("vipCards")));
            info.add("rights", onSale(store.list("vipRights")));
            return Reply.ok(info);
        });

        s.on("/order/course/add", req -> Reply.ok(Store.str(addCourseOrder(store, req), "oid")));
        s.on("/order/course/info", req -> Reply.ok(courseOrderInfo(store, courseOrder(store, req.require("uid"), req.require("oid")))));

        // The add-on offered with a light course (PayLessonActivity adds its price when chosen).
        s.on("v2/order/coupon", req -> {
            store.user(req.require("uid"));
            req.require("bookId");
            JsonObject info = new JsonObject();
            for (JsonObject coupon : store.list("lessonCoupons")) {
                info.add("couponInfo", coupon.deepCopy());
                break;
            }
            return Reply.ok(info);
        });

        s.on("v2/order/pay", req -> Reply.ok(payOrder(store, req)));

        // Read raw by the app: 2000000 paid, 8020002 not (yet) paid, any other code with its msg.
        s.on("v2/order/query", req -> {
            JsonObject order = order(store, req.require("uid"), req.require("orderId"));
            JsonObject reply = new JsonObject();
            if (order == null) {
                reply.addProperty("retcode", "8020001");
                reply.addProperty("msg", "订单不存在");
            } else if (Store.num(order, "status") == PAID) {
                reply.addProperty("retcode", Reply.OK);
                reply.addProperty("msg", "支付成功");
            } else {
                reply.addProperty("retcode", "8020002");
                reply.addProperty("msg", "订单未支付");
            }
            return Reply.raw(reply);
        });

        // The older pair: the pay string for a course order.
        s.on("/order/alipay/prepay", req -> Reply.ok(paySign("alipay", courseOrder(store, req.require("uid"), req.require("oid")))));
        s.on("/order/wxpay/prepay", req -> Reply.ok(paySign("wxpay", courseOrder(store, req.require("uid"), req.require("oid")))));

        s.on("/order/hepays/main", req -> {
            String uid = req.require("uid");
            store.user(uid);
            JsonArray list = new JsonArray();
            for (JsonObject order : req.page(newestFirst(mine(store.list("orders"), uid), "orderId"), 20)) {
                list.add(orderListInfo(store, order));
            }
            return Reply.ok(list);
        });

        s.on("/order/hepays/remove", req -> {
            JsonObject order = order(store, req.require("uid"), req.require("oid"));
            if (order == null) {
                throw new Refusal(Refusal.BAD_PARAM, "订单不存在");
            }
            if (Store.num(order, "status") == PAID) {
                throw new Refusal(Refusal.BAD_PARAM, "已支付的订单不能删除");
            }
            store.list("orders").remove(order);
            return Reply.ok();
        });

        // Paid VIP-card orders.
        s.on("/integral/vip/buylog", req -> {
            String uid = req.require("uid");
            store.user(uid);
            List<JsonObject> paid = new ArrayList<>();
            for (JsonObject order : mine(store.list("orders"), uid)) {
                String module = Store.str(order, "moduleType");
                if (Store.num(order, "status") == PAID && (module.equals("5") || module.equals("7"))) {
                    paid.add(order);
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject order : req.page(newestFirst(paid, "orderId"), 20)) {
                JsonObject courseOrder = store.find("courseOrders", "oid", Store.str(order, "item"));
                JsonObject card = courseOrder == null ? null : store.find("vipCards", "id", Store.str(courseOrder, "item"));
                JsonObject log = new JsonObject();
                log.addProperty("cid", card == null ? "" : Store.str(card, "id"));
                log.addProperty("price", Store.str(order, "price"));
                log.addProperty("title", Store.str(order, "title"));
                log.addProperty("desc", card == null ? "" : Store.str(card, "desc"));
                log.addProperty("time", card == null ? "" : Store.str(card, "days") + "天");
                log.addProperty("type", Store.str(order, "moduleType"));
                log.addProperty("ctime", Store.str(order, "ctime"));
                list.add(log);
            }
            return Reply.ok(list);
        });

        // The answer-minute ledger: the new-user gift, then what other endpoints log in
        // "minuteRecords" (uid, note, ctime, time, operate, exprie).
        s.on("/message/consume/list", req -> {
            String uid = req.require("uid");
            JsonObject user = store.user(uid);
            List<JsonObject> records = new ArrayList<>(mine(store.list("minuteRecords"), uid));
            JsonObject account = store.account(uid);
            long gift = Store.num(account, "activity_total");
            if (gift > 0) {
                JsonObject record = new JsonObject();
                record.addProperty("id", "gift-" + uid);
                record.addProperty("uid", uid);
                record.addProperty("note", "新用户赠送");
                record.addProperty("ctime", Store.str(user, "ctime"));
                record.addProperty("time", gift / 60 + "分");
                record.addProperty("operate", "0");
                record.addProperty("exprie", Store.str(account, "expire"));
                records.add(record);
            }
            JsonArray list = new JsonArray();
            for (JsonObject record : req.page(newestFirst(records, "ctime"), 20)) {
                list.add(record.deepCopy());
            }
            return Reply.ok(list);
        });
    }

    // ---- products

    /** The RechargeInfo (top, list, rule) of the user's grade band; the first band without a grade. */
    static JsonObject rechargeBand(Store store, JsonObject user) {
        List<JsonObject> bands = store.list("rechargeBands");
        JsonObject chosen = bands.get(0);
        for (JsonObject band : bands) {
            for (JsonElement degree : band.getAsJsonArray("degrees")) {
                if (degree.getAsString().equals(Store.str(user, "degree"))) {
                    chosen = band;
                }
            }
        }
        JsonObject info = chosen.deepCopy();
        info.remove("degrees");
        return info;
    }

    /** The price of minutes: a product of that length, or else minutes × per of the last rule they reach. */
    static List<BigDecimal> minutePrices(JsonObject band, long minutes) {
        List<BigDecimal> prices = new ArrayList<>();
        for (JsonElement item : band.getAsJsonArray("list")) {
            if (Store.num(item.getAsJsonObject(), "minute") == minutes) {
                prices.add(money(Store.str(item.getAsJsonObject(), "price_limit")));
            }
        }
        JsonObject rule = null;
        for (JsonElement each : band.getAsJsonArray("rule")) {
            if (rule != null && minutes < Store.num(each.getAsJsonObject(), "num")) {
                break;
            }
            rule = each.getAsJsonObject();
        }
        prices.add(money(Store.str(rule, "per")).multiply(BigDecimal.valueOf(minutes)).setScale(2, RoundingMode.HALF_UP));
        return prices;
    }

    private static JsonArray onSale(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        List<JsonObject> sorted = new ArrayList<>(items);
        sorted.sort(Comparator.comparingLong(item -> Store.num(item, "order")));
        for (JsonObject item : sorted) {
            if (Store.str(item, "status").equals("1")) {
                array.add(item.deepCopy());
            }
        }
        return array;
    }

    // ---- course orders (what a pay order for a VIP card or a live lesson pays for)

    private static JsonObject addCourseOrder(Store store, Request req) {
        String uid = req.require("uid");
        store.user(uid);
        JsonObject order = new JsonObject();
        order.addProperty("oid", store.nextId("courseOrders", "oid", 5001));
        order.addProperty("uid", uid);
        order.addProperty("type", req.get("type"));
        if (req.has("vipCardId")) {
            JsonObject card = store.find("vipCards", "id", req.get("vipCardId"));
            if (card == null || !Store.str(card, "status").equals("1")) {
                throw new Refusal(Refusal.BAD_PARAM, "会员卡不存在");
            }
            if (!samePrice(req.require("price"), Store.str(card, "price_limit"))) {
                throw new Refusal(Refusal.BAD_PARAM, "价格已变动，请刷新后重试");
            }
            order.addProperty("kind", "vip");
            order.addProperty("item", Store.str(card, "id"));
            order.addProperty("title", Store.str(card, "title"));
            order.addProperty("price", Store.str(card, "price_limit"));
        } else if (req.has("lid")) {
            JsonObject live = item(store, "lives", req.get("lid"), "直播课不存在");
            order.addProperty("kind", "live");
            order.addProperty("item", req.get("lid"));
            order.addProperty("title", Store.str(live, "title"));
            order.addProperty("price", req.require("price"));
        } else if (req.has("kid")) {
            JsonObject knowledge = item(store, "knowledge", req.get("kid"), "课程不存在");
            order.addProperty("kind", "knowledge");
            order.addProperty("item", req.get("kid"));
            order.addProperty("cid", req.get("cid"));
            order.addProperty("title", Store.str(knowledge, "title"));
            order.addProperty("price", req.require("price"));
        } else {
            throw new Refusal(Refusal.MISSING_PARAM, "缺少参数: vipCardId");
        }
        order.addProperty("ctime", Store.now());
        store.list("courseOrders").add(order);
        return order;
    }

    private static JsonObject courseOrder(Store store, String uid, String oid) {
        JsonObject order = store.find("courseOrders", "oid", oid);
        if (order == null || !Store.str(order, "uid").equals(uid)) {
            throw new Refusal(Refusal.BAD_PARAM, "订单不存在");
        }
        return order;
    }

    /** The app's CoursePayInfo for a course order. */
    private static JsonObject courseOrderInfo(Store store, JsonObject order) {
        JsonObject info = new JsonObject();
        info.addProperty("type", Store.str(order, "kind").equals("knowledge") ? Store.str(order, "type") : Store.str(order, "kind"));
        switch (Store.str(order, "kind")) {
            case "vip": {
                JsonObject card = store.find("vipCards", "id", Store.str(order, "item"));
                JsonObject vip = new JsonObject();
                vip.addProperty("degree", Store.str(card, "degree"));
                vip.addProperty("tips", "开通" + Store.str(card, "title") + "，" + Store.str(card, "desc"));
                vip.addProperty("oid", Store.str(order, "oid"));
                vip.addProperty("uid", Store.str(order, "uid"));
                vip.addProperty("price", Store.str(order, "price"));
                info.add("vip", vip);
                break;
            }
            case "live": {
                JsonObject live = item(store, "lives", Store.str(order, "item"), "直播课不存在");
                info.add("live", live);
                JsonObject teacher = store.find("teachers", "tid", Store.str(live, "tid"));
                JsonObject subject = store.find("subjects", "sid", Store.str(live, "sid"));
                info.add("teacher_info", teacher == null ? null : teacher.deepCopy());
                info.add("subject_info", subject == null ? null : subject.deepCopy());
                break;
            }
            default: {
                // A knowledge course: the whole course, or the lessons listed in cid.
                JsonObject knowledge = item(store, "knowledge", Store.str(order, "item"), "课程不存在");
                JsonArray chosen = JsonParser.parseString(Store.str(order, "cid").isEmpty() ? "[]" : Store.str(order, "cid")).getAsJsonArray();
                JsonArray courses = new JsonArray();
                JsonElement all = knowledge.get("course");
                if (all != null && all.isJsonArray()) {
                    for (JsonElement course : all.getAsJsonArray()) {
                        if (Store.str(order, "type").equals("knowledge") || chosen.contains(course.getAsJsonObject().get("id"))) {
                            courses.add(course.deepCopy());
                        }
                    }
                }
                knowledge.remove("course");
                info.add("knowledge", knowledge);
                info.add("course", courses);
                break;
            }
        }
        return info;
    }

    private static JsonObject item(Store store, String list, String id, String missing) {
        JsonObject item = store.find(list, "id", id);
        if (item == null) {
            throw new Refusal(Refusal.BAD_PARAM, missing);
        }
        return item.deepCopy();
    }

    // ---- pay orders

    /** Makes (or, for the same unpaid purchase, reuses) an order for the pay way; the app's LessonOrderInfo. */
    private static JsonObject payOrder(Store store, Request req) {
        String uid = req.require("uid");
        JsonObject user = store.user(uid);
        String payType = req.require("payType");
        if (!PAY_TYPES.contains(payType)) {
            throw new Refusal(Refusal.BAD_PARAM, "不支持的支付方式");
        }
        String module = req.require("moduleType");
        String item = req.has("bookId") ? req.get("bookId") : req.get("oid");
        String price = req.require("price");
        String minutes = req.get("minutes");
        String title;
        List<BigDecimal> expected = new ArrayList<>();
        if (module.equals("8")) {
            long count;
            try {
                count = Long.parseLong(minutes);
            } catch (NumberFormatException e) {
                count = 0;
            }
            if (count <= 0) {
                throw new Refusal(Refusal.BAD_PARAM, "请输入需要购买的时长");
            }
            JsonObject band = rechargeBand(store, user);
            expected.addAll(minutePrices(band, count));
            title = Store.str(band.getAsJsonObject("top"), "title") + " 购买时长" + count + "分钟";
        } else if (module.equals("4") || module.equals("5") || module.equals("7")) {
            JsonObject courseOrder = courseOrder(store, uid, item);
            expected.add(money(Store.str(courseOrder, "price")));
            title = Store.str(courseOrder, "title");
        } else if (MODULES.containsKey(module)) {
            if (item.isEmpty()) {
                throw new Refusal(Refusal.MISSING_PARAM, "缺少参数: bookId");
            }
            title = MODULES.get(module);
        } else {
            throw new Refusal(Refusal.BAD_PARAM, "不支持的订单类型");
        }
        String couponId = req.get("couponId");
        if (!couponId.isEmpty() && store.find("lessonCoupons", "id", couponId) == null) {
            throw new Refusal(Refusal.BAD_PARAM, "优惠券不存在");
        }
        BigDecimal amount;
        try {
            amount = money(price);
        } catch (NumberFormatException e) {
            throw new Refusal(Refusal.BAD_PARAM, "订单金额有误");
        }
        if (!expected.isEmpty() && !expected.contains(amount)) {
            throw new Refusal(Refusal.BAD_PARAM, "订单金额有误");
        }

        JsonObject order = null;
        for (JsonObject each : mine(store.list("orders"), uid)) {
            if (status(store, each) == UNPAID && Store.str(each, "moduleType").equals(module)
                    && Store.str(each, "item").equals(item) && Store.str(each, "minutes").equals(minutes)
                    && Store.str(each, "couponId").equals(couponId) && money(Store.str(each, "price")).equals(amount)) {
                order = each;
            }
        }
        if (order == null) {
            order = new JsonObject();
            String orderId = store.nextId("orders", "orderId", 100001);
            order.addProperty("orderId", orderId);
            order.addProperty("uid", uid);
            order.addProperty("moduleType", module);
            order.addProperty("item", item);
            order.addProperty("minutes", minutes);
            order.addProperty("couponId", couponId);
            order.addProperty("price", amount.stripTrailingZeros().toPlainString());
            order.addProperty("title", title);
            order.addProperty("status", UNPAID);
            order.addProperty("ctime", Store.now());
            order.addProperty("shareUrl", Store.str(store.config("orderSettings"), "shareUrl") + orderId);
            store.list("orders").add(order);
        }
        order.addProperty("payType", payType);

        JsonObject reply = new JsonObject();
        reply.addProperty("orderId", Store.str(order, "orderId"));
        reply.addProperty("shareUrl", Store.str(order, "shareUrl"));
        reply.addProperty("pay_sign", paySign(payType, order));
        return reply;
    }

    /** What the pay way's SDK is handed: Alipay's order string, WeChat's prepay id, the QQ wallet's token. */
    static String paySign(String payType, JsonObject order) {
        // The Alipay string here holds only out_trade_no, total_amount and subject, with no
        // app_id, method or sign. Alipay's SDK, however, is handed a signed order string that
        // Alipay checks, so this value would not start a real payment. Likewise, the wxpay and
        // qqpay values are just the order id with a prefix, not ids issued by those services.
        String id = order.has("orderId") ? Store.str(order, "orderId") : Store.str(order, "oid");
        switch (payType) {
            case "alipay":
                return "out_trade_no=" + id + "&total_amount=" + Store.str(order, "price") + "&subject=" + Store.str(order, "title");
            case "wxpay":
                return "wx" + id;
            case "qqpay":
                return "qq" + id;
            default:
                return "";
        }
    }

    private static JsonObject order(Store store, String uid, String orderId) {
        store.user(uid);
        JsonObject order = store.find("orders", "orderId", orderId);
        return order != null && Store.str(order, "uid").equals(uid) ? order : null;
    }

    /** PAID, UNPAID, or CLOSED for an unpaid order older than orderSettings.expireMinutes. */
    static int status(Store store, JsonObject order) {
        if (Store.num(order, "status") == PAID) {
            return PAID;
        }
        long expire = Store.num(store.config("orderSettings"), "expireMinutes");
        LocalDateTime made = LocalDateTime.parse(Store.str(order, "ctime"), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        return expire > 0 && made.plusMinutes(expire).isBefore(LocalDateTime.now()) ? CLOSED : UNPAID;
    }

    /** The app's OrderListInfo. */
    private static JsonObject orderListInfo(Store store, JsonObject order) {
        int status = status(store, order);
        JsonObject info = new JsonObject();
        info.addProperty("icon", "");
        info.addProperty("title", Store.str(order, "title"));
        info.addProperty("type", Store.num(order, "moduleType"));
        info.addProperty("id", Store.str(order, "orderId"));
        info.addProperty("order_id", Store.str(order, "orderId"));
        info.addProperty("oid", Store.str(order, "orderId"));
        info.addProperty("price", Store.str(order, "price"));
        info.addProperty("ctime", Store.str(order, "ctime"));
        info.addProperty("status", status);
        info.addProperty("statusText", status == PAID ? "已支付" : status == CLOSED ? "已失效" : "待付款");
        info.addProperty("shareUrl", Store.str(order, "shareUrl"));
        return info;
    }

    // ---- helpers

    private static List<JsonObject> mine(List<JsonObject> items, String uid) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject item : items) {
            if (Store.str(item, "uid").equals(uid)) {
                mine.add(item);
            }
        }
        return mine;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> items, String field) {
        List<JsonObject> sorted = new ArrayList<>(items);
        sorted.sort(Comparator.comparing((JsonObject item) -> Store.str(item, field)).reversed());
        return sorted;
    }

    /** One page (page from 1, size items; 20 when not sent). */

    private static BigDecimal money(String amount) {
        return new BigDecimal(amount).setScale(2, RoundingMode.HALF_UP);
    }

    private static boolean samePrice(String a, String b) {
        try {
            return money(a).equals(money(b));
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
