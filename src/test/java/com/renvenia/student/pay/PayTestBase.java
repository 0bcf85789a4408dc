package com.renvenia.student.pay;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alipay.sdk.app.TestCashier;
import com.google.gson.JsonObject;
import com.renvenia.student.AppTestBase;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;


import app.util.AppUtils;
import app.util.ToastUtils;
import server.Store;

/** The paying screens' tests: a user logged in through the app's own login, and its orders on the server. */
public abstract class PayTestBase extends AppTestBase {

    @Before
    public void resetShared() {
        ToastUtils.toast = null;
        TestCashier.reset();
    }

    @After
    public void neverPays() {
        TestCashier.reset();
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
