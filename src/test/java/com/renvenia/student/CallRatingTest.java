/*
 * Drives one finished question call from the server record to the student's rating of the teacher.
 * CallTestBase's login() and question() give a logged-in grade-5 student and a consume record,
 * ConsumeApi enters and ends it, and the ended record's seconds go into the end screen's intent.
 * The test checks that screen's remaining time, special course and quick feedback against the
 * server store. The end screen's comment button then starts the rating screen, which checks for a
 * label before a comment and on submit writes the star, label and comment to the call's record and
 * a teacher comment.
 */
package com.renvenia.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renvenia.model.entity.ConsumeInfo;
import com.renvenia.model.entity.QuestionInfo;
import com.renvenia.unit.netease.activity.ChatEndActivity;
import com.renvenia.unit.netease.activity.CommentTeacherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.api.ConsumeApi;

/** After a call: the end screen (time left, feedback, special courses), then rating the teacher. */
public class CallRatingTest extends CallTestBase {

    @Test
    public void endedCallIsRatedWithLabelsAndAComment() {
        login();
        QuestionInfo question = question();
        // Each async API call fills a one-element array through into(), and waitUntil polls until
        // the slot is set, so the calls run strictly one after another.
        Object[] done = new Object[1];
        ConsumeApi.comeInFromConsume(question, "room-uuid", into(done));
        waitUntil(() -> done[0] != null);
        Object[] ended = new Object[1];
        ConsumeApi.endConsume(question, into(ended));
        waitUntil(() -> ended[0] != null);
        // The ended record's second field is a numeric string. It is held in an array so the
        // waitUntil lambda below can read it.
        int[] second = {Integer.parseInt(((ConsumeInfo) ended[0]).second)};

        // The end screen the room opens: time left, a quick feedback, special courses of the grade.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatEndActivity.class)
                .putExtra("EXTRA_CID", question.cid).putExtra("EXTRA_TIME", second[0])
                .putExtra("EXTRA_LID", "").putExtra("EXTRA_TYPE", "");
        ChatEndActivity end = Robolectric.buildActivity(ChatEndActivity.class, intent).setup().get();
        TextView left = end.findViewById(R.id.tv_surplus_time);
        // Remaining minutes are (1800 - second) / 60 with integer division: for second = 125 that
        // is 1675 / 60 = 27.
        waitUntil(() -> left.getText().toString().equals("剩余时长:" + (1800 - second[0]) / 60 + "分钟"));
        waitUntil(() -> end.specialList.size() == 1);
        assertEquals("分数应用题专题精讲", end.specialList.get(0).title);
        // The quick feedback is the latest dialog the end screen showed, and tv_good stores a
        // feedback entry for this cid.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_good).performClick();
        // Streams a copy of the quests list, so the check reads a snapshot while the server may
        // still be adding to the live list.
        waitUntil(() -> new ArrayList<>(server.store.list("quests")).stream().anyMatch(q ->
                q.get("cid").getAsString().equals(question.cid) && q.get("content").getAsString().equals("很满意")));

        end.findViewById(R.id.tv_comment).performClick();
        // Builds the rating screen from the intent the end screen started, so it receives the
        // extras the end screen set.
        CommentTeacherActivity rate = Robolectric.buildActivity(CommentTeacherActivity.class,
                shadowOf(end).getNextStartedActivity()).setup().get();
        RecyclerView labels = rate.findViewById(R.id.recycle_list);
        // The labels come from the server, and row 1 must be bound before it can be clicked.
        waitUntil(() -> labels.findViewHolderForAdapterPosition(1) != null);

        // A label and a comment are both needed.
        rate.findViewById(R.id.tv_add_star).performClick();
        // With neither a label nor a comment, the label check answers first. The comment check
        // comes only after a label is chosen.
        assertEquals("请选择标签", ShadowToast.getTextOfLatestToast());
        labels.findViewHolderForAdapterPosition(1).itemView.performClick();
        rate.findViewById(R.id.tv_add_star).performClick();
        assertEquals("请写点评语吧", ShadowToast.getTextOfLatestToast());

        ((RatingBar) rate.findViewById(R.id.rb_rating)).setRating(4);
        ((EditText) rate.findViewById(R.id.et_comment)).setText("讲得很清楚");
        rate.findViewById(R.id.tv_add_star).performClick();
        // The screen finishes once the server accepts the rating, and only then is the final toast
        // read.
        waitUntil(rate::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject record = record(question.cid);
        assertEquals(4.0, record.get("star").getAsDouble(), 0);
        // The call record keeps the labels in bracketed list form. The teacher comment checked
        // next keeps the bare label along with the teacher's id and the student's uid.
        assertEquals("[耐心细致]", record.get("label").getAsString());
        assertEquals("讲得很清楚", record.get("star_content").getAsString());
        assertTrue(server.store.list("teacherComments").stream().anyMatch(c -> c.get("tid").getAsString().equals(TID)
                && c.get("label").getAsString().equals("耐心细致") && c.get("uid").getAsString().equals(uid)));
    }
}
