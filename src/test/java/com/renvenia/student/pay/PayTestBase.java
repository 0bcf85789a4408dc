package com.renvenia.student.pay;

import com.alipay.sdk.app.TestCashier;
import com.google.gson.JsonObject;
import com.renvenia.student.AppTestBase;

import org.junit.After;
import org.junit.Before;

import server.Store;

/** The paying screens' tests: a user logged in through the app's own login, and its orders on the server. */
public abstract class PayTestBase extends AppTestBase {

    @Before
    public void resetShared() {
        TestCashier.reset();
    }

    @After
    public void neverPays() {
        TestCashier.reset();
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
