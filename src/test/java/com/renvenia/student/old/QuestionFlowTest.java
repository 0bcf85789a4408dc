/*
 * Drives the older path from a photographed question to a teacher: the subject screen, the
 * question-type screen, a summary of both, then a teacher screen whose pager holds one teacher
 * list per subject. The second test logs teacher 2002 in to the RTM service so that teacher's row
 * offers to connect. It then sets the student's free time just under and at eight minutes,
 * expecting a refusal toast and then a started call. Both tests log a new student in with grade 3
 * and poll with waitUntil, as the screens fill from server replies.
 */
package com.renvenia.student.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.renvenia.model.entity.QuestionInfo;
import com.renvenia.student.R;
import com.renvenia.student.activity.SelectQuestionEndActivity;
import com.renvenia.student.activity.SelectQuestionTypeActivity;
import com.renvenia.student.activity.SelectSubjectActivity;
import com.renvenia.student.activity.TeacherSelectActivity;
import com.renvenia.student.fragment.TeacherListFragment;
import com.renvenia.unit.netease.activity.ChatNewRoomActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import io.agora.rtm.RtmClient;

/**
 * The older way to a teacher: a subject, the kind of question, then the teachers of each subject.
 */
public class QuestionFlowTest extends OldTestBase {

    /**
     * Reads a choice slot's label: the text of the first child of the view group with that id,
     * which must be a TextView.
     */
    private static String slot(android.app.Activity screen, int id) {
        ViewGroup slot = screen.findViewById(id);
        return ((TextView) slot.getChildAt(0)).getText().toString();
    }

    @Test
    public void subjectThenTypeThenTheTeachersOfEachSubject() {
        logInThroughUserManager("13900001651", "3");
        SelectSubjectActivity subjects = open(SelectSubjectActivity.class,
                new Intent().putExtra("EXTRA_QUESTIONE_PATH", "question.jpg"));
        // The slots stay hidden until the subjects load, so visibility is the sign that their
        // labels are filled.
        waitUntil(() -> subjects.findViewById(R.id.rl_one).getVisibility() == View.VISIBLE);
        assertEquals("语文", slot(subjects, R.id.rl_one));
        assertEquals("数学", slot(subjects, R.id.rl_two));
        tap(subjects.findViewById(R.id.rl_two));
        // Choosing a subject is what enables the next button.
        assertTrue(subjects.findViewById(R.id.tv_next).isEnabled());
        tap(subjects.findViewById(R.id.tv_next));

        // next() waits for the screen the app starts and builds it from that intent, so each step
        // carries the choices made before it.
        SelectQuestionTypeActivity types = next(SelectQuestionTypeActivity.class);
        waitUntil(() -> types.findViewById(R.id.rl_one).getVisibility() == View.VISIBLE);
        assertEquals("选择题", slot(types, R.id.rl_one));
        // There are fewer question types than slots, so the fifth slot stays gone.
        assertEquals(View.GONE, types.findViewById(R.id.rl_five).getVisibility());
        tap(types.findViewById(R.id.rl_two));
        tap(types.findViewById(R.id.tv_next));

        SelectQuestionEndActivity end = next(SelectQuestionEndActivity.class);
        assertEquals("数学", slot(end, R.id.rl_one));
        assertEquals("填空题", slot(end, R.id.rl_two));
        tap(end.findViewById(R.id.tv_done));

        TeacherSelectActivity select = next(TeacherSelectActivity.class);
        // Grade 3 from the login is shown on the teacher screen.
        assertEquals("三年级", ((TextView) select.findViewById(R.id.tv_grade)).getText().toString());
        ViewPager pager = select.findViewById(R.id.teacher_pager);
        waitUntil(() -> pager.getAdapter() != null);
        assertEquals("语文", pager.getAdapter().getPageTitle(0).toString());
        // Tab 1 is the second subject. Its fragment's view exists only after the pager moves
        // there, so teachers() returns null until then.
        pager.setCurrentItem(1);
        waitUntil(() -> teachers(select, 1) != null && teachers(select, 1).getAdapter().getItemCount() > 1);
        RecyclerView list = teachers(select, 1);
        // A row shows the teacher's title; no teacher is logged in to take a call.
        assertEquals("小学数学一级教师", ((TextView) holder(list, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(" 已下线 ", ((TextView) holder(list, 0).findViewById(R.id.tv_status)).getText().toString());
    }

    /** Connecting rests on at least eight minutes left; with them the question call starts. */
    @Test
    public void aCallNeedsEightMinutesLeft() {
        String uid = logInThroughUserManager("13900001652", "3").uid;
        // Both permissions are granted up front so that only the minutes left decide the tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        // A second RTM client logs in as teacher 2002, which makes that row show the connect
        // label. The finally block logs it out even if an assertion fails.
        RtmClient teacher = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "teacher-app", null);
        teacher.login("", "2002", null);
        try {
            TeacherSelectActivity select = open(TeacherSelectActivity.class, new Intent());
            // The screen signs the student in for the day, which adds minutes; then few are left.
            waitUntil(() -> server.store.find("signIns", "uid", uid) != null);
            JsonObject account = server.store.account(uid);
            // 7 * 60 + 59 = 479, one under the 480 of eight minutes. It is set after the day's
            // sign-in, so the minutes that sign-in adds do not lift it. The account object is
            // changed in place, which is how the test sets what the app reads.
            account.addProperty("free", 7 * 60 + 59);
            ViewPager pager = select.findViewById(R.id.teacher_pager);
            waitUntil(() -> pager.getAdapter() != null);
            pager.setCurrentItem(1);
            waitUntil(() -> teachers(select, 1) != null && teachers(select, 1).getAdapter().getItemCount() > 1);
            RecyclerView list = teachers(select, 1);
            TextView connect = holder(list, 0).findViewById(R.id.tv_status);
            assertEquals("立即接通", connect.getText().toString());
            tap(connect);
            waitUntil(() -> "嘤嘤嘤~答疑时长不足8分钟，连线失败呢".equals(toast()));
            // The refused tap must not have started any screen.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

            // 8 * 60 = 480, exactly eight minutes, is enough: the same tap now starts the call
            // screen with a question for teacher 2002 and allTime 480.
            account.addProperty("free", 8 * 60);
            tap(holder(list, 0).findViewById(R.id.tv_status));
            Intent call = started(ChatNewRoomActivity.class);
            QuestionInfo question = (QuestionInfo) call.getSerializableExtra("EXTRA_question_info");
            assertEquals("2002", question.tid);
            assertEquals(480, question.allTime);
        } finally {
            teacher.logout(null);
        }
    }

    /** The teacher list of the subject tab, once its view is made. */
    private static RecyclerView teachers(TeacherSelectActivity select, int tab) {
        // Looks through the fragments for a teacher list fragment whose key argument is the maths
        // subject and whose view is made, and returns its teacher list. It returns null until
        // then, so callers poll.
        for (Fragment fragment : select.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TeacherListFragment && fragment.getView() != null
                    && "数学".equals(fragment.getArguments().getString("key"))) {
                return fragment.getView().findViewById(R.id.recycle_teachers);
            }
        }
        return null;
    }
}
