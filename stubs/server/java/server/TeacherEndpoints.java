// Stand-in for the tutoring server: the teachers a student calls. /user/teacherlist gives a
// subject's teachers for the student's grade, online ones first, with the list's tips and its
// feedback bar (data.json's "teacherList"). A teacher is online while logged in to RTM under its
// tid (asked of the RTM service, as the real server asks it) and busy while in a call. /teacher/info
// counts the teacher's comments ("teacherComments", which a rating joins) and their labels; a
// student answers a teacher's reply on their own comment.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

final class TeacherEndpoints {
    /** TeacherInfo.status: "1" can take a call, "0" resting, anything else busy. */
    static final String ONLINE = "1";
    static final String OFFLINE = "0";
    static final String BUSY = "2";

    /** This server's own RTM session, through which it asks who is logged in. */
    private static RtmClient presence;

    private TeacherEndpoints() {
    }

    static void register(StandInServer s) {
        Store store = s.store;

        s.on("/user/teacherlist", req -> teacherList(store, req));

        // The feedback bar of a subject's list: sent once, then no longer shown to this student.
        s.on("statistic/answer/feedback", req -> {
            JsonObject feedback = new JsonObject();
            feedback.addProperty("uid", Store.str(store.user(req.require("uid")), "uid"));
            feedback.addProperty("sid", req.require("sid"));
            feedback.addProperty("type", req.require("type"));
            feedback.addProperty("ctime", Store.now());
            store.list("answerFeedback").add(feedback);
            return Reply.ok();
        });

        s.on("/teacher/info", req -> Reply.ok(teacherInfo(store, req.require("tid"))));

        // A student answers a reply on their own comment (sourceId: the comment's id).
        s.on("/consume/comment/add", req -> {
            String uid = Store.str(store.user(req.require("uid")), "uid");
            JsonObject comment = store.find("teacherComments", "id", req.require("sourceId"));
            if (comment == null || !Store.str(comment, "tid").equals(req.require("tid"))) {
                throw new Refusal(Refusal.BAD_PARAM, "评论不存在");
            }
            if (!Store.str(comment, "uid").equals(uid)) {
                throw new Refusal(Refusal.BAD_PARAM, "只能回复自己的评论");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("title", "学生");
            reply.addProperty("content", req.require("content"));
            reply.addProperty("uid", uid);
            reply.addProperty("tid", Store.str(comment, "tid"));
            if (!comment.has("list")) {
                comment.add("list", new JsonArray());
            }
            comment.getAsJsonArray("list").add(reply);
            return Reply.ok();
        });
    }

    /** The list's own tips and feedback bar sit beside data, at the top of the reply. */
    private static Reply teacherList(Store store, Request req) {
        String sid = req.require("sid");
        String degree = "";
        String uid = "";
        if (req.has("uid")) {
            JsonObject user = store.user(req.get("uid"));
            degree = Store.str(user, "degree");
            uid = Store.str(user, "uid");
        }
        List<JsonObject> teachers = new ArrayList<>();
        Set<String> tids = new HashSet<>();
        for (JsonObject teacher : store.list("teachers")) {
            if (Store.str(teacher, "sid").equals(sid) && (degree.isEmpty() || teaches(teacher, degree))) {
                teachers.add(teacher);
                tids.add(Store.str(teacher, "tid"));
            }
        }
        Map<String, String> status = status(store, tids);
        List<JsonObject> listed = new ArrayList<>();
        for (JsonObject teacher : teachers) {
            JsonObject info = teacher.deepCopy();
            info.remove("degrees");
            info.addProperty("status", status.get(Store.str(teacher, "tid")));
            listed.add(info);
        }
        // Who can take a call now, then the busy ones, then those resting.
        listed.sort(Comparator.comparingInt(t -> Arrays.asList(ONLINE, BUSY, OFFLINE).indexOf(Store.str(t, "status"))));
        JsonArray data = new JsonArray();
        for (JsonObject info : req.page(listed, 10)) {
            data.add(info);
        }

        JsonObject config = store.config("teacherList");
        JsonObject feedback = config.has("feedback") ? config.getAsJsonObject("feedback") : new JsonObject();
        boolean sent = false;
        for (JsonObject given : store.list("answerFeedback")) {
            sent |= Store.str(given, "uid").equals(uid) && Store.str(given, "sid").equals(sid);
        }
        feedback.addProperty("isShow", !uid.isEmpty() && !sent && feedback.has("title"));

        JsonObject o = new JsonObject();
        o.addProperty("retcode", Reply.OK);
        o.addProperty("msg", "成功");
        o.add("data", data);
        o.addProperty("tips", Store.str(config, "tips"));
        o.add("arrTips", config.has("arrTips") ? config.get("arrTips") : new JsonArray());
        o.add("feedback", feedback);
        return Reply.raw(o);
    }

    /** The teacher as TeacherDetailInfo: its status, its comment count and how often each label was given. */
    static JsonObject teacherInfo(Store store, String tid) {
        JsonObject teacher = store.find("teachers", "tid", tid);
        if (teacher == null) {
            throw new Refusal(Refusal.BAD_PARAM, "老师不存在");
        }
        JsonObject info = teacher.deepCopy();
        JsonArray degree = new JsonArray();
        if (teacher.has("degrees")) {
            for (JsonElement d : teacher.getAsJsonArray("degrees")) {
                degree.add(d.getAsString());
            }
        }
        info.remove("degrees");
        info.add("degree", degree);
        // The booking header reads TeacherDetailInfo.subject as the app's subject code.
        info.addProperty("subject", BookingEndpoints.subjectCode(Store.str(teacher, "subject")));
        JsonObject subject = new JsonObject();
        subject.addProperty("sid", Store.str(teacher, "sid"));
        subject.addProperty("name", Store.str(teacher, "subject"));
        info.add("subject_info", subject);
        info.addProperty("status", status(store, new HashSet<>(Arrays.asList(tid))).get(tid));
        int comments = 0;
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject comment : store.list("teacherComments")) {
            if (Store.str(comment, "tid").equals(tid)) {
                comments++;
                for (String label : Store.str(comment, "label").split(",")) {
                    if (!label.trim().isEmpty()) {
                        counts.merge(label.trim(), 1, Integer::sum);
                    }
                }
            }
        }
        info.addProperty("star_cnt", String.valueOf(comments));
        JsonArray commentLabel = new JsonArray();
        for (Map.Entry<String, Integer> count : counts.entrySet()) {
            JsonObject label = new JsonObject();
            label.addProperty("tid", tid);
            label.addProperty("label", count.getKey());
            label.addProperty("count", String.valueOf(count.getValue()));
            commentLabel.add(label);
        }
        info.add("commentLabel", commentLabel);
        // What the teacher offers ("6": lessons can be booked), by tid in data.json's "teacherPower".
        JsonElement power = store.config("teacherPower").get(tid);
        info.add("power", power != null && power.isJsonArray() ? power : new JsonArray());
        return info;
    }

    private static boolean teaches(JsonObject teacher, String degree) {
        if (!teacher.has("degrees")) {
            return true;
        }
        for (JsonElement d : teacher.getAsJsonArray("degrees")) {
            if (d.getAsString().equals(degree)) {
                return true;
            }
        }
        return false;
    }

    /** Each tid's status: resting unless logged in to RTM, busy while one of its calls runs. */
    static Map<String, String> status(Store store, Set<String> tids) {
        Map<String, Boolean> online = online(tids);
        Map<String, String> status = new LinkedHashMap<>();
        for (String tid : tids) {
            status.put(tid, Boolean.TRUE.equals(online.get(tid)) ? ONLINE : OFFLINE);
        }
        for (JsonObject call : store.list("consumes")) {
            String state = Store.str(call, "status");
            if (ONLINE.equals(status.get(Store.str(call, "tid"))) && (state.equals("connection") || state.equals("start"))) {
                status.put(Store.str(call, "tid"), BUSY);
            }
        }
        return status;
    }

    private static Map<String, Boolean> online(Set<String> ids) {
        synchronized (TeacherEndpoints.class) {
            if (presence == null) {
                presence = RtmClient.createInstance(null, "", null);
                presence.login("", "stand-in-server", null);
            }
        }
        CompletableFuture<Map<String, Boolean>> result = new CompletableFuture<>();
        presence.queryPeersOnlineStatus(ids, new ResultCallback<Map<String, Boolean>>() {
            @Override
            public void onSuccess(Map<String, Boolean> status) {
                result.complete(status);
            }

            @Override
            public void onFailure(ErrorInfo error) {
                result.completeExceptionally(new IllegalStateException("RTM: " + error));
            }
        });
        try {
            return result.get(5, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException("RTM presence unknown", e);
        }
    }

}
