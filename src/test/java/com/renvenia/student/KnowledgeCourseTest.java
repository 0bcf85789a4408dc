/*
 * Exercises knowledge courses end to end against the test server's store. Each test logs in a new
 * grade-7 student and opens the detail page with openCourse(), which moves the main looper's clock
 * on until the lessons and title are shown. Rows are clicked through clickRow(), which clears the
 * click throttle first. nextStarted() takes each started screen from the application's queue and
 * checks its class, and text() reads a TextView from an activity or a popup's view. Purchases,
 * comments, replies and video plays are asserted as records in the store, not only on screen.
 */
package com.renvenia.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renvenia.student.activity.CoursePayActivity;
import com.renvenia.student.activity.CourseWebviewActivity;
import com.renvenia.student.activity.KnowledgeDetailActivity;
import com.renvenia.student.activity.SubCommentActivity;
import com.renvenia.unit.activity.VideoPlayerActivity;

import com.renvenia.student.pay.PayTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Store;

import java.net.ServerSocket;
import java.util.List;

import app.api.ApiHelper;
import app.util.AppUtils;

/** Knowledge courses (job 12): the detail page with its lessons, buying, paying, comments. */
public class KnowledgeCourseTest extends PayTestBase {
    /** data.json: course 1 has lesson 101 free, 102 a trial, 103 and 104 paid. */
    private static final String MEDIA = "https://media.tutoring.example/knowledge/";

    /**
     * Row 0 is the free lesson, row 1 the trial and row 2 a paid one. Each click either starts a
     * screen or shows the buy popup.
     */
    @Test
    public void lessonsPlayOrOpenTheBuyPopupAndTheOrderGoesToAnUnpaidPayment() {
        login();
        KnowledgeDetailActivity detail = openCourse("1");
        assertEquals("一元一次方程精讲", text(detail, R.id.knowledge_detail_title));
        RecyclerView lessons = detail.findViewById(R.id.section_list_recyclerView);

        // The free lesson plays the whole video, the trial only its trial part.
        clickRow(lessons, 0);
        assertEquals(MEDIA + "1011.mp4", nextStarted(VideoPlayerActivity.class).getStringExtra("_url"));
        clickRow(lessons, 1);
        assertEquals(MEDIA + "1021-trial.mp4", nextStarted(VideoPlayerActivity.class).getStringExtra("_url"));

        // A paid lesson opens the buy popup with what is left to buy, all chosen: the offer price.
        clickRow(lessons, 2);
        // The popup is looked up on the application, because it is shown from the detail page
        // rather than started as a screen.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("59.9", text(popup, R.id.tv_total_price));
        // With nothing chosen there is nothing to buy, not even the package.
        popup.findViewById(R.id.iv_select_all).performClick();
        assertEquals("0.0", text(popup, R.id.tv_total_price));
        popup.findViewById(R.id.btn_buy).performClick();
        assertEquals("选择付费课程后才可以购买哦", ShadowToast.getTextOfLatestToast());
        // Buying with nothing chosen creates no order at all.
        assertTrue(server.store.list("courseOrders").isEmpty());
        popup.findViewById(R.id.iv_select_all).performClick();
        assertEquals("59.9", text(popup, R.id.tv_total_price));
        popup.findViewById(R.id.btn_buy).performClick();
        // The order is created on the server before the pay screen starts. peek leaves the intent
        // queued so nextStarted can take it.
        waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent pay = nextStarted(CoursePayActivity.class);
        JsonObject order = server.store.find("courseOrders", "oid", pay.getStringExtra("EXTRA_PID"));
        assertEquals(uid, order.get("uid").getAsString());
        assertEquals("1", order.get("item").getAsString());
        assertEquals("knowledge", order.get("type").getAsString());
        // The order lists every lesson that is not free: the trial lesson 102 is bought along with
        // the paid 103 and 104.
        assertEquals("[\"102\",\"103\",\"104\"]", order.get("cid").getAsString());

        // The pay screen shows the order; Alipay (a stand-in) doesn't pay, so it stays unpaid.
        CoursePayActivity payment = Robolectric.buildActivity(CoursePayActivity.class, pay).setup().get();
        waitUntil(() -> "59.9".equals(text(payment, R.id.price_text)));
        assertEquals("一元一次方程精讲", text(payment, R.id.course_title_text));
        // Clears the click throttle and the earlier toasts, so the pay click is not dropped and
        // the wait below is for a new toast.
        AppUtils.lastClickTime = 0;
        ShadowToast.reset();
        payment.findViewById(R.id.pay_button).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        // Status 0 is unpaid. Paying left the order as it was, and the screen stays open and
        // payable.
        assertEquals(0, Store.num(order, "status"));
        assertTrue(payment.payable && !payment.isFinishing());
    }

    @Test
    public void onlyABuyerCommentsAnEmptyCommentIsNotSentAndRepliesGoToTheirComment() {
        login();
        KnowledgeDetailActivity detail = openCourse("1");
        // Before any purchase, tapping the comment box is refused with a toast.
        detail.findViewById(R.id.comment_hint_view).performClick();
        assertEquals("您未购买过课程，暂不能评论", ShadowToast.getTextOfLatestToast());

        // Lesson 103 bought (the payment stand-ins never pay: the test marks the order paid).
        JsonObject order = new JsonObject();
        order.addProperty("oid", "599001");
        order.addProperty("uid", uid);
        order.addProperty("kind", "knowledge");
        order.addProperty("item", "1");
        order.addProperty("type", "course");
        order.addProperty("cid", "[\"103\"]");
        // Status 10 marks the order paid, so the course counts lesson 103 as bought.
        order.addProperty("status", 10); // PayEndpoints.PAID
        server.store.list("courseOrders").add(order);
        // Reopens the page so the purchase is read from the server. Row 2, lesson 103, now plays
        // its whole video.
        detail = openCourse("1");
        clickRow(detail.findViewById(R.id.section_list_recyclerView), 2);
        assertEquals(MEDIA + "1031.mp4", nextStarted(VideoPlayerActivity.class).getStringExtra("_url"));

        EditText input = detail.findViewById(R.id.comment_input_view);
        // Blank text counts as empty: nothing is sent and a toast asks for content.
        input.setText("   ");
        detail.findViewById(R.id.send_comment_view).performClick();
        assertEquals("请输入你要评论的内容", ShadowToast.getTextOfLatestToast());
        input.setText("讲得很清楚");
        detail.findViewById(R.id.send_comment_view).performClick();
        RecyclerView comments = detail.findViewById(R.id.knowledge_detail_comment_list);
        // The list grows past one item once the new comment is shown, and the store must then hold
        // exactly that one comment.
        waitUntil(() -> comments.getAdapter().getItemCount() > 1);
        List<JsonObject> stored = server.store.list("knowledgeComments");
        assertEquals(1, stored.size());
        assertEquals("讲得很清楚", stored.get(0).get("content").getAsString());
        // detail was reassigned above, so the lambda needs a copy that does not change.
        KnowledgeDetailActivity commented = detail;
        waitUntil(() -> "1".equals(text(commented, R.id.comment_count_view)));

        // The comment opens its replies; a reply is kept under it.
        clickRow(comments, 0);
        Intent replies = nextStarted(SubCommentActivity.class);
        SubCommentActivity sub = Robolectric.buildActivity(SubCommentActivity.class, replies).setup().get();
        ((EditText) sub.findViewById(R.id.edt_comment_content)).setText("同意");
        sub.findViewById(R.id.tv_send_comment).performClick();
        RecyclerView list = sub.findViewById(R.id.recycle_sub_comment);
        waitUntil(() -> list.getAdapter().getItemCount() > 2);
        JsonObject reply = server.store.list("commentReplies").get(0);
        // A reply is linked to its comment by the comment's id in the reply's cid field.
        assertEquals(stored.get(0).get("id").getAsString(), reply.get("cid").getAsString());
        assertEquals("同意", reply.get("content").getAsString());
    }

    @Test
    public void videoCatalogueCountsPlaysOfWhatMayPlayAndTakesVideoComments() throws Exception {
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseWebviewActivity.class);
        intent.putExtra("_kid", "2");
        CourseWebviewActivity catalogue = Robolectric.buildActivity(CourseWebviewActivity.class, intent).setup().get();
        // Course 2's catalogue has two videos, one free and one locked.
        waitUntil(() -> catalogue.videoList != null && catalogue.videoList.size() == 2);
        // The free video's play is counted, the locked one's not.
        waitUntil(() -> server.store.find("videoPlays", "vid", "2011") != null);
        // Only the free video 2011 gets a play record; the locked 2021 gets none.
        assertNull(server.store.find("videoPlays", "vid", "2021"));

        // A video's comments: an empty one is not sent, a written one is.
        RecyclerView videos = catalogue.findViewById(R.id.catalog_recycler);
        tap(videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_video_area));
        // Runs the posts queued by the tap, so the comment dialog exists before its view is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View dialog = catalogue.downloadManager.getView();
        // Sent while empty. The single stored comment checked below shows that this send stored
        // nothing.
        dialog.findViewById(R.id.tvSend).performClick();
        ((EditText) dialog.findViewById(R.id.etInput)).setText("看懂了");
        dialog.findViewById(R.id.tvSend).performClick();
        waitUntil(() -> catalogue.downloadManager.comments.size() == 1);
        List<JsonObject> stored = server.store.list("videoComments");
        assertEquals(1, stored.size());
        assertEquals("2011", stored.get(0).get("vid").getAsString());
        assertEquals("看懂了", stored.get(0).get("content").getAsString());

        // A page that fails to arrive can be asked for again.
        try (ServerSocket unused = new ServerSocket(0)) {
            ApiHelper.setBaseUrl("http://127.0.0.1:" + unused.getLocalPort());
        }
        catalogue.downloadManager.requestLoadMore();
        // The failed page still clears loading, so another page can be asked for.
        waitUntil(() -> !catalogue.downloadManager.loading);
    }

    private KnowledgeDetailActivity openCourse(String kid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KnowledgeDetailActivity.class);
        intent.putExtra("kid", kid);
        KnowledgeDetailActivity activity = Robolectric.buildActivity(KnowledgeDetailActivity.class, intent).setup().get();
        RecyclerView lessons = activity.findViewById(R.id.section_list_recyclerView);
        waitUntil(() -> {
            // Each poll moves the clock 700 ms, letting delayed posts and layout run until the
            // lessons and title appear.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(700));
            return lessons.getChildCount() > 0 && !text(activity, R.id.knowledge_detail_title).isEmpty();
        });
        return activity;
    }

    private void clickRow(RecyclerView list, int position) {
        // Zeroing lastClickTime keeps the app's repeat-click guard from swallowing back-to-back
        // clicks.
        AppUtils.lastClickTime = 0;
        holder(list, position).performClick();
    }

    private static Intent nextStarted(Class<?> screen) {
        // Takes the next started intent, so each call sees a new one. Its component must be the
        // expected screen.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(Object root, int id) {
        // Accepts an activity or a view such as a popup's content; anything else fails the cast.
        View view = root instanceof View ? ((View) root).findViewById(id)
                : ((android.app.Activity) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private void login() {
        // The second argument is the grade, so the student here is in grade 7.
        logIn(newMobile(), "7");
    }
}
