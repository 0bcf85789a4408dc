// Stand-in for the tutoring server: a student's messages ("messages"), of three kinds, each read
// ("read" "1") or not: system notices (a new user gets data.json's "messages" welcome notices), course
// settlements (one for each of the student's question calls that has ended, "consumes") and
// replies to the student's ratings of a teacher (the "list" under the student's "teacherComments",
// written by someone other than the student). Reading a kind marks all of it read. The history of
// calls (/consume/list) is HistoryEndpoints, registered from here.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class MessageEndpoints {
    static final String NOTICE = "notice";
    static final String REMIND = "remind";
    static final String REPLY = "consumeCmt";

    private MessageEndpoints() {
    }

    static void register(StandInServer s) {
        Store store = s.store;
        HistoryEndpoints.register(s);

        s.on("/message/count/total", req -> {
            String uid = sync(store, req);
            JsonObject count = new JsonObject();
            long notice = unread(store, uid, NOTICE);
            long remind = unread(store, uid, REMIND);
            long reply = unread(store, uid, REPLY);
            count.addProperty("total", notice + remind + reply);
            count.addProperty("notice", String.valueOf(notice));
            count.addProperty("remind", String.valueOf(remind));
            count.addProperty("consumeCmt", String.valueOf(reply));
            return Reply.ok(count);
        });

        s.on("/message/user/notice", req -> Reply.ok(messages(store, sync(store, req), NOTICE, req)));
        s.on("/message/user/remind", req -> Reply.ok(messages(store, sync(store, req), REMIND, req)));

        s.on("/message/consume/commentmain", req -> {
            String uid = sync(store, req);
            JsonArray out = new JsonArray();
            for (JsonObject message : req.page(box(store, uid, REPLY), 10)) {
                JsonObject reply = new JsonObject();
                reply.addProperty("id", Store.str(message, "mid"));
                for (String field : new String[]{"uid", "tid", "sourceId", "cid", "ctime"}) {
                    reply.addProperty(field, Store.str(message, field));
                }
                reply.addProperty("start_content", Store.str(message, "content"));
                reply.addProperty("reply", answered(store, message) ? 1 : 0);
                JsonObject teacher = store.find("teachers", "tid", Store.str(message, "tid"));
                reply.add("teacherInfo", teacher == null ? new JsonObject() : teacher.deepCopy());
                out.add(reply);
            }
            return Reply.ok(out);
        });

        s.on("/message/notice/read", req -> read(store, sync(store, req), NOTICE));
        s.on("/message/remind/read", req -> read(store, sync(store, req), REMIND));
        s.on("/message/consume/read", req -> read(store, sync(store, req), REPLY));
    }

    /** The requesting student's uid, with the messages that have come about since last asked. */
    private static String sync(Store store, Request req) {
        JsonObject user = store.user(req.require("uid"));
        String uid = Store.str(user, "uid");
        if (!has(store, uid, NOTICE, "welcome")) {
            // Added last to first, so that the newest-first list shows them in data.json's order.
            JsonArray welcome = store.config("messages").getAsJsonArray("welcome");
            for (int i = welcome.size() - 1; i >= 0; i--) {
                JsonObject notice = welcome.get(i).getAsJsonObject();
                add(store, uid, NOTICE, "welcome", Store.str(notice, "title"), Store.str(notice, "content"),
                        Store.str(user, "ctime"));
            }
        }
        for (JsonObject call : store.list("consumes")) {
            String cid = Store.str(call, "cid");
            if (Store.str(call, "uid").equals(uid) && Store.str(call, "status").equals("end") && !has(store, uid, REMIND, cid)) {
                long second = Store.num(call, "second");
                String content = String.format("您与%s老师的答疑已结束，本次用时%d分%d秒，已从答疑时长中扣除。",
                        teacherName(store, Store.str(call, "tid")), second / 60, second % 60);
                JsonObject remind = add(store, uid, REMIND, cid, "答疑结算", content, Store.str(call, "etime"));
                remind.addProperty("cid", cid);
            }
        }
        for (JsonObject comment : store.list("teacherComments")) {
            JsonArray backs = comment.getAsJsonArray("list");
            if (!Store.str(comment, "uid").equals(uid) || backs == null) {
                continue;
            }
            for (int i = 0; i < backs.size(); i++) {
                JsonObject back = backs.get(i).getAsJsonObject();
                String source = "teacherComments/" + Store.str(comment, "id") + "/" + i;
                if (!Store.str(back, "uid").equals(uid) && !has(store, uid, REPLY, source)) {
                    JsonObject message = add(store, uid, REPLY, source, "答疑评论", Store.str(back, "content"), "");
                    message.addProperty("tid", Store.str(comment, "tid"));
                    message.addProperty("sourceId", Store.str(comment, "id"));
                    message.addProperty("cid", Store.str(comment, "cid"));
                    message.addProperty("index", i);
                }
            }
        }
        return uid;
    }

    private static JsonObject add(Store store, String uid, String box, String source, String title, String content, String ctime) {
        JsonObject message = new JsonObject();
        message.addProperty("mid", store.nextId("messages", "mid", 60001));
        message.addProperty("uid", uid);
        message.addProperty("kind", box);
        message.addProperty("source", source);
        message.addProperty("title", title);
        message.addProperty("content", content);
        // MessageListAdapter shows title and content of type "1" (course) and "2" (system).
        message.addProperty("type", box.equals(NOTICE) ? "2" : "1");
        message.addProperty("ctime", ctime.isEmpty() ? Store.now() : ctime);
        message.addProperty("read", "0");
        store.list("messages").add(message);
        return message;
    }

    private static boolean has(Store store, String uid, String box, String source) {
        for (JsonObject message : store.list("messages")) {
            if (Store.str(message, "uid").equals(uid) && Store.str(message, "kind").equals(box)
                    && Store.str(message, "source").equals(source)) {
                return true;
            }
        }
        return false;
    }

    /** The user's messages in the box, newest first. */
    static List<JsonObject> box(Store store, String uid, String box) {
        List<JsonObject> messages = new ArrayList<>();
        for (JsonObject message : store.list("messages")) {
            if (Store.str(message, "uid").equals(uid) && Store.str(message, "kind").equals(box)) {
                messages.add(message);
            }
        }
        messages.sort(Comparator.comparing((JsonObject m) -> Store.str(m, "ctime"))
                .thenComparing(m -> Store.num(m, "mid")).reversed());
        return messages;
    }

    private static long unread(Store store, String uid, String box) {
        return box(store, uid, box).stream().filter(m -> !Store.str(m, "read").equals("1")).count();
    }

    /** MessageInfo: mid, title, content, type, ctime, status. */
    private static JsonArray messages(Store store, String uid, String box, Request req) {
        JsonArray out = new JsonArray();
        for (JsonObject message : req.page(box(store, uid, box), 10)) {
            JsonObject info = new JsonObject();
            for (String field : new String[]{"mid", "title", "content", "type", "ctime"}) {
                info.addProperty(field, Store.str(message, field));
            }
            info.addProperty("status", Store.str(message, "read"));
            out.add(info);
        }
        return out;
    }

    private static Reply read(Store store, String uid, String box) {
        for (JsonObject message : box(store, uid, box)) {
            message.addProperty("read", "1");
        }
        return Reply.ok();
    }

    /** Whether the student has answered under the rating since this reply. */
    private static boolean answered(Store store, JsonObject message) {
        JsonObject comment = store.find("teacherComments", "id", Store.str(message, "sourceId"));
        JsonArray backs = comment == null ? new JsonArray() : comment.getAsJsonArray("list");
        for (int i = (int) Store.num(message, "index") + 1; i < backs.size(); i++) {
            if (Store.str(backs.get(i).getAsJsonObject(), "uid").equals(Store.str(message, "uid"))) {
                return true;
            }
        }
        return false;
    }

    static String teacherName(Store store, String tid) {
        JsonObject teacher = store.find("teachers", "tid", tid);
        return teacher == null ? "" : Store.str(teacher, "name");
    }

}
