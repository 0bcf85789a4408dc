/*
 * Drives the main screen's course tabs through the real login and start-up path: each test logs a
 * user in with a grade, opens the main screen with openMain, and waits in courseTabs until the tab
 * adapter exists. Later steps poll with waitUntil, because tab pages, subjects, banners and the
 * badge arrive after the server answers. Taps are checked by the toast they raise, by the user
 * record in the shared server store, or by the next activity the app starts.
 */
package com.renvenia.student.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;
import com.renvenia.student.R;
import com.renvenia.student.activity.MainContentActivity;
import com.renvenia.student.activity.ApointmentByTimeActivity;
import com.renvenia.student.activity.ApointmentOTOActivity;
import com.renvenia.student.activity.MessageInfoActivity;
import com.renvenia.student.activity.MyNewCourseActivity;
import com.renvenia.student.activity.ReChargeActivity;
import com.renvenia.unit.activity.DialogBindPhoneActivity;
import com.renvenia.unit.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.student.ui.CourseTabFragment;
import app.student.ui.HomeIndexFragment;
import app.student.ui.ServiceFragment;
import app.api.AccountHelper;
import server.Store;

/** The course tabs of the main screen: grade, subjects, banners, the recorded-lesson tab, the badge. */
public class HomeTabsTest extends HomeTestBase {

    /**
     * Joins the page titles with commas and no leading comma, so two tabs give "答疑,约课".
     */
    private static String titles(CourseTabFragment tabs) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < tabs.tabAdapter.getCount(); i++) {
            out.append(i == 0 ? "" : ",").append(tabs.tabAdapter.getPageTitle(i));
        }
        return out.toString();
    }

    @Test
    public void gradeSwitchReloadsTheTabsForTheNewGrade() {
        // Logs in with grade 10, which the tab bar labels "高一" and which gets only two tabs.
        logIn("13833330001", "10");
        CourseTabFragment tabs = courseTabs(openMain());
        assertEquals("高一", tabs.degreeText.getText().toString());
        assertEquals("答疑,约课", titles(tabs));

        tap(tabs.degreeText);
        // The grade label opens a picker dialog, and rl_eight is its row for grade 8.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.rl_eight));
        waitUntil(() -> "切换成功".equals(ShadowToast.getTextOfLatestToast()));
        // The user record in the server store changes as well as the label.
        assertEquals("8", Store.str(server.store.user(uid), "degree"));
        assertEquals("八年级", tabs.degreeText.getText().toString());
        // The tab set reloads on its own, so the test polls until the third tab appears rather
        // than asserting at once.
        waitUntil(() -> tabs.tabAdapter.getCount() == 3);
        assertEquals("答疑,约课,录播课", titles(tabs));
    }

    @Test
    public void gradeSwitchOnTheQuestionTabListsTheNewGradesSubjects() {
        logIn("13833330006", "7");
        CourseTabFragment tabs = courseTabs(openMain());
        HomeIndexFragment home = tabs.questionFragment;
        // The pager adapter is set only once the subjects have loaded.
        waitUntil(() -> home.pagerAdapter != null);
        // Grade 7 has four subject pages.
        assertEquals(4, home.pagerAdapter.getCount());

        tap(tabs.degreeText);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.rl_eight));
        // 7 and 8 both have the recorded-lesson tab, so the same pages stay and reload themselves.
        waitUntil(() -> home.pagerAdapter.getCount() == 5);
        assertEquals("物理", home.pagerAdapter.getPageTitle(3));
        // The question page is the same instance as before the switch, not a new fragment.
        assertEquals(home, tabs.questionFragment);
    }

    @Test
    public void questionTabListsTheGradesSubjectsAndOpensABanner() {
        logIn("13833330002", "9");
        CourseTabFragment tabs = courseTabs(openMain());
        HomeIndexFragment home = tabs.questionFragment;
        // Waits for both server lists, because the subject pages and the banner strip load
        // separately.
        waitUntil(() -> home.subjects.size() > 0 && home.banners.size() > 0);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < home.pagerAdapter.getCount(); i++) {
            names.append(home.pagerAdapter.getPageTitle(i)).append(' ');
        }
        assertEquals("语文 数学 英语 物理 化学 生物 ", names.toString());
        assertEquals(View.VISIBLE, home.bannerContainer.getVisibility());

        // Clicking the first banner starts an activity whose data is that banner's link.
        home.OnBannerClick(0);
        assertEquals("zmsd://tutor.example/answerRecharge", nextStarted().getDataString());
    }

    @Test
    public void unreadBadgeCountsTheUsersUnreadMessagesAndOpensThem() {
        logIn("13833330003", "5");
        // Adds two notices and one reminder, all unread, for this user straight into the server
        // store.
        for (String kind : new String[]{"notice", "remind", "notice"}) {
            JsonObject message = new JsonObject();
            message.addProperty("uid", uid);
            message.addProperty("kind", kind);
            message.addProperty("read", "0");
            server.store.list("messages").add(message);
        }
        // The welcome notice a new user gets, read already.
        JsonObject read = new JsonObject();
        read.addProperty("uid", uid);
        read.addProperty("kind", "notice");
        read.addProperty("source", "welcome");
        read.addProperty("read", "1");
        server.store.list("messages").add(read);
        MainContentActivity main = openMain();
        CourseTabFragment tabs = courseTabs(main);
        waitUntil(() -> tabs.badgeContainer.getVisibility() == View.VISIBLE);
        assertEquals("3", tabs.unreadBadge.getText().toString());

        // The message icon in the tab bar opens the message list.
        tap(tabs.getView().findViewById(R.id.fl_message));
        started(MessageInfoActivity.class);
    }

    @Test
    public void rechargeNeedsABoundPhone() {
        Object[] box = new Object[1];
        // A QQ login leaves the account without a phone number; into(box) fills the box when the
        // login callback comes.
        AccountHelper.getInstance().loginWithThirdParty("qq-token-13833330004", "qq", into(box));
        waitUntil(() -> box[0] != null);
        setGrade("5");
        HomeIndexFragment home = courseTabs(openMain()).questionFragment;
        waitUntil(() -> home.getView() != null);
        // Without a bound phone the charge button sends the user to the bind-phone dialog first.
        tap(home.getView().findViewById(R.id.charge_btn));
        started(DialogBindPhoneActivity.class);

        // Logging in by phone on the same, still open page is enough, so the check reads the
        // account when the button is tapped, not when the page is built.
        logIn("13833330004", "5");
        tap(home.getView().findViewById(R.id.charge_btn));
        started(ReChargeActivity.class);
    }

    @Test
    public void bookingTabEntriesOpenTheirScreens() {
        logIn("13833330005", "5");
        CourseTabFragment tabs = courseTabs(openMain());
        // Tapping the second tab header switches to the booking page, and visibleToUser shows the
        // switch has finished.
        tap(tabs.tabIndicator.tabsContainer.getChildAt(1));
        ServiceFragment booking = tabs.appointmentFragment;
        waitUntil(() -> booking.getView() != null && booking.visibleToUser);
        View page = booking.getView();
        tap(page.findViewById(R.id.btn_meeting));
        started(ApointmentOTOActivity.class);
        tap(page.findViewById(R.id.btn_liveshow));
        started(ApointmentByTimeActivity.class);
        tap(page.findViewById(R.id.btn_my_worker));
        // The same course list screen is opened here in booking mode; the "me" tab opens it with
        // "type_answer".
        assertEquals("type_apointment", started(MyNewCourseActivity.class).getStringExtra("type"));
        tap(page.findViewById(R.id.card_question_rule));
        assertTrue(started(WebViewActivity.class).getStringExtra("dataUrl").endsWith("/seatanswerule/index.html"));
    }
}
