/*
 * Tests the message centre (`MessageInfoActivity`) and each box's list (`MessageSystemActivity`),
 * with calls, ratings and replies put into the server store through MineTestBase's `endedCall`,
 * `rate` and `reply`. The centre adds one row per box that has messages, in the order system,
 * course settlement, replies. A box's list is chosen by the `EXTRA_TITLE` extra. Unread counts
 * come from the server and are cleared by showing a box.
 */
package com.renvenia.student.mine;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renvenia.student.R;
import com.renvenia.student.activity.MessageInfoActivity;
import com.renvenia.student.activity.MessageSystemActivity;
import com.renvenia.student.activity.TeacherDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;

import app.api.ApiHelper;

/** Messages (job 19): the message centre, each box's list, and reading a box. */
public class MessagesTest extends MineTestBase {

    @Test
    public void readingABoxClearsItsUnreadCount() {
        // A new student starts with two system notices, which give the system box its unread count
        // of "2".
        logIn(newMobile());
        // An ended call of 185 seconds makes a settlement message, shown as 3 minutes 5 seconds;
        // the rating gives a comment the teacher can reply to.
        JsonObject rating = rate(endedCall("2001", 185), "讲得很清楚");
        // An empty `fromUid` makes this the teacher's reply, which fills the replies box.
        reply(rating, "", "谢谢你的评价，继续加油！");

        // The controller is kept so that the same centre can later be paused and resumed to reload
        // its counts.
        ActivityController<MessageInfoActivity> controller =
                Robolectric.buildActivity(MessageInfoActivity.class, new Intent()).setup();
        MessageInfoActivity centre = controller.get();
        waitUntil(() -> centre.containerLayout.getChildCount() == 3);
        View system = centre.containerLayout.getChildAt(0);
        assertEquals("系统消息", text(system, R.id.tv_system_title));
        assertEquals("2", text(system, R.id.message_unread));
        View course = centre.containerLayout.getChildAt(1);
        assertEquals("课程结算通知", text(course, R.id.tv_system_title));
        assertEquals("您与王静老师的答疑已结束，本次用时3分5秒，已从答疑时长中扣除。", text(course, R.id.tv_msg_content));
        assertEquals("1", text(course, R.id.message_unread));
        View replies = centre.containerLayout.getChildAt(2);
        assertEquals("小学语文高级教师回复你：谢谢你的评价，继续加油！", text(replies, R.id.tv_msg_content));

        // The system notices: the new student's welcome, newest first; showing them reads them.
        tap(system);
        // `started` hands back the intent the tap launched, so the list opens with the same extras
        // the app sent.
        MessageSystemActivity notices = open(MessageSystemActivity.class, started(MessageSystemActivity.class));
        waitUntil(() -> notices.messageList.size() == 2);
        RecyclerView list = notices.recyclerView;
        assertEquals("系统消息", text(notices, R.id.tv_title));
        // Newest first: the welcome notice comes before the gift-pack notice.
        assertEquals("欢迎加入", text(holder(list, 0), R.id.message_title));
        assertEquals("新人礼包", text(holder(list, 1), R.id.message_title));

        // Back in the centre, the system badge is gone; the other boxes are still unread.
        controller.pause().resume();
        waitUntil(() -> !centre.refreshLayout.isRefreshing() && centre.containerLayout.getChildCount() == 3);
        // A box with nothing unread hides its badge rather than showing "0".
        assertEquals(View.INVISIBLE, centre.containerLayout.getChildAt(0).findViewById(R.id.message_unread).getVisibility());
        assertEquals("1", text(centre.containerLayout.getChildAt(1), R.id.message_unread));
        assertEquals("1", text(centre.containerLayout.getChildAt(2), R.id.message_unread));
    }

    @Test
    public void aCentreThatCannotReachTheServerStopsLoading() throws Exception {
        logIn(newMobile());
        // Port 0 binds a free port, and the try closes it again, so the base URL points at a port
        // that just had no listener and connections to it fail.
        try (ServerSocket unused = new ServerSocket(0)) {
            ApiHelper.setBaseUrl("http://127.0.0.1:" + unused.getLocalPort());
        }
        MessageInfoActivity centre = open(MessageInfoActivity.class, new Intent());
        // On failure the refresh must still stop, and no box rows are added.
        waitUntil(() -> !centre.refreshLayout.isRefreshing());
        assertEquals(0, centre.containerLayout.getChildCount());
    }

    @Test
    public void aReplyOpensTheTeachersPageAtTheRating() {
        logIn(newMobile());
        JsonObject rating = rate(endedCall("2002", 60), "很耐心");
        reply(rating, "", "不客气");

        MessageSystemActivity replies = open(MessageSystemActivity.class,
                new Intent().putExtra("EXTRA_TITLE", "答疑评论"));
        waitUntil(() -> replies.replyList.size() == 1);
        RecyclerView list = replies.recyclerView;
        View row = holder(list, 0);
        assertEquals("不客气", text(row, R.id.tv_message_content));
        // The reply button opens the teacher's page with the teacher's id and the rating's id, so
        // that page can find the rating.
        tap(row.findViewById(R.id.tv_reply));
        Intent teacher = started(TeacherDetailActivity.class);
        assertEquals("2002", teacher.getStringExtra("extra_tid"));
        assertEquals(rating.get("id").getAsString(), teacher.getStringExtra("commentId"));
    }

    @Test
    public void aStudentSeesOnlyRepliesToTheirOwnRatingsAndNotTheirOwnAnswers() {
        logIn(newMobile());
        // The first student's rating and its reply must not show to the second student logged in
        // below.
        JsonObject othersRating = rate(endedCall("2001", 120), "好");
        reply(othersRating, "", "谢谢");
        // Logging in again replaces `uid`, so the ratings and replies below belong to the second
        // student.
        logIn(newMobile());
        JsonObject rating = rate(endedCall("2001", 30), "不错");
        reply(rating, "", "加油");
        // A reply whose `uid` is the student's own is their answer to the teacher, which the
        // replies box leaves out.
        reply(rating, uid, "好的老师");

        MessageSystemActivity replies = open(MessageSystemActivity.class,
                new Intent().putExtra("EXTRA_TITLE", "答疑评论"));
        waitUntil(() -> !replies.refreshLayout.isRefreshing());
        assertEquals(1, replies.replyList.size());
        assertEquals("加油", replies.replyList.get(0).start_content);
        // The single entry is the teacher's reply, and its `reply` field is 1.
        assertEquals(1, replies.replyList.get(0).reply);
    }

    @Test
    public void boxesWithoutMessagesAreLeftOutAndAnEmptyListSaysSo() {
        logIn(newMobile());
        MessageInfoActivity centre = open(MessageInfoActivity.class, new Intent());
        waitUntil(() -> !centre.refreshLayout.isRefreshing());
        // A new student has only the welcome notices, so the settlement and reply boxes are left
        // out and only the system row shows.
        assertEquals(1, centre.containerLayout.getChildCount());
        assertEquals("系统消息", text(centre.containerLayout.getChildAt(0), R.id.tv_system_title));

        MessageSystemActivity settlements = open(MessageSystemActivity.class,
                new Intent().putExtra("EXTRA_TITLE", "课程结算通知"));
        waitUntil(() -> !settlements.refreshLayout.isRefreshing());
        // The settlement box has no calls behind it, so its list shows the empty view with its
        // tip.
        assertEquals(View.VISIBLE, settlements.emptyView.getVisibility());
        assertEquals("没有消息记录", text(settlements.emptyView, R.id.tv_no_data_tip));
    }
}
