package com.renvenia.student.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.renvenia.student.AppTestBase;
import com.renvenia.student.R;
import com.renvenia.student.activity.CodeSendActivity;
import com.renvenia.student.activity.LoginRegisterActivity;
import com.renvenia.student.activity.SplashActivity;
import com.renvenia.student.activity.WelcomeGuideActivity;
import com.renvenia.unit.view.CaptchaInputView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import com.google.gson.JsonObject;

/**
 * Steps of the start and login shared by the start and login tests: the user's taps and the
 * screens they lead to.
 */
public abstract class LoginFlow extends AppTestBase {

    @Before
    public void freshStart() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T next(Class<T> screen) {
        return open(screen, started(screen));
    }

    /** The login screen as the app opens it for a logged-out user, once one-tap has given up. */
    static LoginRegisterActivity loginScreen() {
        LoginRegisterActivity login = open(LoginRegisterActivity.class, new Intent());
        waitUntil(() -> !login.progressDialog.isShowing());
        return login;
    }

    /** The launcher screen after its fade-in (and the privacy dialog, on a first run). */
    static SplashActivity splash() {
        SplashActivity splash = open(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        idle(2000);
        return splash;
    }

    static Dialog splashToPrivacy() {
        splash();
        return ShadowDialog.getLatestDialog();
    }

    /** First run: agree to the privacy terms, go through the guide, to the login screen. */
    static LoginRegisterActivity firstRunToLogin() {
        tap(splashToPrivacy().findViewById(R.id.dialog_agree_btn));
        WelcomeGuideActivity guide = next(WelcomeGuideActivity.class);
        tap(guide.indicators[1]);
        assertEquals(1, guide.viewPager.getCurrentItem());
        tap(guide.pageViews.get(1).findViewById(R.id.btn_guide_enter));
        LoginRegisterActivity login = next(LoginRegisterActivity.class);
        waitUntil(() -> !login.progressDialog.isShowing());
        return login;
    }

    /** Phone, the code the server sent, and the screen the login leads to. */
    static CodeSendActivity requestCode(LoginRegisterActivity login, String mobile) {
        login.mPhoneInput.setText(mobile);
        tap(login.mNextBtn);
        return next(CodeSendActivity.class);
    }

    static void enterCode(CodeSendActivity codeScreen, String code) {
        CaptchaInputView box = codeScreen.findViewById(R.id.captchaInputView);
        box.setText(code);
    }

    /** Logs in by phone and code, up to the screen the app opens next. */
    static Intent loginByPhone(String mobile) {
        CodeSendActivity codeScreen = requestCode(loginScreen(), mobile);
        enterCode(codeScreen, server.store.codeSentTo(mobile));
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A user the server already has, with a phone and a grade. */
    static JsonObject gradedUser(String mobile) {
        JsonObject user = server.store.addUser(mobile, "学员" + mobile.substring(7));
        user.addProperty("degree", "5");
        return user;
    }
}
