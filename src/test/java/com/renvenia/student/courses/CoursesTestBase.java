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
import java.util.function.BooleanSupplier;

import app.base.BaseActivity;
import server.Store;

/**
 * Course tests: a student logs in through the app's own login code (SMS code from the stand-in
 * server) and picks a grade, as the start screens do.
 */
public abstract class CoursesTestBase extends AppTestBase {

    /** A paid order (no payment reaches the stand-in, so the test marks it paid) of a light course ("6") or video class ("20"). */
    protected static void buy(String uid, String moduleType, String id) {
        JsonObject order = new JsonObject();
        order.addProperty("orderId", server.store.nextId("orders", "orderId", 100001));
        order.addProperty("uid", uid);
        order.addProperty("moduleType", moduleType);
        order.addProperty("item", id);
        order.addProperty("minutes", "");
        order.addProperty("couponId", "");
        order.addProperty("price", "99");
        order.addProperty("title", "课程");
        order.addProperty("status", 10);
        order.addProperty("ctime", Store.now());
        server.store.list("orders").add(order);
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
}
