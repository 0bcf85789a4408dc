/*
 * Feeds zmsd links to SchemeActivity as ACTION_VIEW intents and checks which screen it starts and
 * with which extras. Routes map to screens, and webView links on the app's host get the user's uid
 * and did appended. A wrong host, wrong scheme, missing teacher id or foreign web link shows a
 * toast and starts nothing, and a logged-out user is sent to login. Two more tests follow the
 * specialCourse route back into the main screen's course tab, and a pushed notice whose tap, with
 * the app in the background, starts the main screen and then the link.
 */
package com.renvenia.student.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.renvenia.student.R;
import com.renvenia.student.activity.AboutUsActivity;
import com.renvenia.student.activity.InviteActivity;
import com.renvenia.student.activity.LoginRegisterActivity;
import com.renvenia.student.activity.MainContentActivity;
import com.renvenia.student.activity.MessageSystemActivity;
import com.renvenia.student.activity.ReChargeActivity;
import com.renvenia.student.activity.SchemeActivity;
import com.renvenia.student.activity.TeacherDetailActivity;
import com.renvenia.student.compoment.NotificationService;
import com.renvenia.unit.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import app.student.ui.CourseTabFragment;
import app.student.ui.MainFragment;

/** Links into the app (zmsd://tutor.example/<route>) from pages, banners and pushes. */
public class DeepLinkTest extends HomeTestBase {

    private static SchemeActivity follow(String link) {
        // Builds and runs SchemeActivity with the link as its data; the screen it opens is then
        // read from what was started.
        return Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
    }

    @Test
    public void routesOpenTheirScreens() {
        logIn("13855550001", "4");
        follow("zmsd://tutor.example/aboutUs");
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, started(AboutUsActivity.class)).setup().get();
        // The about screen is also built, to read its version label.
        assertEquals("版本 0.9.1", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        follow("zmsd://tutor.example/answerRecharge");
        started(ReChargeActivity.class);
        follow("zmsd://tutor.example/inviteFriend");
        started(InviteActivity.class);
        follow("zmsd://tutor.example/messageSystem");
        assertEquals("系统消息", started(MessageSystemActivity.class).getStringExtra("EXTRA_TITLE"));
        follow("zmsd://tutor.example/teacherDetail?tid=2001");
        assertEquals("2001", started(TeacherDetailActivity.class).getStringExtra("extra_tid"));
        // The h5 link is URL-encoded so its own query survives as a single parameter of the zmsd
        // link.
        follow("zmsd://tutor.example/webView?h5=" + Uri.encode("https://www.tutoring.example/h5/free/index.html?share=H5_FREE"));
        Intent web = started(WebViewActivity.class);
        // uid and did are appended after the page's own query; did takes the second value given to
        // logIn, here 4.
        assertEquals("https://www.tutoring.example/h5/free/index.html?share=H5_FREE&uid=" + uid + "&did=4",
                web.getStringExtra("dataUrl"));
        assertEquals("H5_FREE", web.getStringExtra("datTag"));
    }

    @Test
    public void linksOfAnotherAppOrWithoutTheirIdOpenNothing() {
        logIn("13855550002", "4");
        // A wrong host finishes the scheme screen after its toast.
        assertTrue(follow("zmsd://aitefudao/aboutUs").isFinishing());
        assertEquals("错误的host", ShadowToast.getTextOfLatestToast());
        follow("http://tutor.example/aboutUs");
        assertEquals("错误的scheme", ShadowToast.getTextOfLatestToast());
        follow("zmsd://tutor.example/teacherDetail");
        assertEquals("无效的教师id", ShadowToast.getTextOfLatestToast());
        follow("zmsd://tutor.example/webView?h5=" + Uri.encode("https://www.elsewhere.example/h5/index.html"));
        assertEquals("无效的h5连接", ShadowToast.getTextOfLatestToast());
        // None of the four links started a screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void loggedOutUserIsAskedToLogIn() {
        follow("zmsd://tutor.example/answerRecharge");
        // The route needs a user, so with nobody logged in the link leads to login instead of
        // recharge.
        started(LoginRegisterActivity.class);
    }

    @Test
    public void specialCourseLinkShowsTheRecordedLessons() {
        logIn("13855550003", "5");
        MainContentActivity main = openMain();
        MainFragment body = main.getMainFragment();
        // Waits for the course tab's three pages so the link can select the third.
        waitUntil(() -> body.courseTabFragment.tabAdapter != null && body.courseTabFragment.tabAdapter.getCount() == 3);
        // Switches to another tab first, so the link must bring the course tab back into view.
        tap(body.mineTabView);

        follow("zmsd://tutor.example/specialCourse");
        Intent back = started(MainContentActivity.class);
        // The route restarts the main screen with a new intent. Delivering that intent to the
        // existing instance shows the course tab at page index 2.
        main.onNewIntent(back);
        CourseTabFragment tabs = body.courseTabFragment;
        assertTrue(!tabs.isHidden());
        assertEquals(2, tabs.viewPager.getCurrentItem());
    }

    @Test
    public void pushedNoticeOpensTheLinkItCarries() throws Exception {
        logIn("13855550004", "4");
        Context app = RuntimeEnvironment.getApplication();
        CPushMessage message = new CPushMessage();
        message.setMessageId("m1");
        message.setTitle("系统通知");
        message.setContent("{\"type\":\"1\",\"title\":\"答疑时长到账\",\"content\":\"30分钟已到账\","
                + "\"uri\":\"zmsd://tutor.example/answerRecharge\"}");
        // The push SDK's receiver handles the JSON content and posts a notification with its title
        // and text.
        MessageReceiver.deliverMessage(app, message);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil(() -> shadowOf(manager).getAllNotifications().size() == 1);
        Notification notice = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("答疑时长到账", notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("30分钟已到账", notice.extras.getString(Notification.EXTRA_TEXT));

        // The app is in the background: the tap opens the main screen, then the link.
        ActivityManager.RunningTaskInfo launcher = new ActivityManager.RunningTaskInfo();
        launcher.topActivity = new ComponentName("com.android.launcher", "Home");
        // A launcher task on top makes the app look backgrounded to code that reads the running
        // tasks.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(launcher));
        // The notification's tap intent starts a service rather than a screen; the service is then
        // built and run with that intent.
        notice.contentIntent.send();
        Intent click = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.edu.stu.action.push_click", click.getAction());
        Robolectric.buildService(NotificationService.class, click).create().startCommand(0, 1);
        // The newest first: the link, started over the main screen.
        assertEquals("zmsd://tutor.example/answerRecharge", nextStarted().getDataString());
        started(MainContentActivity.class);
    }
}
