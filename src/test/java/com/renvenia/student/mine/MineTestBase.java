package com.renvenia.student.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renvenia.student.AppTestBase;

import org.robolectric.Robolectric;

import app.api.ConsumeApi;
import server.Store;

/** "Me" screens' tests: a student logged in through the app's own login, and what the server holds for them. */
public abstract class MineTestBase extends AppTestBase {

    /** A question call of this student with teacher tid that lasted seconds, as the server keeps it once ended. */
    protected JsonObject endedCall(String tid, long seconds) {
        JsonObject call = new JsonObject();
        call.addProperty("cid", server.store.nextId("consumes", "cid", 30001));
        call.addProperty("uid", uid);
        call.addProperty("tid", tid);
        call.addProperty("ctime", Store.now());
        call.addProperty("start_at", System.currentTimeMillis() / 1000 - seconds);
        call.addProperty("second", seconds);
        call.addProperty("status", "end");
        call.addProperty("etime", Store.now());
        call.addProperty("white_uuid", "room-" + call.get("cid").getAsString());
        call.addProperty("white_token", "WHITE-" + call.get("cid").getAsString());
        server.store.list("consumes").add(call);
        return call;
    }

    /** The student rates the call, as the rating screen does; gives the rating among the teacher's comments. */
    protected JsonObject rate(JsonObject call, String content) {
        Object[] rated = new Object[1];
        ConsumeApi.addGrade(call.get("cid").getAsString(), "5", "[讲解清晰]", content, "", "", into(rated));
        waitUntil(() -> rated[0] != null);
        return server.store.find("teacherComments", "cid", call.get("cid").getAsString());
    }

    /** A reply under a rating (CommentBack): the teacher's (fromUid "") or a student's. */
    protected static void reply(JsonObject comment, String fromUid, String content) {
        JsonObject back = new JsonObject();
        back.addProperty("title", fromUid.isEmpty() ? "老师" : "学生");
        back.addProperty("content", content);
        back.addProperty("uid", fromUid);
        back.addProperty("tid", comment.get("tid").getAsString());
        comment.getAsJsonArray("list").add(back);
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
