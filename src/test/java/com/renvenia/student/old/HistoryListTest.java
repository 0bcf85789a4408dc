/*
 * Tests the question history list (`HistoryQuestionActivity`), which shows the student's ended
 * questions. A question made through `HistoryTest.askAndEnd` must appear in the list, and tapping
 * it opens `HistoryQuestionDetailActivity` with its cid. The detail then loads the question's
 * teacher name.
 */
package com.renvenia.student.old;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.student.R;
import com.renvenia.student.activity.HistoryQuestionActivity;
import com.renvenia.student.activity.HistoryQuestionDetailActivity;

import org.junit.Test;

/**
 * The older question history: the student's past questions, each opening its detail.
 */
public class HistoryListTest extends OldTestBase {

    @Test
    public void aPastQuestionOpensItsDetail() {
        logInThroughUserManager("13900001604", "3");
        // `askAndEnd` creates an ended question with teacher "2001" and returns its cid.
        String cid = HistoryTest.askAndEnd("2001");
        HistoryQuestionActivity history = open(HistoryQuestionActivity.class, new Intent());
        RecyclerView list = history.findViewById(R.id.recycle_question);
        // The question and the list's footer.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        tap(holder(list, 0));
        Intent opened = started(HistoryQuestionDetailActivity.class);
        assertEquals(cid, opened.getStringExtra("EXTRA_CID"));
        // The detail is built from the exact intent the list sent, so it receives the list's cid.
        HistoryQuestionDetailActivity detail = open(HistoryQuestionDetailActivity.class, opened);
        TextView name = detail.findViewById(R.id.tv_teacher_name);
        // The teacher name arrives after a request, so the check waits until the field is filled.
        waitUntil(() -> name.getText().length() > 0);
        assertEquals("王静", name.getText().toString());
    }
}
