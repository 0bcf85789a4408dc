package com.renvenia.student.family;

import android.app.Activity;

import com.renvenia.student.AppTestBase;
import com.renvenia.unit.BaseAppApplication;

import org.junit.Before;
import org.robolectric.Robolectric;

import app.api.AccountHelper;
import app.net.ResultCallback2;
import app.util.ToastUtils;

/** Tests of family links, invitations, sharing and sign-in: a student logged in through the app's own login code. */
public abstract class FamilyTestBase extends AppTestBase {

    @Before
    public void freshState() {
        ToastUtils.toast = null;
        BaseAppApplication.should_load_kinship_status = false;
        BaseAppApplication.should_load_look_video_send_minute = false;
    }

    /** Logs in by the SMS code the stand-in server sent (a new mobile makes a new user); returns the uid. */
    protected static String logIn(String mobile) {
        AccountHelper account = AccountHelper.getInstance();
        boolean[] sent = {false};
        account.sendCaptcha(mobile, done(() -> sent[0] = true));
        waitUntil(() -> sent[0]);
        account.loginByMobile(mobile, server.store.codeSentTo(mobile), done(() -> { }));
        waitUntil(() -> account.isLoggedIn() && mobile.equals(account.getCurrentUser().mobile));
        return account.getCurrentUser().uid;
    }

    /** Waits until the app starts a screen, which must be the given one, and runs it. */
    protected static <T extends Activity> T next(Class<T> screen) {
        return Robolectric.buildActivity(screen, started(screen)).setup().get();
    }

    /** A callback that runs onSuccess, and fails the test on an error. */
    protected static ResultCallback2<Object> done(Runnable onSuccess) {
        return new ResultCallback2<Object>() {
            @Override
            public void onSuccess(Object data) {
                onSuccess.run();
            }

            @Override
            public void onError(String error) {
                throw new AssertionError(error);
            }

            @Override
            public void onFailure() {
                throw new AssertionError("request failed");
            }
        };
    }
}
