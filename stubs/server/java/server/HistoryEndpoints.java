// Stand-in for the tutoring server: the history of a student's question calls (/consume/list):
// the calls that have ended ("consumes", CallEndpoints), newest first, with their whiteboard room
// and recording for the replay, and whether the student has rated the teacher yet.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class HistoryEndpoints {
    private HistoryEndpoints() {
    }

    static void register(StandInServer s) {
        Store store = s.store;

        s.on("/consume/list", req -> {
            String uid = Store.str(store.user(req.require("uid")), "uid");
            List<JsonObject> calls = new ArrayList<>();
            for (JsonObject call : store.list("consumes")) {
                if (Store.str(call, "uid").equals(uid) && Store.str(call, "status").equals("end")) {
                    calls.add(call);
                }
            }
            calls.sort(Comparator.comparing((JsonObject c) -> Store.str(c, "ctime"))
                    .thenComparing(c -> Store.num(c, "cid")).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject call : req.page(calls, 10)) {
                out.add(history(store, call));
            }
            return Reply.ok(out);
        });
    }

    /** HistoryListInfo; second is the whole minutes used, as the list shows it ("共3分钟"). */
    private static JsonObject history(Store store, JsonObject call) {
        JsonObject teacher = store.find("teachers", "tid", Store.str(call, "tid"));
        long second = Store.num(call, "second");
        JsonObject info = new JsonObject();
        for (String field : new String[]{"cid", "uid", "tid", "ctime"}) {
            info.addProperty(field, Store.str(call, field));
        }
        info.addProperty("uuid", Store.str(call, "white_uuid"));
        info.addProperty("roomtoken", Store.str(call, "white_token"));
        info.addProperty("audioUrl", Store.str(call, "sub"));
        info.addProperty("audioTime", "");
        info.addProperty("video", "");
        info.addProperty("time", "");
        info.addProperty("beginTimestamp", Store.str(call, "start_at"));
        info.addProperty("duration", String.valueOf(second));
        info.addProperty("second", (second + 59) / 60 + "分钟");
        info.addProperty("subject", teacher == null ? "" : Store.str(teacher, "subject"));
        info.addProperty("teacherName", teacher == null ? "" : Store.str(teacher, "name"));
        info.addProperty("teacherIcon", teacher == null ? "" : Store.str(teacher, "icon"));
        // -1: not rated yet (the list offers to rate).
        info.addProperty("isComment", call.has("star") ? 1 : -1);
        return info;
    }
}
