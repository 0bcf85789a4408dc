/*
 * Checks the "me" tab: it is hidden until its tab button is tapped, then shows the logged-in
 * user's name and grade from the profile. The table in the test pairs each entry's view id with
 * the screen that tapping it must start, and the last entries also check the extras or the data of
 * their intents.
 */
package com.renvenia.student.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.renvenia.student.R;
import com.renvenia.student.activity.InviteActivity;
import com.renvenia.student.activity.MessageInfoActivity;
import com.renvenia.student.activity.MyNewCourseActivity;
import com.renvenia.student.activity.OrderAllActivity;
import com.renvenia.student.activity.ProfileInfoActivity;
import com.renvenia.student.activity.SettingActivity;
import com.renvenia.student.activity.TaskCenterActivity;
import com.renvenia.unit.activity.DialogServiceActivity;
import com.renvenia.unit.activity.FeedbackActivity;

import org.junit.Test;

import java.time.LocalDate;

import app.student.ui.MainFragment;
import app.student.ui.MineFragment;

/** The "me" tab: who the user is, and each entry opening its screen. */
public class MineTabTest extends HomeTestBase {

    @Test
    public void meTabShowsTheUserAndEachEntryOpensItsScreen() {
        logIn("13844440001", "7");
        MainFragment body = openMain().getMainFragment();
        // The tab needs both its view and the loaded profile before the name and grade can be
        // read.
        waitUntil(() -> body.mineFragment != null && body.mineFragment.getView() != null && body.getProfileInfo() != null);
        MineFragment mine = body.mineFragment;
        assertTrue(mine.isHidden());

        // Showing the "me" tab hides the course tabs, so only one of the two fragments is visible
        // at a time.
        tap(body.mineTabView);
        assertFalse(mine.isHidden());
        assertTrue(body.courseTabFragment.isHidden());
        assertEquals("学员0001", mine.nameView.getText().toString());
        assertEquals("七年级", mine.degreeView.getText().toString());

        // Each row pairs an entry's view id with the activity class that tapping it must start.
        Object[][] entries = {
                {R.id.name_t, ProfileInfoActivity.class},
                {R.id.card_orders, OrderAllActivity.class},
                {R.id.card_setting, SettingActivity.class},
                {R.id.card_feedback, FeedbackActivity.class},
                {R.id.card_invite, InviteActivity.class},
                {R.id.card_message, MessageInfoActivity.class},
                {R.id.rl_service, DialogServiceActivity.class},
        };
        for (Object[] entry : entries) {
            tap(mine.getView().findViewById((Integer) entry[0]));
            // The raw Class cast is needed because the row holds it as an Object.
            started((Class) entry[1]);
        }
        // The task centre gets the free minutes and their expiry from the profile (a new user's 30 for 30 days).
        tap(mine.getView().findViewById(R.id.card_task_center));
        Intent tasks = started(TaskCenterActivity.class);
        assertEquals(30, tasks.getIntExtra("freetime", 0));
        assertEquals(LocalDate.now().plusDays(30).toString(), tasks.getStringExtra("expire"));
        tap(mine.getView().findViewById(R.id.card_my_course));
        // My course opens the same course list screen that the booking tab opens, but with
        // "type_answer".
        assertEquals("type_answer", started(MyNewCourseActivity.class).getStringExtra("type"));
        tap(mine.getView().findViewById(R.id.card_appraise));
        // Rating the app opens its store page by uri.
        Intent market = nextStarted();
        assertEquals(Uri.parse("market://details?id=com.renvenia.student"), market.getData());
    }
}
