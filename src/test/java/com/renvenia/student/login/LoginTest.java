/*
 * Drives the student app's login screens under Robolectric, using helpers inherited from
 * LoginFlow, against a server whose `server.store` records users and the codes it sends. Each test
 * walks the screens in the order a user would, reading the verification code from the store. It
 * then checks two things: which activity was started next, and what both the store and
 * `AccountHelper` hold afterwards. The cases are phone login, the grade choice, the phone input
 * filter, QQ login with phone binding, the phone-binding dialog, and a session whose user has
 * vanished.
 */
package com.renvenia.student.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;

import com.google.gson.JsonObject;
import com.renvenia.student.R;
import com.renvenia.student.activity.BindingPhoneNumberActivity;
import com.renvenia.student.activity.CodeSendActivity;
import com.renvenia.student.activity.LoginRegisterActivity;
import com.renvenia.student.activity.MainContentActivity;
import com.renvenia.student.activity.RegisterGradeActivity;
import com.renvenia.unit.activity.DialogBindPhoneActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.api.AccountHelper;
import app.student.ui.MainFragment;
import server.Store;

public class LoginTest extends LoginFlow {

    @Test
    public void phoneLoginOfUserWithGradeOpensMainAndOutlivesRestart() {
        // The user exists with a grade before logging in, so the code login should lead straight
        // to the main screen rather than to the grade choice.
        JsonObject user = gradedUser("13812340001");
        LoginRegisterActivity login = firstRunToLogin();
        CodeSendActivity codeScreen = requestCode(login, "13812340001");
        // The code is taken from what the store recorded as sent to this number.
        enterCode(codeScreen, server.store.codeSentTo("13812340001"));
        MainContentActivity main = next(MainContentActivity.class);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("main_fragment_tag") instanceof MainFragment);

        // A new process: the user comes back from the preferences and the database.
        AccountHelper.instance = null;
        // Clearing both the singleton and its cached user is like a new process. The
        // `getInstance()` that follows must rebuild the current user from what was saved, so
        // matching uid and mobile show the login was persisted.
        AccountHelper.currentUser = null;
        assertEquals(Store.str(user, "uid"), AccountHelper.getInstance().getCurrentUser().uid);
        assertEquals("13812340001", AccountHelper.getInstance().getCurrentUser().mobile);
        // With a saved login, the splash goes on to the main screen rather than to login.
        splash();
        started(MainContentActivity.class);
    }

    @Test
    public void newUserChoosesGradeThenMain() {
        // For a phone with no account, the login intent leads to the grade screen, and `open`
        // builds that screen from it.
        RegisterGradeActivity grade = open(RegisterGradeActivity.class, loginByPhone("13812340002"));
        tap(grade.findViewById(R.id.grade_primary_three));
        tap(grade.submitView);
        started(MainContentActivity.class);
        // The third-grade button is saved as degree "3", both on the server's user and on the
        // local current user.
        assertEquals("3", Store.str(server.store.findUser("mobile", "13812340002"), "degree"));
        assertEquals("3", AccountHelper.getInstance().getCurrentUser().degree);
    }

    @Test
    public void aSpaceTypedAfterTheFirstDigitsIsDropped() {
        LoginRegisterActivity login = loginScreen();
        login.mPhoneInput.setText("13");
        // Appending through the `Editable` runs the input's filters and watchers as typing would,
        // so the space never stays in the text.
        login.mPhoneInput.getText().append(" ");
        assertEquals("13", login.mPhoneInput.getText().toString());
    }

    @Test
    public void qqLoginWithoutPhoneAsksToBindOne() {
        tap(loginScreen().findViewById(R.id.btn_qq_login));
        // The user rides to the binding screen as a Serializable, which a device parcels.
        Intent handedOn = started(BindingPhoneNumberActivity.class);
        // `writeToParcel` serialises every extra, so a user object that cannot be serialised fails
        // here as it would on a device. The parcel is recycled unread because only the write
        // matters.
        Parcel parcel = Parcel.obtain();
        handedOn.writeToParcel(parcel, 0);
        parcel.recycle();
        BindingPhoneNumberActivity bind = open(BindingPhoneNumberActivity.class, handedOn);
        bind.editPhone.setText("13812340003");
        tap(bind.tvGetCode);
        // The code is sent in the background, so the test waits until the store has recorded it.
        waitUntil(() -> server.store.codeSentTo("13812340003") != null);
        bind.editCode.setText(server.store.codeSentTo("13812340003"));
        tap(bind.tvNextStep);
        // A QQ user who has just bound a phone still has no grade, so binding leads on to the
        // grade choice.
        started(RegisterGradeActivity.class);
        JsonObject user = server.store.findUser("mobile", "13812340003");
        assertEquals(AccountHelper.getInstance().getCurrentUser().uid, Store.str(user, "uid"));
        // The stored user keeps its QQ openid after binding, which shows the mobile was added to
        // the same account.
        assertFalse(Store.str(user, "openidqq").isEmpty());
    }

    @Test
    public void phoneGateBindsTheMobileOfASocialUser() {
        tap(loginScreen().findViewById(R.id.btn_qq_login));
        // The binding screen is not used here; it only serves as the context that starts the phone
        // dialog.
        BindingPhoneNumberActivity skipped = next(BindingPhoneNumberActivity.class);
        DialogBindPhoneActivity.startDialog(skipped);
        DialogBindPhoneActivity gate = next(DialogBindPhoneActivity.class);
        gate.phoneEdit.setText("13812340004");
        tap(gate.sendCodeView);
        waitUntil(() -> server.store.codeSentTo("13812340004") != null);
        gate.codeEdit.setText(server.store.codeSentTo("13812340004"));
        tap(gate.okView);
        // The dialog finishes itself after the bind, so the checks wait for that.
        waitUntil(gate::isFinishing);
        assertTrue(AccountHelper.getInstance().hasMobile());
        assertEquals(AccountHelper.getInstance().getCurrentUser().uid,
                Store.str(server.store.findUser("mobile", "13812340004"), "uid"));
    }

    @Test
    public void endedSessionReturnsToLogin() {
        JsonObject user = gradedUser("13812340005");
        Intent mainIntent = loginByPhone("13812340005");
        // After login the user is removed from the store, so the server no longer knows the
        // session's user. Opening the main screen must then start login and leave `AccountHelper`
        // logged out.
        server.store.list("users").remove(user);
        open(MainContentActivity.class, mainIntent);
        started(LoginRegisterActivity.class);
        assertFalse(AccountHelper.getInstance().isLoggedIn());
    }
}
