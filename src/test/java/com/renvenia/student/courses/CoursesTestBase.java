package com.renvenia.student.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.renvenia.student.AppTestBase;
import com.renvenia.student.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import app.api.AccountHelper;
import app.base.BaseActivity;
import app.net.ResultCallback2;

/**
 * Course tests: a student logs in through the app's own login code (SMS code from the stand-in
 * server) and picks a grade, as the start screens do.
 */
public abstract class CoursesTestBase extends AppTestBase {

    /** Logs in the student with this mobile (made on first login) and sets the grade. */
    protected static String logIn(String mobile, String degree) {
        AccountHelper account = AccountHelper.getInstance();
        // The session of an earlier test lives on in static state.
        account.logout();
        boolean[] sent = {false};
        account.sendCaptcha(mobile, done(() -> sent[0] = true));
        waitUntil(() -> sent[0]);
        account.loginByMobile(mobile, server.store.codeSentTo(mobile), done(() -> { }));
        waitUntil(account::isLoggedIn);
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", account.getCurrentUser().uid);
        params.put("degree", degree);
        account.updateProfile(params, done(() -> { }));
        waitUntil(() -> degree.equals(AccountHelper.getInstance().getCurrentUser().degree));
        return account.getCurrentUser().uid;
    }

    /** What a paid order would give: the user owns the course ("lesson") or video class ("videoClass"). */
    protected static void buy(String uid, String type, String id) {
        JsonObject purchase = new JsonObject();
        purchase.addProperty("uid", uid);
        purchase.addProperty("type", type);
        purchase.addProperty("id", id);
        purchase.addProperty("orderId", "T" + id);
        purchase.addProperty("price", "99");
        purchase.addProperty("ctime", "2024-10-01 10:00:00");
        server.store.list("purchases").add(purchase);
    }

    /** Like waitUntil, and the screens' delayed posts (the lists load a moment after a refresh starts) run too. */
    protected static void waitWithDelays(BooleanSupplier condition) {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** The player asks before using mobile data; on Wi-Fi it plays at once. */
    protected static void onWifi() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** A plain screen of the app, to start others from or to hold a fragment. */
    protected static BaseActivity host() {
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        return controller.setup().get();
    }

    /** The screen the activity started last, now running. */
    protected static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static ResultCallback2<Object> done(Runnable onSuccess) {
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
