// Stand-in for the tutoring server: what the chat with a teacher asks of it. /teacher/info gives the
// app's TeacherDetailInfo, with the chat id the app messages over RTM and the teacher's powers
// ("6": lessons can be booked), read from data.json's "teacherPower" (tid to list).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class ChatEndpoints {
    private ChatEndpoints() {
    }

    static void register(StandInServer s) {
        Store store = s.store;

        s.on("/teacher/info", req -> Reply.ok(teacherInfo(store, req.require("tid"))));
    }

    /** The teacher as the app's TeacherDetailInfo reads it; an unknown tid is refused. */
    static JsonObject teacherInfo(Store store, String tid) {
        JsonObject teacher = store.find("teachers", "tid", tid);
        if (teacher == null) {
            throw new Refusal(Refusal.BAD_PARAM, "老师不存在");
        }
        JsonObject info = teacher.deepCopy();
        // degrees 1..12 become the list of grade strings the app reads as "degree".
        JsonArray degree = new JsonArray();
        if (teacher.has("degrees")) {
            for (JsonElement d : teacher.getAsJsonArray("degrees")) {
                degree.add(d.getAsString());
            }
        }
        info.remove("degrees");
        info.add("degree", degree);
        JsonObject subject = new JsonObject();
        subject.addProperty("sid", Store.str(teacher, "sid"));
        subject.addProperty("name", Store.str(teacher, "subject"));
        info.add("subject_info", subject);
        JsonElement power = store.config("teacherPower").get(tid);
        info.add("power", power != null && power.isJsonArray() ? power : new JsonArray());
        info.add("commentLabel", new JsonArray());
        return info;
    }
}
