package com.renvenia.student.teachers;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.renvenia.student.AppTestBase;
import com.renvenia.student.activity.MainContentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import app.chat.rtc2.RtmClientManager;
import app.student.ui.MainFragment;
import app.student.ui.TeacherListFragment;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmClient;

/**
 * A student logged in through the app's own login, on the main screen (which logs the app in to
 * RTM with the server's token), and teachers logged in to RTM as their teacher app would be.
 */
@Config(qualifiers = "w360dp-h1600dp")
public abstract class TeachersTestBase extends AppTestBase {
    private final List<RtmClient> clients = new ArrayList<>();

    @Before
    public void grantAudio() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void leaveNoTrace() {
        for (RtmClient client : clients) {
            client.logout(null);
        }
        if (RtmClientManager.getInstance().getClient() != null) {
            RtmClientManager.getInstance().getClient().logout(null);
        }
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

    /** Adds the item to the server's list (the server starts from its data in each test). */
    protected JsonObject keep(String list, JsonObject item) {
        server.store.list(list).add(item);
        return item;
    }

    /** The main screen, once the app's RTM client has logged in with the server's token. */
    protected MainContentActivity mainScreen() {
        MainContentActivity main = Robolectric.buildActivity(MainContentActivity.class).setup().get();
        MainFragment body = main.getMainFragment();
        waitUntil(() -> online(uid) && body.getProfileInfo() != null
                && body.courseTabFragment != null && body.courseTabFragment.tabAdapter != null);
        return main;
    }

    /** The home tab's teacher list of its first subject, as the main screen shows it. */
    protected TeacherListFragment teacherList(MainContentActivity main) {
        MainFragment body = main.getMainFragment();
        waitUntil(() -> body.courseTabFragment != null && body.courseTabFragment.questionFragment != null
                && body.courseTabFragment.questionFragment.pagerAdapter != null);
        TeacherListFragment list = (TeacherListFragment) body.courseTabFragment.questionFragment.pagerAdapter.getItem(0);
        waitUntil(() -> list.refreshLayout != null && !list.refreshLayout.isRefreshing() && list.adapter != null);
        return list;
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

    /** The screen an implicit intent reaches in this app. */
    protected static String resolved(Intent intent) {
        return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

}
