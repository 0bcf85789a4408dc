/*
 * Tests the older question history screens against the test server, each test using its own mobile
 * logged in through the older UserManager login with a grade. One test asks teacher 2001 a
 * question and ends it through ConsumeManager, then opens its detail by cid and checks the
 * teacher, the answer count and the time used. Another reads the first row of the minute ledger. A
 * third opens a cid with no question and waits for the refusal toast.
 */
package com.renvenia.student.old;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.model.entity.ConsumeInfo;
import com.renvenia.model.entity.QuestionInfo;
import com.renvenia.model.manager.ConsumeManager;
import com.renvenia.student.R;
import com.renvenia.student.activity.AnwserDetailActivity;
import com.renvenia.student.activity.HistoryQuestionDetailActivity;

import org.junit.Test;

/** The older question history: a question asked and ended, then looked at again. */
public class HistoryTest extends OldTestBase {

    /** Asks a teacher through the older ConsumeManager (before, start, end); returns the cid. */
    static String askAndEnd(String tid) {
        QuestionInfo question = new QuestionInfo();
        question.tid = tid;
        // info and ended are one-element arrays so the lambdas can write results back. info[0] is
        // read straight after addQuestion with no wait, so the reply must have arrived by the time
        // that call returns.
        ConsumeInfo[] info = {null};
        ConsumeManager.addQuestion(question, callback(data -> info[0] = (ConsumeInfo) data));
        question.cid = info[0].cid;
        ConsumeManager.bindQuestion(question);
        // The question is only ended once the server's consume record has a start_at, that is once
        // binding has started it.
        waitUntil(() -> server.store.find("consumes", "cid", question.cid).has("start_at"));
        boolean[] ended = {false};
        ConsumeManager.endQuestion(question, callback(data -> ended[0] = true));
        waitUntil(() -> ended[0]);
        return question.cid;
    }

    /** The detail as the history list opens it for a question. */
    private static HistoryQuestionDetailActivity detail(String cid) {
        return open(HistoryQuestionDetailActivity.class, new Intent().putExtra("EXTRA_CID", cid));
    }

    @Test
    public void anEndedQuestionShowsItsTeacherAndTime() {
        logInThroughUserManager("13900001601", "3");
        String cid = askAndEnd("2001");

        HistoryQuestionDetailActivity detail = detail(cid);
        TextView name = detail.findViewById(R.id.tv_teacher_name);
        waitUntil(() -> name.getText().length() > 0);
        assertEquals("王静", name.getText().toString());
        assertEquals("解答次数：1次", ((TextView) detail.findViewById(R.id.tv_teacher_count)).getText().toString());
        // The ended question is expected to show one second used. No comment was left, so the
        // comment block stays gone.
        assertEquals("共00分:01秒", ((TextView) detail.findViewById(R.id.tv_use_time)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_teacher_comment).getVisibility());
    }

    @Test
    public void theMinuteLedgerShowsTheNewUsersGift() {
        logInThroughUserManager("13900001603", "3");
        AnwserDetailActivity ledger = open(AnwserDetailActivity.class, new Intent());
        RecyclerView list = ledger.findViewById(R.id.recycle_question);
        // Waits for more than one item before reading position 0, the row expected to be the
        // 30-minute new-user gift.
        waitUntil(() -> list.getAdapter().getItemCount() > 1);
        assertEquals("新用户赠送", ((TextView) holder(list, 0).findViewById(R.id.tv_type)).getText().toString());
        assertEquals("30分", ((TextView) holder(list, 0).findViewById(R.id.tv_point)).getText().toString());
    }

    @Test
    public void anUnknownQuestionIsRefused() {
        logInThroughUserManager("13900001602", "3");
        // 999999 is a cid no question was made under, so the screen is expected to refuse it with
        // a toast.
        detail("999999");
        waitUntil(() -> "答疑记录不存在".equals(toast()));
    }
}
