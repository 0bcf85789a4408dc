// Stand-in for the tutoring server: the live big classes (detail, sign-up, room tokens, room chat).
// The classes are data.json's "lives"; sign-ups ("liveEnlists") and chat messages ("liveMessages")
// are kept in the Store. A paid class is bought once a pay order for its course order is paid
// (PayEndpoints: "courseOrders" and "orders"), which no payment stand-in does.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;

final class LiveEndpoints {
    /** AppConstants.ChannelEvent.modeThree: the class has ended. */
    static final String ENDED = "3";
    /** The module type of a live lesson's pay order (AppConstants.StatusCode.codeFour). */
    static final String LIVE_MODULE = "4";
    private static final SecureRandom random = new SecureRandom();

    private LiveEndpoints() {
    }

    static void register(StandInServer s) {
        Store store = s.store;

        s.on("/live/detail", req -> {
            String uid = Store.str(store.user(req.require("uid")), "uid");
            return Reply.ok(detail(store, lesson(store, req.require("lid")), uid));
        });

        // A free class, or a paid one already bought, signs up until it has ended.
        s.on("/live/enlist/add", req -> {
            String uid = Store.str(store.user(req.require("uid")), "uid");
            JsonObject lesson = lesson(store, req.require("lid"));
            String lid = Store.str(lesson, "id");
            if (Store.str(lesson, "status").equals(ENDED)) {
                throw new Refusal(Refusal.BAD_PARAM, "直播已结束");
            }
            if (!bought(store, lesson, uid)) {
                throw new Refusal(Refusal.BAD_PARAM, "请先购买该直播课");
            }
            if (!enlisted(store, lid, uid)) {
                JsonObject enlist = new JsonObject();
                enlist.addProperty("uid", uid);
                enlist.addProperty("lid", lid);
                enlist.addProperty("ctime", Store.now());
                store.list("liveEnlists").add(enlist);
            }
            return Reply.ok();
        });

        // Agora tokens; with a class id (sent under the empty key) also the class's room.
        StandInServer.Endpoint token = req -> Reply.ok(tokens(store, req));
        s.on("/live/token", token);
        s.on("/student/live/token", token);

        s.on("/live/message/main", req -> {
            store.user(req.require("uid"));
            String lid = Store.str(lesson(store, req.require("")), "id");
            JsonArray messages = new JsonArray();
            for (JsonObject message : store.list("liveMessages")) {
                if (Store.str(message, "lid").equals(lid)) {
                    JsonObject content = message.deepCopy();
                    content.remove("lid");
                    messages.add(content);
                }
            }
            JsonObject data = new JsonObject();
            data.add("data", messages);
            return Reply.ok(data);
        });

        s.on("/live/message/add", req -> {
            String uid = Store.str(store.user(req.require("uid")), "uid");
            String lid = Store.str(lesson(store, req.require("")), "id");
            JsonObject message = new JsonObject();
            message.addProperty("lid", lid);
            message.addProperty("uid", uid);
            message.addProperty("name", req.get("name"));
            message.addProperty("content", req.require("content"));
            message.addProperty("tips", req.get("tips"));
            // liveTime: the send time in seconds.
            long sent;
            try {
                sent = Long.parseLong(req.get("liveTime"));
            } catch (NumberFormatException e) {
                sent = System.currentTimeMillis() / 1000;
            }
            message.addProperty("sendTime", sent * 1000);
            store.list("liveMessages").add(message);
            return Reply.ok();
        });
    }

    static JsonObject lesson(Store store, String lid) {
        JsonObject lesson = store.find("lives", "id", lid);
        if (lesson == null) {
            throw new Refusal(Refusal.BAD_PARAM, "直播课不存在");
        }
        return lesson;
    }

    static boolean enlisted(Store store, String lid, String uid) {
        for (JsonObject enlist : store.list("liveEnlists")) {
            if (Store.str(enlist, "lid").equals(lid) && Store.str(enlist, "uid").equals(uid)) {
                return true;
            }
        }
        return false;
    }

    /** Free, or a course order of this user for it whose pay order is paid. */
    static boolean bought(Store store, JsonObject lesson, String uid) {
        if (Double.parseDouble(Store.str(lesson, "limitPrice")) <= 0) {
            return true;
        }
        for (JsonObject course : store.list("courseOrders")) {
            if (!Store.str(course, "kind").equals("live") || !Store.str(course, "item").equals(Store.str(lesson, "id"))
                    || !Store.str(course, "uid").equals(uid)) {
                continue;
            }
            for (JsonObject pay : store.list("orders")) {
                if (Store.str(pay, "moduleType").equals(LIVE_MODULE) && Store.str(pay, "item").equals(Store.str(course, "oid"))
                        && Store.num(pay, "status") == PayEndpoints.PAID) {
                    return true;
                }
            }
        }
        return false;
    }

    /** LiveLessonsDetailInfo: the class with this user's is_enlist / is_buy ("1" or "-1"). */
    private static JsonObject detail(Store store, JsonObject lesson, String uid) {
        String lid = Store.str(lesson, "id");
        JsonObject live = lesson.deepCopy();
        for (String field : new String[]{"notice", "channelName", "whiteUuid"}) {
            live.remove(field);
        }
        int enlists = 0;
        for (JsonObject enlist : store.list("liveEnlists")) {
            enlists += Store.str(enlist, "lid").equals(lid) ? 1 : 0;
        }
        live.addProperty("person", String.valueOf(Store.num(lesson, "person") + enlists));
        live.addProperty("is_enlist", enlisted(store, lid, uid) ? "1" : "-1");
        live.addProperty("is_buy", bought(store, lesson, uid) ? "1" : "-1");
        JsonObject info = new JsonObject();
        info.add("live", live);
        JsonElement notice = lesson.get("notice");
        info.add("notice", notice != null ? notice.deepCopy() : new JsonArray());
        JsonObject teacher = store.find("teachers", "tid", Store.str(lesson, "tid"));
        if (teacher != null) {
            teacher = teacher.deepCopy();
            teacher.remove("degrees");
        }
        info.add("teacher_info", teacher);
        JsonObject subject = store.find("subjects", "sid", Store.str(lesson, "sid"));
        if (subject != null) {
            subject = subject.deepCopy();
            subject.remove("degrees");
            subject.addProperty("id", Store.str(subject, "sid"));
        }
        info.add("subject_info", subject);
        return info;
    }

    /**
     * AgoraTokenInfo (rtc, rtm, live, signaling tokens; the user's own channel); with a class (its
     * id under the empty key), LiveInfoBean too: the room's state for this user, its RTC channel,
     * the screen-share channel and the whiteboard room.
     */
    static JsonObject tokens(Store store, Request req) {
        String uid = Store.str(store.user(req.require("uid")), "uid");
        JsonObject data = new JsonObject();
        for (String name : new String[]{"rtc", "rtm", "live", "signaling"}) {
            data.add(name, token("token"));
        }
        if (!req.has("")) {
            data.addProperty("channelName", "user_" + uid);
            return data;
        }
        JsonObject lesson = lesson(store, req.get(""));
        String channel = Store.str(lesson, "channelName");
        JsonObject info = new JsonObject();
        info.addProperty("status", Store.str(lesson, "status"));
        info.addProperty("tid", Store.str(lesson, "tid"));
        info.addProperty("as", "1");
        info.addProperty("ms", "1");
        info.addProperty("video", "1");
        info.addProperty("liveScreen", "-1");
        info.addProperty("liveFullCamera", "-1");
        info.addProperty("kickout", "-1");
        data.add("info", info);
        data.addProperty("channelName", channel);
        JsonObject white = token("roomToken");
        white.addProperty("uuid", Store.str(lesson, "whiteUuid"));
        data.add("white", white);
        JsonObject screen = token("token");
        screen.addProperty("channelName", channel + "_screen");
        // The screen channel is joined under a uid of its own.
        screen.addProperty("uid", String.valueOf(1000000000L + Long.parseLong(uid)));
        data.add("liveScreen", screen);
        return data;
    }

    private static JsonObject token(String field) {
        JsonObject token = new JsonObject();
        token.addProperty(field, String.format("%016x%016x", random.nextLong(), random.nextLong()));
        token.addProperty("expired", String.valueOf(System.currentTimeMillis() / 1000 + 86400));
        return token;
    }
}
