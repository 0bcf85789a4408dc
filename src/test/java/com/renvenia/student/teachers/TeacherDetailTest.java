/*
 * Checks a teacher's detail page against the test server. The page is opened from the teacher
 * list, and its comment count and tag labels are checked. The comments are filtered by tag and to
 * the student's own, and a reply is posted under a comment through the comment dialog. The call
 * button, the audio intro and the out-of-minutes dialog shown on return from a call are checked
 * too. Teachers and comments are put into the server's store before the page loads. loaded waits
 * until the comment fragment holds the expected count and has stopped refreshing, and reply builds
 * the reply objects placed under a comment.
 */
package com.renvenia.student.teachers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renvenia.model.entity.QuestionInfo;
import com.renvenia.student.R;
import com.renvenia.student.activity.TeacherDetailActivity;
import com.renvenia.unit.BaseAppApplication;
import com.renvenia.unit.activity.DialogNoTimeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.dialog.CommentDialog;
import app.student.ui.TeacherCommentFragment;
import app.student.ui.TeacherListFragment;
import server.Store;

/** A teacher's page: the profile, the students' comments on it and the replies to them. */
public class TeacherDetailTest extends TeachersTestBase {

    @Test
    public void pageFromTheListShowsCommentsAndTakesAReply() {
        logIn("13900000511", "5");
        addTeacher("2961", "1", "语文周老师", 5);
        // The other student's comment has the later time, so it is listed first.
        comment("7961", "100", "2961", "4", "讲解清晰", "思路很清楚", "2024-10-02 09:00:00");
        JsonObject mine = comment("7962", uid, "2961", "5", "讲解清晰,耐心细致", "老师很耐心", "2024-10-01 09:00:00");
        // The teacher's reply goes into my comment's "list" array, which then holds one entry.
        mine.getAsJsonArray("list").add(reply("老师", "下次继续加油", uid, "2961"));
        teacherOnline("2961");
        TeacherListFragment list = teacherList(mainScreen());
        waitUntil(() -> list.recyclerView.getChildCount() > 0);
        // The status view of the first row opens the teacher's page, and the started intent is
        // read from the application.
        tap(list.recyclerView.getChildAt(0).findViewById(R.id.tv_status));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TeacherDetailActivity page = Robolectric.buildActivity(TeacherDetailActivity.class, intent).setup().get();
        TeacherCommentFragment comments = loaded(page, 2);

        assertEquals(list.teachers.get(0).title, page.nameView.getText().toString());
        assertEquals("学生评价(2)", page.commentCountView.getText().toString());
        // Tags are comma-separated within each comment. "讲解清晰" is on both comments and "耐心细致" only
        // on mine, giving (2) and (1) after "全部".
        assertEquals("[全部, 讲解清晰(2), 耐心细致(1)]", page.tagLabels.toString());
        assertEquals("7961", comments.comments.get(0).id);
        View row = comments.recyclerView.getChildAt(1);
        assertEquals("老师很耐心", ((TextView) row.findViewById(R.id.tv_comment_content)).getText().toString());
        // The reply button, tv_comment_delete, is hidden on the other student's comment and shown
        // on mine.
        assertEquals(View.GONE, comments.recyclerView.getChildAt(0).findViewById(R.id.tv_comment_delete).getVisibility());

        // The reply button of my comment, which the teacher has answered.
        tap(row.findViewById(R.id.tv_comment_delete));
        tap(CommentDialog.dialog.findViewById(R.id.tv_submit));
        // An empty reply is refused with a toast, and the dialog stays open.
        assertEquals("请输入回复内容", toast());
        assertTrue(CommentDialog.dialog.isShowing());
        ((EditText) CommentDialog.dialog.findViewById(R.id.et_comment_input)).setText("谢谢老师");
        tap(CommentDialog.dialog.findViewById(R.id.tv_submit));
        // The new reply is appended after the teacher's, making two.
        waitUntil(() -> comments.comments.get(1).list.size() == 2);
        assertEquals("谢谢老师", Store.str(mine.getAsJsonArray("list").get(1).getAsJsonObject(), "content"));
        // Running the main looper lets the list rebind the row before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        View replied = comments.recyclerView.getChildAt(1);
        assertEquals(2, ((ViewGroup) replied.findViewById(R.id.replies_layout)).getChildCount());
        // After the student has replied, the row shows both replies and no longer offers the reply
        // button.
        assertEquals(View.GONE, replied.findViewById(R.id.tv_comment_delete).getVisibility());
    }

    @Test
    public void callButtonCallsAnOnlineTeacher() {
        logIn("13900000515", "5");
        mainScreen();
        TeacherDetailActivity offline = Robolectric.buildActivity(TeacherDetailActivity.class,
                new Intent().putExtra("extra_tid", "2001")).setup().get();
        waitUntil(() -> offline.teacherInfo != null);
        // Teacher 2001 is not yet online, so the call button is disabled; a second page is opened
        // once the teacher is online.
        assertFalse(offline.callButton.isEnabled());

        teacherOnline("2001");
        TeacherDetailActivity page = Robolectric.buildActivity(TeacherDetailActivity.class,
                new Intent().putExtra("extra_tid", "2001")).setup().get();
        waitUntil(() -> page.teacherInfo != null);
        tap(page.callButton);
        Intent call = nextStarted();
        assertEquals("com.renvenia.unit.netease.activity.ChatNewRoomActivity", call.getComponent().getClassName());
        QuestionInfo question = (QuestionInfo) call.getSerializableExtra("EXTRA_question_info");
        assertEquals("2001", question.tid);
        // The call room gets a question for teacher 2001, and its cid matches a consume record for
        // that teacher on the server.
        assertEquals("2001", Store.str(server.store.find("consumes", "cid", question.cid), "tid"));
    }

    @Test
    public void labelsAndMineOnlyFilterTheComments() {
        logIn("13900000512", "5");
        addTeacher("2962", "1", "语文吴老师", 5);
        comment("7971", "100", "2962", "4", "讲解清晰", "思路很清楚", "2024-10-02 09:00:00");
        comment("7972", uid, "2962", "5", "耐心细致", "老师很耐心", "2024-10-01 09:00:00");
        mainScreen();
        TeacherDetailActivity page = Robolectric.buildActivity(TeacherDetailActivity.class,
                new Intent().putExtra("extra_tid", "2962")).setup().get();
        TeacherCommentFragment comments = loaded(page, 2);

        // The labels are "全部", "讲解清晰(1)" and "耐心细致(1)", and the third keeps only my comment.
        tap(page.filterStatusFlow.getChildAt(2));
        // The wait also covers the end of the refresh, so the list read is the settled result of
        // the filter.
        waitUntil(() -> comments.comments.size() == 1 && !comments.refreshLayout.isRefreshing());
        assertEquals("老师很耐心", comments.comments.get(0).star_content);

        tap(page.filterStatusFlow.getChildAt(0));
        waitUntil(() -> comments.comments.size() == 2 && !comments.refreshLayout.isRefreshing());
        // The mine-only box narrows the full list to the comment whose uid is this student's.
        comments.checkBox.performClick();
        waitUntil(() -> comments.comments.size() == 1 && !comments.refreshLayout.isRefreshing());
        assertEquals(uid, comments.comments.get(0).uid);
    }

    @Test
    public void audioIntroPlaysAndStops() {
        String intro = "https://www.edu-service.example/audio/2001.mp3";
        server.store.find("teachers", "tid", "2001").addProperty("audioIntro", intro);
        // The player is given a 30000 ms clip with no preparation delay for the intro link, so it
        // can prepare and play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(intro), new ShadowMediaPlayer.MediaInfo(30000, 0));
        try {
            logIn("13900000513", "5");
            mainScreen();
            TeacherDetailActivity page = Robolectric.buildActivity(TeacherDetailActivity.class,
                    new Intent().putExtra("extra_tid", "2001")).setup().get();
            waitUntil(() -> page.teacherInfo != null);
            assertEquals(View.VISIBLE, page.audioButton.getVisibility());

            tap(page.audioButton);
            // The animation starts on the tap itself, while playback begins only later.
            assertTrue(page.audioAnimation.isRunning());
            waitUntil(() -> page.mediaPlayer.isPlaying());
            tap(page.audioButton);
            assertFalse(page.audioAnimation.isRunning());
            assertFalse(page.mediaPlayer.isPlaying());
        } finally {
            // Teacher 2001 is used by other tests as well, so its intro is removed whatever the
            // outcome.
            server.store.find("teachers", "tid", "2001").remove("audioIntro");
        }
    }

    @Test
    public void backFromACallThatRanOutOfTimeOffersTheTaskCentre() {
        logIn("13900000514", "5");
        mainScreen();
        // Set by the call room when the student's minutes ran out.
        BaseAppApplication.should_load_show_dialog = true;
        Robolectric.buildActivity(TeacherDetailActivity.class, new Intent().putExtra("extra_tid", "2001")).setup();
        Intent intent = nextStarted();
        assertFalse(BaseAppApplication.should_load_show_dialog);

        DialogNoTimeActivity dialog = Robolectric.buildActivity(DialogNoTimeActivity.class, intent).setup().get();
        assertEquals("答疑时长不足", ((TextView) dialog.dialog.findViewById(R.id.tv_tip)).getText().toString());
        tap(dialog.dialog.findViewById(R.id.tv_get_free));
        // The free-minutes button opens the task centre and closes the dialog.
        assertEquals("com.renvenia.student.activity.TaskCenterActivity", resolved(nextStarted()));
        assertTrue(dialog.isFinishing());
    }

    private static TeacherCommentFragment loaded(TeacherDetailActivity page, int comments) {
        waitUntil(() -> page.teacherFragment != null && page.teacherFragment.refreshLayout != null
                && page.teacherFragment.comments.size() == comments && !page.teacherFragment.refreshLayout.isRefreshing());
        // Idling the main looper lays out the fetched rows before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return page.teacherFragment;
    }

    /** A reply under a comment (CommentBack): the teacher's ("老师") or the student's ("学生"). */
    private static JsonObject reply(String title, String content, String uid, String tid) {
        // Built in the shape the server stores; the caller appends it to a comment's "list" array.
        JsonObject reply = new JsonObject();
        reply.addProperty("title", title);
        reply.addProperty("content", content);
        reply.addProperty("uid", uid);
        reply.addProperty("tid", tid);
        return reply;
    }
}
