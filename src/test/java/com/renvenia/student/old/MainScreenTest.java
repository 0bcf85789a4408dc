/*
 * Walks a new student through the current captcha login and then opens the older main screen,
 * checking that the user the current login stores is the one UserManager and the main screen show.
 * The screen is expected to show the nickname, zero minutes left and a gift dialog that closes on
 * tap. Its history icon leads to past questions, and opening the screen a second time shows no
 * dialog.
 */
package com.renvenia.student.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.renvenia.model.entity.UserInfo;
import com.renvenia.model.manager.UserManager;
import com.renvenia.student.R;
import com.renvenia.student.activity.CodeSendActivity;
import com.renvenia.student.activity.HistoryQuestionActivity;
import com.renvenia.student.activity.MainContentNewActivity;
import com.renvenia.unit.view.CaptchaInputView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.api.AccountHelper;

/** The older main screen: the student in its side drawer, the one-time gift, the way to past questions. */
public class MainScreenTest extends OldTestBase {

    /** After the current login (its code screen keeps isNovice under the uid), as the older login does. */
    @Test
    public void itShowsTheStudentTheGiftOnceAndLeadsToPastQuestions() {
        String mobile = newMobile();
        // The reply goes into a throwaway array; the test instead waits on the server store until
        // it holds a code for this mobile.
        AccountHelper.getInstance().sendCaptcha(mobile, into(new Object[1]));
        waitUntil(() -> current().store.codeSentTo(mobile) != null);
        CodeSendActivity code = open(CodeSendActivity.class, new Intent().putExtra("phoneNumber", mobile));
        ((CaptchaInputView) code.findViewById(R.id.captchaInputView)).setText(current().store.codeSentTo(mobile));
        nextStarted();
        UserInfo user = UserManager.getInstance().getUserInfo();
        assertEquals(mobile, user.mobile);
        MainContentNewActivity main = open(MainContentNewActivity.class, new Intent());
        assertEquals(user.name, ((TextView) main.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("剩余时长:0分钟", ((TextView) main.findViewById(R.id.tv_all_time)).getText().toString());
        Dialog gift = ShadowDialog.getLatestDialog();
        assertTrue(gift.isShowing());
        tap(gift.findViewById(R.id.iv_close));
        assertFalse(gift.isShowing());

        tap(main.findViewById(R.id.iv_history));
        started(HistoryQuestionActivity.class);

        // Reset clears the latest dialog, so a null after reopening means the gift was not shown a
        // second time.
        ShadowDialog.reset();
        open(MainContentNewActivity.class, new Intent());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
