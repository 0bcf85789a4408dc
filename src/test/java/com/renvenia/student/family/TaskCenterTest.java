/*
 * Runs the task center screen with an intent giving free time and an empty expiry. It then signs
 * in and finishes the guide-video task, checking the reward dialog each one opens and the disabled
 * sign button. Once the balance reaches 1800 + 60 + 300, it checks that the task row has turned
 * done.
 */
package com.renvenia.student.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renvenia.student.R;
import com.renvenia.student.activity.TaskCenterActivity;
import com.renvenia.unit.activity.DialogSendFreeMinuteActivity;
import com.renvenia.unit.activity.VideoAssertPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.Store;

/**
 * Job 22: the day's sign-in and a finished task, each with its reward shown. Pending until
 * TaskCenterActivity compiles (its task links go through SchemeActivity.openUrl).
 */
public class TaskCenterTest extends FamilyTestBase {

    @Test
    public void signingInAndWatchingTheGuideVideoShowTheirRewards() {
        String uid = logIn("13700002201");
        // Extras as the screen's caller supplies them, with expire left empty.
        Intent intent = new Intent().putExtra("freetime", 30).putExtra("expire", "");
        ActivityController<TaskCenterActivity> controller = Robolectric.buildActivity(TaskCenterActivity.class, intent).setup();
        TaskCenterActivity tasks = controller.get();
        // All four task rows must exist before the test reads row 0.
        waitUntil(() -> tasks.taskListLayout.getChildCount() == 4);

        tap(tasks.signButton);
        // Signing in opens the reward dialog at once; the 60 credited shows there as 1 minute.
        DialogSendFreeMinuteActivity signed = next(DialogSendFreeMinuteActivity.class);
        assertEquals("已连续签到1天", signed.titleView.getText().toString());
        assertEquals("1分钟免费答疑时长", signed.sendMinuteView.getText().toString());
        assertEquals("已签到，请明日再来", tasks.signButtonText.getText().toString());
        assertFalse(tasks.signButton.isEnabled());

        View intro = tasks.taskListLayout.getChildAt(0);
        assertEquals("观看新手引导视频", ((TextView) intro.findViewById(R.id.tv_task_title)).getText().toString());
        tap(intro.findViewById(R.id.tv_to_finish));
        // The task button starts a view intent on the app's zmsd scheme, recorded by the
        // application shadow rather than by the screen.
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("zmsd://tutor.example/introvideo", link.getDataString());
        // The link's route opens the guide video, which is watched to the end.
        VideoAssertPlayerActivity player = Robolectric.buildActivity(VideoAssertPlayerActivity.class,
                new Intent().putExtra("_url", "https://media.tutoring.example/video/guide.mp4")).setup().get();
        player.videoPlayer.onAutoCompletion();
        // Waits for both rewards, 60 for the sign-in and 300 for the video, so the resume below
        // sees the finished task.
        waitUntil(() -> Store.num(server.store.account(uid), "free") == 1800 + 60 + 300);

        // Resuming refreshes the tasks and opens the video's reward dialog, where 300 shows as 5
        // minutes.
        controller.pause().resume();
        DialogSendFreeMinuteActivity watched = next(DialogSendFreeMinuteActivity.class);
        assertEquals("视频学习完成!", watched.titleView.getText().toString());
        assertEquals("5分钟免费答疑时长", watched.sendMinuteView.getText().toString());
        waitUntil(() -> !tasks.taskListLayout.getChildAt(0).findViewById(R.id.tv_to_finish).isEnabled());
    }
}
