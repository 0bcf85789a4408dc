package com.renvenia.student.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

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
import java.util.function.Consumer;

import app.api.ApiHelper;
import app.chat.rtc2.RtmClientManager;
import app.student.ui.CourseTabFragment;
import app.student.ui.MainFragment;
import server.StandInServer;

/**
 * The home screens' tests: a user logged in through the app's own login code, then the main screen
 * as the app starts it. A test may run against a server of its own whose starting data it edits.
 */
public abstract class HomeTestBase extends AppTestBase {
    protected StandInServer own;

    @After
    public void stopOwnServer() {
        if (own != null) {
            own.stop();
            own = null;
        }
    }

    /** The app's RTM session outlives the test in the sandbox (its manager is static): end it, once its login has come. */
    @After
    public void endRtmSession() {
        settleRequests();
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

    @Override
    protected StandInServer current() {
        return own != null ? own : server;
    }

    /** The main screen's course tabs, once their pages are set up. */
    protected static CourseTabFragment courseTabs(MainContentActivity main) {
        MainFragment body = main.getMainFragment();
        waitUntil(() -> body.courseTabFragment != null && body.courseTabFragment.tabAdapter != null);
        return body.courseTabFragment;
    }

    /** The main screen as the start and login screens open it. */
    protected static MainContentActivity openMain() {
        MainContentActivity.start(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(MainContentActivity.class, started(MainContentActivity.class)).setup().get();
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

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

}
