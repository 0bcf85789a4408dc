package com.renvenia.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import app.api.AccountHelper;
import app.net.HttpClient;
import app.net.ResultCallback2;
import app.util.AppUtils;
import app.util.ToastUtils;
import com.renvenia.unit.BaseAppApplication;
import server.StandInServer;

/**
 * Tests run the app under Robolectric against the stand-in server on this machine: the server
 * starts once, and the application (made anew for each test) reads its address from the
 * "api.base.url" setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StandInServer server;
    /** The logged-in student's uid (logIn). */
    protected String uid;
    private static int mobiles = 0;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new StandInServer().start(0);
        }
        System.setProperty("api.base.url", server.baseUrl());
    }

    /** The app's statics outlive a test in Robolectric's sandbox; a new process starts empty, and the server starts from its data. */
    @Before
    public void freshProcess() throws IllegalAccessException {
        server.store.reset();
        AccountHelper.instance = null;
        AccountHelper.currentUser = null;
        AppUtils.lastClickTime = 0;
        ToastUtils.toast = null;
        // The should_load_* flags one screen leaves for another's next resume.
        for (Field flag : BaseAppApplication.class.getFields()) {
            if (Modifier.isStatic(flag.getModifiers()) && flag.getType() == boolean.class) {
                flag.setBoolean(null, false);
            }
        }
    }

    /** A reply still on its way would land in the next test: let each test's requests finish in it, and their replies land. */
    @After
    public void settleRequests() {
        okhttp3.Dispatcher dispatcher = HttpClient.getInstance().client.dispatcher();
        waitUntil(() -> dispatcher.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** The server the app talks to. */
    protected StandInServer current() {
        return server;
    }

    /** A mobile no test has used yet: its login makes a new student. */
    protected static String newMobile() {
        return String.format("1360000%04d", ++mobiles);
    }

    /** Logs in by the SMS code the server sent, as the app does (a new mobile makes a new student); returns the uid. */
    protected String logIn(String mobile) {
        Object[] sent = new Object[1];
        AccountHelper.getInstance().sendCaptcha(mobile, into(sent));
        waitUntil(() -> sent[0] != null);
        AccountHelper.getInstance().loginByMobile(mobile, current().store.codeSentTo(mobile), into(new Object[1]));
        waitUntil(() -> AccountHelper.getInstance().isLoggedIn() && mobile.equals(AccountHelper.getInstance().getCurrentUser().mobile));
        uid = AccountHelper.getInstance().getCurrentUser().uid;
        return uid;
    }

    /** Logs in by SMS code as the app does, then sets the grade (1..12). */
    protected void logIn(String mobile, String degree) {
        logIn(mobile);
        setGrade(degree);
    }

    /** The logged-in user's grade (1..12), set through the app. */
    protected void setGrade(String degree) {
        Object[] updated = new Object[1];
        uid = AccountHelper.getInstance().getCurrentUser().uid;
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("degree", degree);
        AccountHelper.getInstance().updateProfile(params, into(updated));
        waitUntil(() -> updated[0] != null && degree.equals(AccountHelper.getInstance().getCurrentUser().degree));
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

    /** A tap, past the app's one-second double-tap guard; what it posts to the main looper runs. */
    protected static void tap(View view) {
        AppUtils.lastClickTime = 0;
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A list's row as the screen lays it out, once the list has scrolled to it. */
    protected static View holder(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null && !list.isLayoutRequested());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits until the app starts a screen; any screen. */
    protected static Intent nextStarted() {
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits until the app starts a screen, which must be the given one. */
    protected static Intent started(Class<? extends Activity> screen) {
        Intent intent = nextStarted();
        assertNotNull(intent.getComponent());
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The text of the app's last toast. */
    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper until the condition holds; the app's requests end on other threads. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
