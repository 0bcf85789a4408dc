/*
 * Checks that the older UserManager login and the current AccountHelper login share one stored
 * user. One test logs in through UserManager and finds an IM account on the server, plus the same
 * uid, mobile and grade through AccountHelper. Another sends a wrong code and expects the error
 * message, no login and no user record. A third logs in the current way and reads that user back
 * through UserManager.
 */
package com.renvenia.student.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.renvenia.common.net.IApiRequestCallback;
import com.renvenia.model.entity.UserInfo;
import com.renvenia.model.manager.UserManager;

import org.junit.Test;

import app.api.AccountHelper;

/**
 * The older lineage's login (UserManager) and the user it keeps: the same database and setting
 * as the current login's (app/database), so either login's user is the other's.
 */
public class OldLoginTest extends OldTestBase {

    @Test
    public void theOlderLoginMakesAnImAccountAndItsUserIsTheCurrentOne() {
        UserInfo user = logInThroughUserManager("13900001621", "5");
        assertNotNull(server.store.find("imAccounts", "uid", user.uid));
        assertEquals("5", user.degree);
        UserInfo current = AccountHelper.getInstance().getCurrentUser();
        assertEquals(user.uid, current.uid);
        assertEquals("13900001621", current.mobile);
        assertEquals("5", current.degree);
    }

    @Test
    public void aWrongCodeIsRefusedAndNobodyIsLoggedIn() {
        UserManager users = UserManager.getInstance();
        boolean[] sent = {false};
        users.sendCode("13900001622", callback(data -> sent[0] = true));
        waitUntil(() -> sent[0]);
        // Picks a code that cannot match: if the code sent is 0000 it uses 1111, otherwise 0000.
        String wrong = server.store.codeSentTo("13900001622").equals("0000") ? "1111" : "0000";
        String[] error = {null};
        users.registerLogin("13900001622", wrong, new IApiRequestCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                throw new AssertionError("logged in with a wrong code");
            }

            @Override
            public void onResponseError(String msg) {
                error[0] = msg;
            }

            @Override
            public void onFail() {
                // onFail fills error too, so the wait below ends on a network failure and the
                // message assertion reports it.
                error[0] = "failed";
            }
        });
        waitUntil(() -> error[0] != null);
        assertEquals("验证码错误，请重新输入", error[0]);
        assertFalse(users.isLogin());
        // A refused code must leave no user record for this mobile on the server.
        assertNull(server.store.findUser("mobile", "13900001622"));
    }

    /** With the older database helper (version 1 of the same file) this user could not be read back. */
    @Test
    public void theCurrentLoginsUserIsTheOlderScreensUser() {
        logIn("13900001623");
        UserInfo user = UserManager.getInstance().getUserInfo();
        assertEquals(uid, user.uid);
        assertEquals("13900001623", user.mobile);
    }
}
