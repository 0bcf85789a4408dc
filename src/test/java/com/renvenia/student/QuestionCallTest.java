/*
 * Plays whole question calls from the student's call screen against a scripted teacher from
 * CallTestBase: teacher(true) answers, teacher(false) refuses and teacher(null) lets it ring. The
 * answered test walks the room from the calling cover to the whiteboard, where teach sends
 * LINK_OPEN then WHITEBORAD_OPEN, and on to the running clock and a hang-up. The others check the
 * refusal toast, the timeout near one minute and the back key. Each leaving path goes through the
 * reason dialog, which chooseFirstReason fills in. The checks read the call's server record, the
 * teacher's received messages and the activities' results.
 */
package com.renvenia.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renvenia.model.entity.QuestionInfo;
import com.renvenia.unit.activity.DialogExceptionSubmitActivity;
import com.renvenia.unit.netease.activity.ChatEndActivity;
import com.renvenia.unit.netease.activity.ChatNewRoomActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Calling a teacher: answered, refused, unanswered; leaving asks why. */
public class QuestionCallTest extends CallTestBase {

    @Test
    public void answeredCallTeachesOnTheWhiteboardUntilTheStudentHangsUp() {
        login();
        Teacher teacher = teacher(true);
        QuestionInfo question = question();
        ChatNewRoomActivity activity = call(question);

        // The teacher's app rings with the call and answers it: the calling cover goes.
        waitUntil(() -> teacher.ringing != null);
        // The cover view rl_start going away is how the screen shows that the teacher answered.
        waitUntil(() -> activity.findViewById(R.id.rl_start).getVisibility() == View.GONE);

        // The teacher opens the call's whiteboard room, then ends the review: the clock runs.
        teach(teacher, question, activity);
        // The toast appears once WHITEBORAD_OPEN puts the room in the teach state, and only then
        // does the close button show.
        assertEquals("审题结束，答疑计时开始！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_close_new).getVisibility());
        TextView clock = activity.findViewById(R.id.tv_time_down);
        // Waiting for one elapsed second gives the record a nonzero duration, checked below as
        // second >= 1.
        waitUntil(() -> clock.getText().toString().equals("00:01"));

        // Hanging up asks why; with a reason the call ends and the end screen follows.
        activity.findViewById(R.id.tv_room_close).performClick();
        DialogExceptionSubmitActivity why = open(activity, DialogExceptionSubmitActivity.class);
        String reason = chooseFirstReason(why);
        // 838 is the code the reason dialog finishes with here; the call ends only after answer
        // gives the call screen the dialog's outcome.
        assertEquals(838, shadowOf(why).getResultCode());
        answer(activity, why);
        waitUntil(activity::isFinishing);
        Intent end = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatEndActivity.class.getName(), end.getComponent().getClassName());
        // The end screen is keyed by the call's cid.
        assertEquals(question.cid, end.getStringExtra("EXTRA_CID"));

        JsonObject record = record(question.cid);
        assertEquals("end", record.get("status").getAsString());
        assertTrue(record.get("second").getAsLong() >= 1);
        assertEquals(reason, record.getAsJsonArray("feedback").get(0).getAsJsonObject().get("content").getAsString());
        // Feedback type "start" marks a hang-up during teaching; leaving before the teacher
        // answers records "before" instead, as the back-key test checks.
        assertEquals("start", record.getAsJsonArray("feedback").get(0).getAsJsonObject().get("type").getAsString());
        // Only some received messages carry msgtype, so has is checked before reading it; the
        // teacher must get the end notice.
        waitUntil(() -> teacher.heard.stream().anyMatch(m -> m.has("msgtype") && m.get("msgtype").getAsString().equals("end")));
    }

    @Test
    public void refusedCallClosesTheRoom() {
        login();
        // The refusing teacher is not kept. The room closes by itself with the busy toast.
        teacher(false);
        ChatNewRoomActivity activity = call(question());
        waitUntil(activity::isFinishing);
        assertEquals("老师正忙，请联系其他老师解答", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unansweredCallStopsRingingAfterAMinute() {
        login();
        Teacher teacher = teacher(null);
        QuestionInfo question = question();
        ChatNewRoomActivity activity = call(question);
        waitUntil(() -> teacher.ringing != null);

        // Moving the clock 59 seconds and running the main-looper tasks now due must not yet show
        // the no-answer tip, while two more seconds (61 in all) must, so the timeout lies between
        // the two.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(59));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.tip_no_respond).getVisibility());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tip_no_respond).getVisibility());
        // After the timeout the teacher's ringing is canceled and a CALL_TIMEOUT message reaches
        // it.
        waitUntil(() -> teacher.canceled && teacher.heardType("CALL_TIMEOUT"));

        // The teacher's page is told which call rang out (it reports it as overtime).
        activity.findViewById(R.id.tv_know).performClick();
        // Dismissing the tip finishes with result 838 and the call's cid as extras.
        assertEquals(838, shadowOf(activity).getResultCode());
        assertEquals(question.cid, shadowOf(activity).getResultIntent().getStringExtra("cid"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingWhileCallingNeedsAReason() {
        login();
        Teacher teacher = teacher(null);
        QuestionInfo question = question();
        ChatNewRoomActivity activity = call(question);
        // feedbackListInfo must be loaded first, or the reason dialog would have no reasons to
        // list.
        waitUntil(() -> teacher.ringing != null && activity.feedbackListInfo != null);

        // Back is sent straight to onKeyDown, which opens the reason dialog with its leaving
        // title.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        DialogExceptionSubmitActivity why = open(activity, DialogExceptionSubmitActivity.class);
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title);
        assertEquals("正在努力连线老师，真的要退出吗？", title.getText().toString());

        // No reason chosen: nothing is sent and the call goes on.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择原因", ShadowToast.getTextOfLatestToast());
        assertFalse(why.isFinishing());

        String reason = chooseFirstReason(why);
        answer(activity, why);
        assertTrue(activity.isFinishing());
        // The server side catches up later: the teacher's ring stops and the reason lands in the
        // record with type "before".
        waitUntil(() -> teacher.canceled && record(question.cid).has("feedback"));
        JsonObject feedback = record(question.cid).getAsJsonArray("feedback").get(0).getAsJsonObject();
        assertEquals("before", feedback.get("type").getAsString());
        assertEquals(reason, feedback.get("content").getAsString());
    }

    /** The teacher sends the call's whiteboard room (LINK_OPEN), then ends the review (WHITEBORAD_OPEN). */
    void teach(Teacher teacher, QuestionInfo question, ChatNewRoomActivity activity) {
        // white_uuid and white_token appear on the record once the server has made the call's
        // whiteboard room, and the teacher's message reuses them.
        waitUntil(() -> record(question.cid).has("white_uuid"));
        JsonObject record = record(question.cid);
        // cid goes in unquoted, as a JSON number, while uuid, roomToken and ratio are strings.
        teacher.say(uid, "{\"cid\":" + question.cid + ",\"type\":\"LINK_OPEN\",\"uuid\":\""
                + record.get("white_uuid").getAsString() + "\",\"roomToken\":\""
                + record.get("white_token").getAsString() + "\",\"ratio\":\"0.75\"}");
        // The teacher hearing LINK_OPEN back and the record reaching "connection" show that the
        // student's side took the room before the review is ended.
        waitUntil(() -> teacher.heardType("LINK_OPEN") && record(question.cid).get("status").getAsString().equals("connection"));
        teacher.say(uid, "{\"cid\":" + question.cid + ",\"type\":\"WHITEBORAD_OPEN\"}");
        // WHITEBORAD_OPEN moves the screen to the teach state and the record to "start".
        waitUntil(() -> activity.state == ChatNewRoomActivity.RoomState.teach);
        assertEquals("start", record(question.cid).get("status").getAsString());
        assertTrue(teacher.heardType("WHITEBORAD_OPEN"));
    }

    /** Picks the first reason in the asking dialog and submits it; returns the reason. */
    static String chooseFirstReason(DialogExceptionSubmitActivity why) {
        RecyclerView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.recycle_question);
        // Rows are bound only after layout, so the first view holder stays null until the list has
        // been laid out.
        waitUntil(() -> reasons.findViewHolderForAdapterPosition(0) != null);
        reasons.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        waitUntil(why::isFinishing);
        // reason is read after the dialog finishes, when its choice has been set.
        return why.reason;
    }
}
