package com.renvenia.student.old;

import android.app.Activity;
import android.content.Intent;

import com.renvenia.common.net.IApiRequestCallback;
import com.renvenia.model.entity.UserInfo;
import com.renvenia.model.manager.UserManager;
import com.renvenia.student.AppTestBase;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.function.Consumer;

/**
 * Tests of the older screens: a student logged in through the older lineage's own login
 * (UserManager: SMS code, /user/login, then its NetEase IM account), with a grade.
 */
public abstract class OldTestBase extends AppTestBase {

    /** UserManager keeps its user in statics, which a new process starts without. */
    @Before
    public void freshUserManager() throws Exception {
        for (String name : new String[]{"_um", "userInfo"}) {
            Field field = UserManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Logs in a new mobile (a new user) and gives it the grade; returns the user. */
    protected static UserInfo logInThroughUserManager(String mobile, String degree) {
        UserManager users = UserManager.getInstance();
        boolean[] done = {false};
        users.sendCode(mobile, callback(data -> done[0] = true));
        waitUntil(() -> done[0]);
        done[0] = false;
        users.registerLogin(mobile, server.store.codeSentTo(mobile), callback(data -> done[0] = true));
        waitUntil(() -> done[0]);
        UserInfo user = users.getUserInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", user.uid);
        params.put("degree", degree);
        done[0] = false;
        users.updateUserInfo(user, params, callback(data -> done[0] = true));
        waitUntil(() -> done[0]);
        return users.getUserInfo();
    }

    /** A callback that hands the reply's data to onSuccess, and fails the test on an error. */
    protected static IApiRequestCallback<Object> callback(Consumer<Object> onSuccess) {
        return new IApiRequestCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                onSuccess.accept(data);
            }

            @Override
            public void onResponseError(String msg) {
                throw new AssertionError(msg);
            }

            @Override
            public void onFail() {
                throw new AssertionError("request failed");
            }
        };
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits until the app starts a screen, which must be the given one, and runs it. */
    protected static <T extends Activity> T next(Class<T> screen) {
        return open(screen, started(screen));
    }

}
