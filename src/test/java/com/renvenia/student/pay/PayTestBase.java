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
        Object[] sent = new Object[1];
        Object[] updated = new Object[1];
        AccountHelper.getInstance().sendCaptcha(mobile, into(sent));
        waitUntil(() -> sent[0] != null);
        AccountHelper.getInstance().loginByMobile(mobile, server.store.codeSentTo(mobile), into(new Object[1]));
        waitUntil(() -> AccountHelper.getInstance().isLoggedIn() && mobile.equals(AccountHelper.getInstance().getCurrentUser().mobile));
        uid = AccountHelper.getInstance().getCurrentUser().uid;
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("degree", degree);
        AccountHelper.getInstance().updateProfile(params, into(updated));
        waitUntil(() -> updated[0] != null);
    }

    /** A callback that puts the reply's data (or true) into box[0], and fails the test on an error. */
    protected static ResultCallback2 into(Object[] box) {
        return new ResultCallback2() {
            @Override
            public void onSuccess(Object data) {
                box[0] = data == null ? Boolean.TRUE : data;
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
