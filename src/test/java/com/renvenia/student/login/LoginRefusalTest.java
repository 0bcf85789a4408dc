/*
 * Checks that bad login input is refused: a wrong code, a missing code and a malformed phone
 * number.
 */
package com.renvenia.student.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.renvenia.student.R;
import com.renvenia.student.activity.BindingPhoneNumberActivity;
import com.renvenia.student.activity.CodeSendActivity;
import com.renvenia.student.activity.LoginRegisterActivity;
import com.renvenia.student.activity.RegisterGradeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.api.AccountHelper;

public class LoginRefusalTest extends LoginFlow {

    @Test
    public void wrongCodeIsRefusedAndTheRightOneStillWorks() {
        CodeSendActivity codeScreen = requestCode(loginScreen(), "13812340011");
        String code = server.store.codeSentTo("13812340011");
        // Picks a code sure to differ from the one sent: "1111" if the server sent "0000", else
        // "0000".
        enterCode(codeScreen, code.equals("0000") ? "1111" : "0000");
        waitUntil(() -> "验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AccountHelper.getInstance().isLoggedIn());
        // A refused code starts no screen and leaves the user logged out.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The right code still works on the same screen, and a new user without a grade goes on to
        // pick one.
        enterCode(codeScreen, code);
        started(RegisterGradeActivity.class);
    }

    @Test
    public void emptyCodeIsNotSent() {
        // The QQ login leads to the bind-phone screen, where the next step needs a code.
        tap(loginScreen().findViewById(R.id.btn_qq_login));
        BindingPhoneNumberActivity bind = next(BindingPhoneNumberActivity.class);
        bind.editPhone.setText("13812340012");
        tap(bind.tvNextStep);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(AccountHelper.getInstance().hasMobile());
    }

    @Test
    public void malformedPhoneGetsNoCode() {
        LoginRegisterActivity login = loginScreen();
        login.mPhoneInput.setText("12345678901");
        tap(login.mNextBtn);
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        // The number is rejected in the app, so the server never records a code for it.
        assertNull(server.store.codeSentTo("12345678901"));
    }
}
