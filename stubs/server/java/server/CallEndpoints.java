// Stand-in for the tutoring server: the 1-to-1 question call. /consume/add opens a call record
// ("consumes") when the student has answer time left, then moves it through its stages
// (connection, start, end or bStartEnd); the end charges the seconds between start and end to the
// student's answer time (free first). Also the call's token, question pictures, reasons for leaving
// and the rating, which joins the teacher's comments; the settings are data.json's "call".
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.UUID;

final class CallEndpoints {
    private CallEndpoints() {
    }

    static void register(StandInServer s) {
        Store store = s.store;
        OssEndpoints.register(s);

        s.on("/consume/add", req -> add(store, req));

        s.on("/consume/overtime", req -> {
            call(store, req.require("cid")).addProperty("overtime", true);
            return Reply.ok();
        });

        // type "image": the question pictures (a JSON list of urls); "sub": a recording.
        s.on("/consume/update", req -> {
            JsonObject call = call(store, req.require("cid"));
            String type = req.require("type");
            if (!type.equals("image") && !type.equals("sub")) {
                throw new Refusal(Refusal.BAD_PARAM, "类型错误");
            }
            call.addProperty(type, req.get("url"));
            return Reply.ok();
        });

        s.on("/consume/im/tips", req -> {
            store.user(req.require("uid"));
            return Reply.ok(store.config("call").get("imTips"));
        });

        s.on("/consume/feedback/list", req -> {
            store.user(req.require("uid"));
            return Reply.ok(store.config("call").get("feedback"));
        });

        s.on("/consume/feedback/add", req -> {
            JsonObject call = own(store, req);
            JsonObject feedback = new JsonObject();
            feedback.addProperty("type", req.require("type"));
            feedback.addProperty("content", req.require("content"));
            feedback.addProperty("ctime", Store.now());
            list(call, "feedback").add(feedback);
            return Reply.ok();
        });

        s.on("/statistic/answer/unusual/list", req -> {
            store.user(req.require("uid"));
            JsonObject config = store.config("call");
            JsonArray reasons = new JsonArray();
            int key = 1;
            for (JsonElement content : config.getAsJsonArray("unusualReasons")) {
                JsonObject reason = new JsonObject();
                reason.addProperty("key", String.valueOf(key++));
                reason.add("content", content);
                reasons.add(reason);
            }
            JsonObject info = new JsonObject();
            info.add("reason", reasons);
            info.addProperty("wechat", Store.str(config, "wechat"));
            info.addProperty("cid", "");
            info.addProperty("scene", req.get("scene"));
            info.addProperty("isShow", "1");
            return Reply.ok(info);
        });

        // The rating screen: its labels, and the student's answer time left.
        s.on("/consume/comment/info", req -> {
            JsonObject account = store.account(Store.str(store.user(req.require("uid")), "uid"));
            JsonObject consume = new JsonObject();
            consume.addProperty("time", String.valueOf(left(account)));
            consume.addProperty("tips", "");
            consume.addProperty("expire", Store.str(account, "expire"));
            JsonObject info = new JsonObject();
            info.add("label", store.config("call").get("commentLabels"));
            info.add("consume", consume);
            return Reply.ok(info);
        });

        // A finished call is rated once: stars 0..5, the chosen labels and a comment.
        s.on("/consume/star", req -> {
            JsonObject call = own(store, req);
            String status = Store.str(call, "status");
            if (!status.equals("end") && !status.equals("bStartEnd")) {
                throw new Refusal(Refusal.BAD_PARAM, "答疑还没有结束");
            }
            if (call.has("star")) {
                throw new Refusal(Refusal.BAD_PARAM, "已经评价过了");
            }
            double star;
            try {
                star = Double.parseDouble(req.require("star"));
            } catch (NumberFormatException e) {
                star = -1;
            }
            if (star < 0 || star > 5) {
                throw new Refusal(Refusal.BAD_PARAM, "评分错误");
            }
            call.addProperty("star", star);
            call.addProperty("label", req.require("label"));
            call.addProperty("star_content", req.require("star_content"));
            call.addProperty("star_time", Store.now());
            // The labels come as a list's text, "[a, b]"; comments keep them as "a,b".
            JsonObject user = store.user(req.get("uid"));
            JsonObject comment = new JsonObject();
            comment.addProperty("id", store.nextId("teacherComments", "id", 7001));
            comment.addProperty("cid", Store.str(call, "cid"));
            comment.addProperty("tid", Store.str(call, "tid"));
            comment.addProperty("uid", Store.str(user, "uid"));
            comment.addProperty("name", Store.str(user, "name"));
            comment.addProperty("degree", Store.str(user, "degree"));
            comment.addProperty("star", String.valueOf(Math.round(star)));
            comment.addProperty("label", req.get("label").replaceAll("^\\[|\\]$", "").replace(", ", ","));
            comment.addProperty("star_content", req.get("star_content"));
            comment.addProperty("type", "1");
            comment.addProperty("status", "1");
            comment.addProperty("icon", Store.str(user, "icon"));
            comment.addProperty("ctime", Store.now());
            comment.addProperty("mtime", Store.now());
            comment.add("list", new JsonArray());
            store.list("teacherComments").add(comment);
            return Reply.ok();
        });

        s.on("/consume/quest/add", req -> {
            store.user(req.require("uid"));
            JsonObject quest = new JsonObject();
            quest.addProperty("uid", req.get("uid"));
            quest.addProperty("cid", req.require("cid"));
            quest.addProperty("content", req.require("content"));
            quest.addProperty("ctime", Store.now());
            store.list("quests").add(quest);
            return Reply.ok();
        });

        // Tokens for a call (with its cid); other token requests (a live class's) go on to the
        // endpoint registered for the path before, if any.
        for (String path : new String[]{"/live/token", "/student/live/token"}) {
            StandInServer.Endpoint other = s.endpoint(path);
            s.on(path, req -> req.has("cid") || other == null ? token(store, req) : other.handle(req));
        }
    }

    /** type before (asking to call tid), connection, start, end, bStartEnd. */
    private static Reply add(Store store, Request req) {
        String type = req.require("type");
        if (type.equals("before")) {
            JsonObject user = store.user(req.require("uid"));
            String tid = req.require("tid");
            if (store.find("teachers", "tid", tid) == null) {
                throw new Refusal(Refusal.BAD_PARAM, "老师不存在");
            }
            JsonObject config = store.config("call");
            JsonObject account = store.account(Store.str(user, "uid"));
            long least = Store.num(config, "leastSeconds");
            boolean canAnswer = left(account) >= least;
            String cid = "";
            if (canAnswer) {
                cid = store.nextId("consumes", "cid", 30001);
                JsonObject call = new JsonObject();
                call.addProperty("cid", cid);
                call.addProperty("uid", Store.str(user, "uid"));
                call.addProperty("tid", tid);
                call.addProperty("status", "before");
                call.addProperty("ctime", Store.now());
                store.list("consumes").add(call);
            }
            JsonObject info = consumeInfo(account, cid, 0);
            JsonObject leastTime = new JsonObject();
            leastTime.addProperty("canAnswer", canAnswer);
            leastTime.addProperty("time", String.valueOf(least));
            leastTime.addProperty("tips", canAnswer ? "" : Store.str(config, "noTimeTips"));
            leastTime.addProperty("uri", Store.str(config, "noTimeUri"));
            info.add("answerLeastTime", leastTime);
            return Reply.ok(info);
        }
        JsonObject call = own(store, req);
        String status = Store.str(call, "status");
        if (status.equals("end") || status.equals("bStartEnd")) {
            throw new Refusal(Refusal.BAD_PARAM, "本次答疑已结束");
        }
        long now = System.currentTimeMillis() / 1000;
        switch (type) {
            case "connection":
            case "bStartEnd":
                break;
            case "start":
                if (!call.has("start_at")) {
                    call.addProperty("start_at", now);
                }
                break;
            case "end":
                JsonObject account = store.account(Store.str(call, "uid"));
                long second = 0;
                if (call.has("start_at")) {
                    // A started call costs at least one second, at most the time left.
                    second = Math.min(left(account), Math.max(1, now - Store.num(call, "start_at")));
                    long free = Math.min(second, freeLeft(account));
                    account.addProperty("free", Store.num(account, "free") - free);
                    account.addProperty("charge", Store.num(account, "charge") - (second - free));
                    account.addProperty("consume_total", Store.num(account, "consume_total") + second);
                }
                call.addProperty("second", second);
                call.addProperty("status", type);
                call.addProperty("etime", Store.now());
                return Reply.ok(consumeInfo(account, Store.str(call, "cid"), second));
            default:
                throw new Refusal(Refusal.BAD_PARAM, "类型错误");
        }
        call.addProperty("status", type);
        if (req.has("uuid")) {
            call.addProperty("uuid", req.get("uuid"));
        }
        return Reply.ok();
    }

    /**
     * Agora tokens (AgoraTokenInfo). With cid: the call's RTC channel and whiteboard room (made
     * once per call); without: the user's own channel.
     */
    private static Reply token(Store store, Request req) {
        String uid = Store.str(store.user(req.require("uid")), "uid");
        JsonObject info = new JsonObject();
        String channel = "user_" + uid;
        if (req.has("cid")) {
            JsonObject call = own(store, req);
            channel = "call_" + Store.str(call, "cid");
            if (!call.has("white_uuid")) {
                call.addProperty("white_uuid", UUID.randomUUID().toString().replace("-", ""));
                call.addProperty("white_token", "WHITE-" + UUID.randomUUID());
            }
            JsonObject white = new JsonObject();
            white.addProperty("uuid", Store.str(call, "white_uuid"));
            white.addProperty("roomToken", Store.str(call, "white_token"));
            white.addProperty("expired", "");
            info.add("white", white);
            JsonObject room = new JsonObject();
            room.addProperty("tid", Store.str(call, "tid"));
            room.addProperty("status", "1");
            info.add("info", room);
        }
        info.addProperty("channelName", channel);
        for (String kind : new String[]{"rtc", "rtm", "live", "signaling"}) {
            JsonObject token = new JsonObject();
            token.addProperty("token", kind + "-" + UUID.randomUUID());
            token.addProperty("expired", String.valueOf(System.currentTimeMillis() / 1000 + 86400));
            info.add(kind, token);
        }
        return Reply.ok(info);
    }

    /** The call with this cid (the app sends only the cid on some calls). */
    private static JsonObject call(Store store, String cid) {
        JsonObject call = store.find("consumes", "cid", cid);
        if (call == null) {
            throw new Refusal(Refusal.BAD_PARAM, "答疑记录不存在");
        }
        return call;
    }

    /** The call of the request's cid, which must be the requesting student's. */
    private static JsonObject own(Store store, Request req) {
        String uid = Store.str(store.user(req.require("uid")), "uid");
        JsonObject call = call(store, req.require("cid"));
        if (!Store.str(call, "uid").equals(uid)) {
            throw new Refusal(Refusal.BAD_PARAM, "答疑记录不存在");
        }
        return call;
    }

    private static JsonObject consumeInfo(JsonObject account, String cid, long second) {
        JsonObject info = new JsonObject();
        info.addProperty("cid", cid);
        info.addProperty("second", String.valueOf(second));
        info.addProperty("total", String.valueOf(left(account)));
        info.addProperty("surplus_total", String.valueOf(left(account)));
        for (String field : new String[]{"order_total", "consume_total", "activity_total"}) {
            info.addProperty(field, String.valueOf(Store.num(account, field)));
        }
        return info;
    }

    /** Free seconds still usable: none once they have expired. */
    private static long freeLeft(JsonObject account) {
        String expire = Store.str(account, "expire");
        return !expire.isEmpty() && LocalDate.parse(expire).isBefore(LocalDate.now()) ? 0 : Store.num(account, "free");
    }

    private static long left(JsonObject account) {
        return Store.num(account, "charge") + freeLeft(account);
    }

    private static JsonArray list(JsonObject o, String field) {
        if (!o.has(field)) {
            o.add(field, new JsonArray());
        }
        return o.getAsJsonArray(field);
    }
}
