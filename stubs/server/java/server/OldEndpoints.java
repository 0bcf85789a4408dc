// Stand-in for the tutoring server: what the older screens (com.renvenia.model.manager) ask besides
// the current endpoints. A subject's question types (data.json's "questionTypes"); a past question
// in detail (/consume/detail, from the calls of CallEndpoints); the learning report: questions asked
// per subject and a subject's knowledge points (data.json's "reportKnowledge"); the NetEase IM
// account and token made at login, and a signed check of the session or of that token; an order of
// answer minutes (unpaid, in PayEndpoints' "orders"); the IM test message and the reading of one
// message; and the offline event's sign-up (data.json's "evaluate"), served on the H5 host.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

final class OldEndpoints {
    /** What NetworkUtils.generateSignatureNew appends before hashing. */
    private static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";

    private OldEndpoints() {
    }

    static void register(StandInServer s) {
        Store store = s.store;

        s.on("/user/pattenlist", req -> {
            String sid = req.require("sid");
            JsonArray types = new JsonArray();
            for (JsonObject type : store.list("questionTypes")) {
                if (Store.str(type, "sid").equals(sid)) {
                    types.add(type.deepCopy());
                }
            }
            return Reply.ok(types);
        });

        s.on("/consume/detail", req -> {
            JsonObject call = store.find("consumes", "cid", req.require("cid"));
            if (call == null || !ended(call)) {
                throw new Refusal(Refusal.BAD_PARAM, "答疑记录不存在");
            }
            String tid = Store.str(call, "tid");
            JsonObject teacher = store.find("teachers", "tid", tid);
            JsonObject info = new JsonObject();
            for (String field : new String[]{"cid", "uid", "tid", "ctime", "second"}) {
                info.addProperty(field, Store.str(call, field));
            }
            info.addProperty("teacherName", teacher == null ? "" : Store.str(teacher, "name"));
            info.addProperty("teacherIcon", teacher == null ? "" : Store.str(teacher, "icon"));
            info.addProperty("teacher_star", teacher == null ? "0" : Store.str(teacher, "score"));
            info.addProperty("teacher_cnt", String.valueOf(answered(store, tid)));
            info.addProperty("user_star_content", Store.str(call, "star_content"));
            info.addProperty("image_url", firstImage(Store.str(call, "image")));
            return Reply.ok(info);
        });

        // Questions asked per subject: the student's finished calls, by their teacher's subject.
        s.on("/statistic/subject", req -> {
            String uid = Store.str(store.user(req.require("uid")), "uid");
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (JsonObject subject : store.list("subjects")) {
                counts.put(Store.str(subject, "sid"), 0);
            }
            for (JsonObject call : store.list("consumes")) {
                JsonObject teacher = store.find("teachers", "tid", Store.str(call, "tid"));
                if (Store.str(call, "uid").equals(uid) && ended(call) && teacher != null) {
                    counts.merge(Store.str(teacher, "sid"), 1, Integer::sum);
                }
            }
            JsonArray report = new JsonArray();
            for (JsonObject subject : store.list("subjects")) {
                JsonObject item = new JsonObject();
                item.addProperty("sid", Store.str(subject, "sid"));
                item.addProperty("name", Store.str(subject, "name"));
                item.addProperty("cnt", String.valueOf(counts.get(Store.str(subject, "sid"))));
                report.add(item);
            }
            return Reply.ok(report);
        });

        s.on("/statistic/Knowledge", req -> {
            store.user(req.require("uid"));
            String sid = req.require("sid");
            JsonArray points = new JsonArray();
            for (JsonObject point : store.list("reportKnowledge")) {
                if (Store.str(point, "sid").equals(sid)) {
                    JsonObject item = point.deepCopy();
                    item.remove("sid");
                    points.add(item);
                }
            }
            return Reply.ok(points);
        });

        // The IM account of a user: made once at login, then its token is asked for.
        s.on("/netease/im/create", req -> {
            String uid = Store.str(store.user(req.require("uid")), "uid");
            if (store.find("imAccounts", "uid", uid) == null) {
                JsonObject account = new JsonObject();
                account.addProperty("uid", uid);
                account.addProperty("token", newToken());
                store.list("imAccounts").add(account);
            }
            return Reply.ok();
        });

        s.on("/netease/im/get", req -> {
            String uid = Store.str(store.user(req.require("uid")), "uid");
            JsonObject account = store.find("imAccounts", "uid", uid);
            if (account == null) {
                throw new Refusal(Refusal.BAD_PARAM, "IM账号不存在");
            }
            return Reply.ok(token(Store.str(account, "token")));
        });

        // A new IM token for the one the app holds; an unknown token ends the session.
        s.on("/checktoken", req -> {
            checkSign(req);
            JsonObject account = store.find("imAccounts", "token", req.require("token"));
            if (account == null) {
                throw new Refusal(Refusal.SESSION_ENDED, "登录已失效，请重新登录");
            }
            account.addProperty("token", newToken());
            return Reply.ok(token(Store.str(account, "token")));
        });

        s.on("/user/chklogin", req -> {
            checkSign(req);
            return Reply.ok();
        });

        // Answer minutes of the user's grade band (pid), as an unpaid order.
        s.on("/order/add", req -> {
            String uid = req.require("uid");
            JsonObject user = store.user(uid);
            String pid = req.require("pid");
            String payType = req.require("pay_type");
            if (!payType.equals("alipay") && !payType.equals("wxpay")) {
                throw new Refusal(Refusal.BAD_PARAM, "不支持的支付方式");
            }
            JsonObject product = null;
            for (JsonElement item : PayEndpoints.rechargeBand(store, user).getAsJsonArray("list")) {
                if (Store.str(item.getAsJsonObject(), "pid").equals(pid)) {
                    product = item.getAsJsonObject();
                }
            }
            if (product == null) {
                throw new Refusal(Refusal.BAD_PARAM, "商品不存在");
            }
            JsonObject order = new JsonObject();
            String orderId = store.nextId("orders", "orderId", 100001);
            order.addProperty("orderId", orderId);
            order.addProperty("uid", uid);
            order.addProperty("moduleType", "8");
            order.addProperty("item", pid);
            order.addProperty("minutes", Store.str(product, "minute"));
            order.addProperty("couponId", "");
            order.addProperty("price", Store.str(product, "price_limit"));
            order.addProperty("title", "购买时长" + Store.str(product, "minute") + "分钟");
            order.addProperty("status", PayEndpoints.UNPAID);
            order.addProperty("ctime", Store.now());
            order.addProperty("mobile", req.get("mobile"));
            order.addProperty("payType", payType);
            store.list("orders").add(order);
            JsonObject info = new JsonObject();
            info.addProperty("oid", orderId);
            info.addProperty("prepay_id", PayEndpoints.paySign(payType, order));
            info.addProperty("price", Store.str(order, "price"));
            info.addProperty("minute", Store.str(order, "minutes"));
            info.addProperty("pid", pid);
            return Reply.ok(info);
        });

        // The IM test message: kept as sent, as the IM service would hand it on.
        s.on("/netease/msg/testsend", req -> {
            String uid = Store.str(store.user(req.require("uid")), "uid");
            JsonObject message = new JsonObject();
            message.addProperty("uid", uid);
            message.addProperty("type", req.require("type"));
            message.addProperty("ctime", Store.now());
            store.list("imTestMessages").add(message);
            return Reply.ok();
        });

        // One message read: a reminder or a notice of the student's ("messages", kind/read).
        s.on("/netease/msg/msgread", req -> readMessage(store, req, "remind"));
        s.on("/netease/msg/noticeread", req -> readMessage(store, req, "notice"));

        // The offline event, on the H5 host: what can be chosen, and one sign-up per student.
        s.on("ht5/evaluate/enrollinfo", req -> {
            store.user(req.require("uid"));
            return Reply.ok(store.config("evaluate"));
        });

        s.on("ht5/evaluate/enrolladd", req -> {
            String uid = Store.str(store.user(req.require("uid")), "uid");
            if (store.find("enrollments", "uid", uid) != null) {
                throw new Refusal(Refusal.BAD_PARAM, "您已报名");
            }
            String mobile = UserEndpoints.mobile(req);
            JsonObject evaluate = store.config("evaluate");
            if (!listed(evaluate.getAsJsonArray("town"), "t_id", req.require("townId"))
                    || !listed(evaluate.getAsJsonArray("grade"), "id", req.require("gradeId"))) {
                throw new Refusal(Refusal.BAD_PARAM, "请选择区域和年级");
            }
            JsonObject enrollment = new JsonObject();
            enrollment.addProperty("uid", uid);
            enrollment.addProperty("mobile", mobile);
            for (String field : new String[]{"townId", "schoolId", "gradeId", "name", "class", "relate", "subject"}) {
                enrollment.addProperty(field, req.require(field));
            }
            enrollment.addProperty("ctime", Store.now());
            store.list("enrollments").add(enrollment);
            return Reply.ok();
        });
    }

    private static boolean listed(JsonArray items, String field, String value) {
        for (JsonElement item : items) {
            if (Store.str(item.getAsJsonObject(), field).equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static boolean ended(JsonObject call) {
        String status = Store.str(call, "status");
        return status.equals("end") || status.equals("bStartEnd");
    }

    /** The calls the teacher has finished. */
    private static int answered(Store store, String tid) {
        int count = 0;
        for (JsonObject call : store.list("consumes")) {
            if (Store.str(call, "tid").equals(tid) && ended(call)) {
                count++;
            }
        }
        return count;
    }

    /** The question's picture: the first of the list /consume/update keeps, or the url itself. */
    private static String firstImage(String image) {
        if (!image.startsWith("[")) {
            return image;
        }
        JsonArray urls = com.google.gson.JsonParser.parseString(image).getAsJsonArray();
        return urls.size() == 0 ? "" : urls.get(0).getAsString();
    }

    private static JsonObject token(String value) {
        JsonObject token = new JsonObject();
        token.addProperty("token", value);
        return token;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static Reply readMessage(Store store, Request req, String kind) {
        String uid = Store.str(store.user(req.require("uid")), "uid");
        String mid = req.require("mid");
        for (JsonObject message : store.list("messages")) {
            if (Store.str(message, "mid").equals(mid) && Store.str(message, "uid").equals(uid)
                    && Store.str(message, "kind").equals(kind)) {
                message.addProperty("read", "1");
                return Reply.ok();
            }
        }
        throw new Refusal(Refusal.BAD_PARAM, "消息不存在");
    }

    /** Refuses unless sign is the MD5 the app makes of the other fields (sorted, URL-encoded). */
    private static void checkSign(Request req) {
        Map<String, String> fields = new TreeMap<>(req.params);
        String sign = fields.remove("sign");
        List<String> pairs = new ArrayList<>();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            try {
                pairs.add(field.getKey() + "=" + URLEncoder.encode(field.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        String content = (String.join("&", pairs) + SIGN_SALT).replace("*", "%2A");
        if (sign == null || !sign.equals(md5(content))) {
            throw new Refusal(Refusal.BAD_PARAM, "签名错误");
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}


