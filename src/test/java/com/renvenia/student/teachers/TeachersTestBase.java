package com.renvenia.student.teachers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.renvenia.student.AppTestBase;
import com.renvenia.student.R;
import com.renvenia.student.activity.MainContentActivity;
import com.renvenia.unit.BaseAppApplication;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import app.api.AccountHelper;
import app.chat.rtc2.RtmClientManager;
import app.net.ResultCallback2;
import app.student.ui.TeacherListFragment;
import app.util.AppUtils;
import app.util.ToastUtils;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmClient;

/**
 * A student logged in through the app's own login, on the main screen (which logs the app in to
 * RTM with the server's token), and teachers logged in to RTM as their teacher app would be.
 */
public abstract class TeachersTestBase extends AppTestBase {
    protected String uid;
    private final List<RtmClient> clients = new ArrayList<>();
    private final List<JsonObject> added = new ArrayList<>();

    @Before
    public void resetShared() {
        ToastUtils.toast = null;
        // Flags other screens leave for these screens' next resume; a new process starts without.
        BaseAppApplication.should_load_show_dialog = false;
        BaseAppApplication.should_load_comment_message_info = false;
        BaseAppApplication.should_load_list = false;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void leaveNoTrace() {
        for (JsonObject item : added) {
            for (String list : new String[]{"teachers", "consumes", "teacherComments"}) {
                server.store.list(list).removeIf(o -> o == item);
            }
        }
        for (RtmClient client : clients) {
            client.logout(null);
        }
        if (RtmClientManager.getInstance().getClient() != null) {
            RtmClientManager.getInstance().getClient().logout(null);
        }
    }

    /** Logs in by SMS code as the app does, then sets the grade (1..12). */
    protected void logIn(String mobile, String degree) {
        Object[] sent = new Object[1];
        Object[] updated = new Object[1];
        AccountHelper.getInstance().sendCaptcha(mobile, into(sent));
        waitUntil(() -> sent[0] != null);
        AccountHelper.getInstance().loginByMobile(mobile, server.store.codeSentTo(mobile), into(new Object[1]));
        waitUntil(() -> AccountHelper.getInstance().isLoggedIn() && mobile.equals(AccountHelper.getInstance().getCurrentUser().mobile));
        uid = AccountHelper.getInstance().getCurrentUser().uid;
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("degree", degree);
        AccountHelper.getInstance().updateProfile(params, into(updated));
        waitUntil(() -> updated[0] != null && degree.equals(AccountHelper.getInstance().getCurrentUser().degree));
    }

    /** A teacher of the subject sid for the grades given, as the server's teacher data holds one. */
    protected JsonObject addTeacher(String tid, String sid, String title, int... degrees) {
        JsonObject teacher = server.store.find("teachers", "tid", "2001").deepCopy();
        teacher.addProperty("tid", tid);
        teacher.addProperty("chatId", tid);
        teacher.addProperty("sid", sid);
        teacher.addProperty("title", title);
        JsonArray grades = new JsonArray();
        for (int degree : degrees) {
            grades.add(degree);
        }
        teacher.add("degrees", grades);
        return keep("teachers", teacher);
    }

    /** What a student said about a teacher after a call (labels "a,b"), as a rating leaves it. */
    protected JsonObject comment(String id, String student, String tid, String star, String labels, String content, String time) {
        JsonObject comment = new JsonObject();
        comment.addProperty("id", id);
        comment.addProperty("tid", tid);
        comment.addProperty("uid", student);
        comment.addProperty("name", "学员" + id);
        comment.addProperty("star", star);
        comment.addProperty("label", labels);
        comment.addProperty("star_content", content);
        comment.addProperty("type", "1");
        comment.addProperty("ctime", time);
        comment.add("list", new JsonArray());
        return keep("teacherComments", comment);
    }

    /** Adds the item to the server's list until the test ends. */
    protected JsonObject keep(String list, JsonObject item) {
        server.store.list(list).add(item);
        added.add(item);
        return item;
    }

    /** The main screen, once the app's RTM client has logged in with the server's token. */
    protected MainContentActivity mainScreen() {
        MainContentActivity main = Robolectric.buildActivity(MainContentActivity.class).setup().get();
        waitUntil(() -> online(uid) && main.getMainFragment().getProfileInfo() != null);
        return main;
    }

    /**
     * A subject's teacher list with the arguments HomeIndexFragment gives it (page index, subject
     * name, sid), under the main fragment as deep as the home tab puts it (course tabs, home page).
     */
    protected TeacherListFragment teacherList(MainContentActivity main, int which, String name, String sid) {
        Fragment courseTabs = new Holder();
        main.getMainFragment().getChildFragmentManager().beginTransaction().add(R.id.main_tab_content, courseTabs).commitNow();
        Fragment home = new Holder();
        courseTabs.getChildFragmentManager().beginTransaction().add(R.id.main_tab_content, home).commitNow();
        TeacherListFragment list = TeacherListFragment.newInstance(which, name, sid);
        home.getChildFragmentManager().beginTransaction().add(R.id.main_tab_content, list).commitNow();
        waitUntil(() -> !list.refreshLayout.isRefreshing());
        return list;
    }

    /** Stands in for the home tab's fragments above the list: a frame the list sits in. */
    public static class Holder extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout frame = new FrameLayout(inflater.getContext());
            frame.setId(R.id.main_tab_content);
            return frame;
        }
    }

    /** A teacher's own app logged in to RTM under the teacher's id. */
    protected RtmClient teacherOnline(String tid) {
        RtmClient client = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "teacher-app", null);
        clients.add(client);
        client.login("", tid, null);
        waitUntil(() -> online(tid));
        return client;
    }

    /** Whether RTM has this id logged in (asked by a client of the test's own). */
    protected boolean online(String id) {
        if (probe == null) {
            probe = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "probe", null);
            clients.add(probe);
            probe.login("", "test-probe", null);
        }
        CompletableFuture<Map<String, Boolean>> status = new CompletableFuture<>();
        probe.queryPeersOnlineStatus(Collections.singleton(id), new ResultCallback<Map<String, Boolean>>() {
            @Override
            public void onSuccess(Map<String, Boolean> result) {
                status.complete(result);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                status.complete(Collections.emptyMap());
            }
        });
        try {
            return Boolean.TRUE.equals(status.get(5, TimeUnit.SECONDS).get(id));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private RtmClient probe;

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

    /** The screen an implicit intent reaches in this app. */
    protected static String resolved(Intent intent) {
        return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    /** The screen the app started last. */
    protected static Intent nextStarted() {
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A tap, past the app's one-second double-tap guard. */
    protected static void tap(View view) {
        AppUtils.lastClickTime = 0;
        assertTrue(view.performClick());
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
