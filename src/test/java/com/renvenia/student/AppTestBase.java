package com.renvenia.student;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import app.api.AccountHelper;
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

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new StandInServer().start(0);
        }
        System.setProperty("api.base.url", server.baseUrl());
    }

    /** The app's statics outlive a test in Robolectric's sandbox; a new process starts empty. */
    @Before
    public void freshProcess() throws IllegalAccessException {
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
