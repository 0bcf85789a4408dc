/*
 * Robolectric tests of the teacher list on the main screen's home tab. Each test logs a student
 * in, changes the server's store (teachers, calls, minutes, subjects) and brings teachers online
 * through their own RTM clients, then opens the list with mainScreen and teacherList and reads or
 * taps its rows. Store and RTM changes made before the list loads show in its first rows; later
 * ones show only on a tap or after pullDown. Helpers such as logIn, tap, nextStarted, toast and
 * waitUntil are inherited, and waitUntil polls because the server and RTM answer asynchronously.
 */
package com.renvenia.student.teachers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvenia.model.entity.QuestionInfo;
import com.renvenia.student.R;
import com.renvenia.student.activity.MainContentActivity;
import com.renvenia.student.activity.ReChargeActivity;
import com.renvenia.unit.activity.DialogBindPhoneActivity;
import com.renvenia.unit.activity.DialogNoTimeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.util.HashMap;

import app.api.AccountHelper;
import app.student.ui.TeacherListFragment;
import io.agora.rtm.RtmClient;
import server.Store;

/** A subject's teachers, who of them can take a call, and where "connect" leads. */
public class TeacherListTest extends TeachersTestBase {

    @Test
    public void onlineTeacherIsListedFirstAndConnectGoesToTheCall() {
        logIn("13900000501", "5");
        // A copy of teacher 2001 with a new id, in subject "1" for grade 5, so it appears on the
        // home tab's first list.
        addTeacher("2901", "1", "语文李老师", 5);
        teacherOnline("2901");
        TeacherListFragment list = teacherList(mainScreen());

        // The online teacher is in row 0 even though it was added last, ahead of teacher 2001 from
        // the server data.
        assertEquals("立即答疑", status(list, 0));
        assertEquals("2901", list.teachers.get(0).tid);
        // Row 1 is the offline teacher, whose status is "0".
        assertEquals("0", list.teachers.get(1).status);
        assertEquals(View.VISIBLE, list.tipsView.getVisibility());

        tap(list.recyclerView.getChildAt(0));
        Intent call = nextStarted();
        assertEquals("com.renvenia.unit.netease.activity.ChatNewRoomActivity", call.getComponent().getClassName());
        QuestionInfo question = (QuestionInfo) call.getSerializableExtra("EXTRA_question_info");
        assertEquals("2901", question.tid);
        assertEquals("语文李老师", question.teaName);
        // The server opened the call the room goes on with, and the minutes are the user's 30 free ones.
        assertEquals("2901", Store.str(server.store.find("consumes", "cid", question.cid), "tid"));
        // 30 * 60 = 1800, so allTime counts seconds.
        assertEquals(30 * 60, question.allTime);
    }

    @Test
    public void teacherWhoLeftRtmIsNotCalled() {
        logIn("13900000502", "5");
        // Teacher 2001 is already in the server data, so it needs no addTeacher.
        RtmClient teacher = teacherOnline("2001");
        TeacherListFragment list = teacherList(mainScreen());
        assertEquals("立即答疑", status(list, 0));

        // The row still shows the status read at load time; the tap itself checks again and finds
        // the teacher gone.
        teacher.logout(null);
        tap(list.recyclerView.getChildAt(0));
        waitUntil(() -> "当前老师休息中,请连接其他老师吧".equals(toast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // A pull to refresh then shows the teacher resting.
        pullDown(list.refreshLayout);
        // status waits for the row, and waitUntil polls until the refreshed text arrives.
        waitUntil(() -> "休息中".equals(status(list, 0).trim()));
    }

    @Test
    public void teacherInACallIsBusy() {
        logIn("13900000507", "5");
        teacherOnline("2001");
        // Another student's call that has started.
        JsonObject call = new JsonObject();
        // Status "start" with another uid makes teacher 2001 busy even though it is online in RTM.
        call.addProperty("cid", "39301");
        call.addProperty("uid", "100");
        call.addProperty("tid", "2001");
        call.addProperty("status", "start");
        keep("consumes", call);
        TeacherListFragment list = teacherList(mainScreen());
        assertEquals("忙线中", status(list, 0).trim());

        tap(list.recyclerView.getChildAt(0));
        waitUntil(() -> "老师答疑中，看下其他老师吧".equals(toast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void mainScreenLogsTheAppInToRtmWithTheServersTokenAndOutWhenClosed() {
        logIn("13900000508", "5");
        // The student is not on RTM until the main screen logs the app in.
        assertFalse(online(uid));
        ActivityController<MainContentActivity> main = Robolectric.buildActivity(MainContentActivity.class).setup();
        waitUntil(() -> online(uid));
        // Closed once the home tab has loaded what it asks for: a reply after that finds no screen.
        teacherList(main.get());
        settleRequests();
        // Destroying the activity must log the app's client out, which the next wait checks.
        main.destroy();
        waitUntil(() -> !online(uid));
    }

    @Test
    public void withoutMinutesConnectSaysSoAndLeadsToRecharge() {
        logIn("13900000503", "5");
        // No free minutes is enough to block the call.
        server.store.account(uid).addProperty("free", 0);
        teacherOnline("2001");
        TeacherListFragment list = teacherList(mainScreen());

        tap(list.recyclerView.getChildAt(0));
        Intent intent = nextStarted();
        assertEquals(DialogNoTimeActivity.class.getName(), intent.getComponent().getClassName());
        // The server keeps no consumes record for this student, so no call was opened.
        assertTrue(server.store.list("consumes").stream().noneMatch(c -> Store.str(c, "uid").equals(uid)));

        // Robolectric records the started intent without launching it, so the dialog is built from
        // that intent by hand.
        DialogNoTimeActivity dialog = Robolectric.buildActivity(DialogNoTimeActivity.class, intent).setup().get();
        TextView tip = dialog.dialog.findViewById(R.id.tv_tip);
        assertEquals(Store.str(server.store.config("call"), "noTimeTips"), tip.getText().toString());
        tap(dialog.dialog.findViewById(R.id.tv_ok));
        // The ok button sends an implicit intent, so the test resolves it through the package
        // manager.
        assertEquals(ReChargeActivity.class.getName(), resolved(nextStarted()));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void withoutPhoneConnectOpensThePhoneGate() {
        Object[] user = new Object[1];
        // A third-party login gives an account with no bound phone.
        AccountHelper.getInstance().loginWithThirdParty("wx-code-504", "wechat", into(user));
        // The array is filled by the login callback and read once the helper reports a logged-in
        // user.
        waitUntil(() -> user[0] != null && AccountHelper.getInstance().isLoggedIn());
        uid = AccountHelper.getInstance().getCurrentUser().uid;
        HashMap<String, String> grade = new HashMap<>();
        grade.put("uid", uid);
        grade.put("degree", "5");
        Object[] updated = new Object[1];
        AccountHelper.getInstance().updateProfile(grade, into(updated));
        // The grade is saved before the main screen opens, so the list loads for grade 5.
        waitUntil(() -> updated[0] != null);
        TeacherListFragment list = teacherList(mainScreen());

        tap(list.recyclerView.getChildAt(0));
        // Teacher 2001 is not online here, so the phone check runs before any online or minutes
        // check.
        assertEquals(DialogBindPhoneActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The gate leaves calling enabled, so a later tap can still connect.
        assertTrue(list.callEnabled);
    }

    @Test
    public void pagesOfTenLoadAsTheListReachesItsEnd() {
        logIn("13900000505", "5");
        for (int i = 0; i < 11; i++) {
            // Eleven teachers, 2911 to 2921, all in subject 91 for grade 5.
            addTeacher(String.valueOf(2911 + i), "91", "老师" + i, 5);
        }
        // A subject of these teachers only, on the home tab's first page.
        JsonObject history = new JsonObject();
        history.addProperty("sid", "91");
        history.addProperty("name", "历史");
        JsonArray grades = new JsonArray();
        grades.add(5);
        history.add("degrees", grades);
        // Index 0 makes this subject the first tab, the one teacherList reads through getItem(0).
        server.store.list("subjects").add(0, history);
        TeacherListFragment list = teacherList(mainScreen());
        // The first page holds 10 of the 11 teachers.
        assertEquals(10, list.teachers.size());
        assertEquals("努力加载中...", list.loadingText.getText().toString());

        // Reaching the last item makes the list ask for the next page.
        list.recyclerView.scrollToPosition(list.adapter.getItemCount() - 1);
        waitUntil(() -> list.teachers.size() == 11);
        assertEquals("没有更多了", list.loadingText.getText().toString());
        // After two loads (10 rows, then 1) the index stands at 3.
        assertEquals(3, list.pageIndex);
    }

    @Test
    public void feedbackBarIsSentOnceAndThenGone() {
        logIn("13900000506", "5");
        TeacherListFragment list = teacherList(mainScreen());
        assertEquals(View.VISIBLE, list.feedbackLayout.getVisibility());

        tap(list.feedbackLayout);
        // The bar hides at once on the tap, before the server has stored the feedback.
        assertEquals(View.GONE, list.feedbackLayout.getVisibility());
        waitUntil(() -> server.store.find("answerFeedback", "uid", uid) != null);
        // The feedback is stored under subject "1", the subject of the first tab.
        assertEquals("1", Store.str(server.store.find("answerFeedback", "uid", uid), "sid"));

        // The server no longer offers it to this student.
        pullDown(list.refreshLayout);
        // The test waits for the refresh to end because the bar is already GONE and its state
        // alone would not show that the reply arrived.
        waitUntil(() -> !list.refreshLayout.isRefreshing());
        assertEquals(View.GONE, list.feedbackLayout.getVisibility());
    }

    private static String status(TeacherListFragment list, int row) {
        // Only laid-out rows are children; the base class's tall screen qualifier lets the first
        // rows lay out.
        waitUntil(() -> list.recyclerView.getChildCount() > row);
        return ((TextView) list.recyclerView.getChildAt(row).findViewById(R.id.tv_status)).getText().toString();
    }

    /**
     * A pull past the threshold: the widget shows its spinner and calls its listener (its own
     * animation, which would call it, does not run without drawing).
     */
    private static void pullDown(SwipeRefreshLayout layout) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            // setRefreshing(true) shows the spinner but does not call the listener, so the
            // listener is called directly on the next line, and tests can wait for isRefreshing to
            // turn false.
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test instead of skipping the refresh.
            throw new AssertionError(e);
        }
    }
}
