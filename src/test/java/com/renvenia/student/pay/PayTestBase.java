package com.renvenia.student.pay;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alipay.sdk.app.TestCashier;
import com.google.gson.JsonObject;
import com.renvenia.student.AppTestBase;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import app.api.AccountHelper;
import app.net.ResultCallback2;
import app.util.AppUtils;
import app.util.ToastUtils;
import server.Store;

/** The paying screens' tests: a user logged in through the app's own login, and its orders on the server. */
public abstract class PayTestBase extends AppTestBase {
    protected String uid;

    @Before
    public void resetShared() {
        ToastUtils.toast = null;
        TestCashier.reset();
    }

    @After
    public void neverPays() {
        TestCashier.reset();
    }

    /** Logs in by SMS code as the app does, then sets the grade (1..12). */
    protected void logIn(String mobile, String degree) {
        boolean[] done = {false, false};
        AccountHelper.getInstance().sendCaptcha(mobile, callback(done, 0));
        waitUntil(() -> done[0]);
        AccountHelper.getInstance().loginByMobile(mobile, server.store.codeSentTo(mobile), callback(done, 1));
        waitUntil(() -> done[1] && AccountHelper.getInstance().isLoggedIn());
        uid = AccountHelper.getInstance().getCurrentUser().uid;
        done[0] = false;
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("degree", degree);
        AccountHelper.getInstance().updateProfile(params, callback(done, 0));
        waitUntil(() -> done[0]);
    }

    private static ResultCallback2 callback(boolean[] done, int index) {
        return new ResultCallback2() {
            @Override
            public void onSuccess(Object data) {
                done[index] = true;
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

    /** A tap, past the app's one-second double-tap guard. */
    protected static void tap(View view) {
        AppUtils.lastClickTime = 0;
        assertTrue(view.performClick());
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The user's newest order on the server, or null. */
    protected JsonObject lastOrder() {
        JsonObject last = null;
        for (JsonObject order : server.store.list("orders")) {
            if (Store.str(order, "uid").equals(uid)) {
                last = order;
            }
        }
        return last;
    }
}
