/*
 * Tests two session events of the main screen: a second RTM client logging in under the user's id,
 * and the results of calls that feed the overtime gift. The first test waits until a watcher
 * client sees the app online, so that the intruding login is sure to meet a live session. The
 * second test records calls in the server store and hands their ids to onActivityResult one by
 * one, then checks which calls the server marked.
 */
package com.renvenia.student.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.renvenia.student.R;
import com.renvenia.student.activity.LoginRegisterActivity;
import com.renvenia.student.activity.MainContentActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

import app.api.AccountHelper;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmClient;

/** The main screen's session: ended by a login elsewhere; a call's overtime gift. */
public class MainSessionTest extends HomeTestBase {

    @Test
    public void loginOnAnotherDeviceEndsThisSession() {
        logIn("13822220004", "5");
        MainContentActivity main = openMain();
        // A tab page made after the logout would read the current user, which is gone.
        waitUntil(() -> courseTabs(main).questionFragment != null && courseTabs(main).questionFragment.pagerAdapter != null
                && courseTabs(main).questionFragment.pagerAdapter.getItem(0).getView() != null);
        // A separate watcher client, logged in under a different id, checks that the app's own RTM
        // session is online.
        RtmClient watcher = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "", null);
        watcher.login("", "watcher-" + uid, null);
        boolean[] online = new boolean[1];
        // Each poll sends a new status query, and the callback sets the flag when the answer
        // comes; failures are ignored and the next poll asks again.
        waitUntil(() -> {
            watcher.queryPeersOnlineStatus(Collections.singleton(uid), new ResultCallback<Map<String, Boolean>>() {
                @Override
                public void onSuccess(Map<String, Boolean> status) {
                    online[0] = Boolean.TRUE.equals(status.get(uid));
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                }
            });
            return online[0];
        });
        // The watcher leaves before the intruder logs in with the user's own id.
        watcher.logout(null);
        RtmClient intruder = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "", null);
        intruder.login("", uid, null);

        // The app logs out at once and shows a notice, and confirming the notice opens the login
        // screen.
        Dialog ended = dialogWith(R.id.bt_ok);
        assertFalse(AccountHelper.getInstance().isLoggedIn());
        tap(ended.findViewById(R.id.bt_ok));
        started(LoginRegisterActivity.class);
        intruder.logout(null);
    }

    @Test
    public void overtimeNoticeOfACallSendsTheGiftOncePerCallUpToThreeADay() {
        logIn("13822220005", "5");
        MainContentActivity main = openMain();
        // Each pass records call cN for this user on the server, then hands its cid to the
        // activity; idle(500) runs half a second of posted main-thread work before the next call.
        for (int i = 1; i <= 4; i++) {
            JsonObject call = new JsonObject();
            call.addProperty("cid", "c" + i);
            call.addProperty("uid", uid);
            server.store.list("consumes").add(call);
            Intent result = new Intent();
            result.putExtra("cid", "c" + i);
            main.onActivityResult(837, 838, result);
            idle(500);
        }
        // The third call gets the gift, and the fourth, over the daily count of three, does not.
        waitUntil(() -> server.store.find("consumes", "cid", "c3").has("overtime"));
        Dialog tip = dialogWith(R.id.bt_confirm);
        assertTrue(tip.isShowing());
        assertFalse(server.store.find("consumes", "cid", "c4").has("overtime"));
    }
}
