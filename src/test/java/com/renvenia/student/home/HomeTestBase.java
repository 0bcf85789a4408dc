package com.renvenia.student.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvenia.student.AppTestBase;
import com.renvenia.student.activity.MainContentActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.Consumer;

import app.api.AccountHelper;
import app.api.ApiHelper;
import app.chat.rtc2.RtmClientManager;
import app.net.ResultCallback2;
import app.util.AppUtils;
import server.StandInServer;

/**
 * The home screens' tests: a user logged in through the app's own login code, then the main screen
 * as the app starts it. A test may run against a server of its own whose starting data it edits.
 */
public abstract class HomeTestBase extends AppTestBase {
    protected StandInServer own;
    protected String uid;

    @After
    public void stopOwnServer() {
        if (own != null) {
            own.stop();
            own = null;
        }
    }

    /** The app's RTM session outlives the test in the sandbox (its manager is static): end it. */
    @After
    public void endRtmSession() {
        RtmClientManager rtm = RtmClientManager.instance;
        if (rtm != null) {
            rtm.clearListeners();
            if (rtm.getClient() != null) {
                rtm.getClient().logout(null);
            }
        }
    }

    /** A server of this test, from data.json as edit leaves it; the app talks to it from now on. */
    protected StandInServer ownServer(Consumer<JsonObject> edit) throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(StandInServer.DEFAULT_DATA)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        edit.accept(data);
        Path file = Files.createTempFile("home-data", ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        own = new StandInServer(file).start(0);
        ApiHelper.setBaseUrl(own.baseUrl());
        return own;
    }

    protected StandInServer current() {
        return own != null ? own : server;
    }

    /** Logs in by SMS code as the app does, with the grade (1..12) set through the app. */
    protected void logIn(String mobile, String degree) {
        Object[] box = new Object[1];
        AccountHelper.getInstance().sendCaptcha(mobile, into(box));
        waitUntil(() -> box[0] != null);
        AccountHelper.getInstance().loginByMobile(mobile, current().store.codeSentTo(mobile), into(new Object[1]));
        waitUntil(() -> AccountHelper.getInstance().isLoggedIn()
                && mobile.equals(AccountHelper.getInstance().getCurrentUser().mobile));
        setGrade(degree);
    }

    /** The logged-in user's grade (1..12), set through the app. */
    protected void setGrade(String degree) {
        Object[] box = new Object[1];
        uid = AccountHelper.getInstance().getCurrentUser().uid;
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("degree", degree);
        AccountHelper.getInstance().updateProfile(params, into(box));
        waitUntil(() -> box[0] != null);
    }

    /** The main screen as the start and login screens open it. */
    protected static MainContentActivity openMain() {
        MainContentActivity.start(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(MainContentActivity.class, started(MainContentActivity.class)).setup().get();
    }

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

    /** Waits until the app starts a screen, which must be the given one. */
    protected static Intent started(Class<? extends Activity> screen) {
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The showing dialog that holds the view, once it shows. */
    protected static Dialog dialogWith(int viewId) {
        Dialog[] found = new Dialog[1];
        waitUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                    found[0] = dialog;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Waits until the app starts a screen; any screen. */
    protected static Intent nextStarted() {
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A tap, past the app's one-second double-tap guard. */
    protected static void tap(View view) {
        AppUtils.lastClickTime = 0;
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
