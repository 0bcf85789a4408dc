/*
 * Calls the sign-in and task APIs directly with a callback that writes into a one-slot box, so
 * each test can wait on the box and then compare what the server replied or refused. It checks
 * that a second sign-in on one day is refused and credits nothing, and that watching the guide
 * video to the end twice pays its 300 only once.
 */
package com.renvenia.student.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.renvenia.model.entity.TaskCenterInfo;
import com.renvenia.unit.BaseAppApplication;
import com.renvenia.unit.activity.VideoAssertPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import app.api.IntegralApi;
import app.net.ResultCallback2;
import server.Store;

/** Rules of job 22: one sign-in a day; the guide video's minutes are paid once. */
public class SignInRulesTest extends FamilyTestBase {

    /** Puts the reply into box[0]: its data, or the server's refusal as "refused: <msg>". */
    static ResultCallback2<Object> replyInto(Object[] box) {
        // Each outcome fills the box with its own kind of value, so a waiting test also stops on a
        // refusal or failure instead of timing out.
        return new ResultCallback2<Object>() {
            @Override
            public void onSuccess(Object data) {
                box[0] = data;
            }

            @Override
            public void onError(String error) {
                box[0] = "refused: " + error;
            }

            @Override
            public void onFailure() {
                box[0] = "failed";
            }
        };
    }

    static long free(String uid) {
        return Store.num(server.store.account(uid), "free");
    }

    @Test
    public void signingInTwiceOnOneDayIsRefused() {
        String uid = logIn("13700002211");
        Object[] first = new Object[1];
        IntegralApi.signIn(replyInto(first));
        waitUntil(() -> first[0] != null);
        Object[] second = new Object[1];
        IntegralApi.signIn(replyInto(second));
        waitUntil(() -> second[0] != null);

        // The first sign-in returns 0 as its data; its single credit shows in the balance as 60
        // over the starting 1800.
        assertEquals(0, first[0]);
        assertEquals("refused: 今天已经签到过了，请明日再来", second[0]);
        assertEquals(1800 + 60, free(uid));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theGuideVideoPaysItsMinutesOnce() {
        String uid = logIn("13700002212");
        for (int i = 0; i < 2; i++) {
            // As the task's link opens it (SchemeActivity's intro-video route), watched to the end.
            Intent intent = new Intent().putExtra("_url", "https://media.tutoring.example/video/guide.mp4");
            VideoAssertPlayerActivity player = Robolectric.buildActivity(VideoAssertPlayerActivity.class, intent).setup().get();
            // Calls the player's completion callback as if playback reached the end.
            player.videoPlayer.onAutoCompletion();
        }
        // 300 is added once, not 600, after two completions.
        waitUntil(() -> free(uid) == 1800 + 300);
        Object[] tasks = new Object[1];
        IntegralApi.getTaskList(replyInto(tasks));
        waitUntil(() -> tasks[0] != null);

        TaskCenterInfo intro = ((ArrayList<TaskCenterInfo>) tasks[0]).get(0);
        assertEquals("intro", intro.type);
        assertTrue(intro.isFinish);
        // The application-wide flag is checked too, after the reward.
        assertTrue(BaseAppApplication.should_load_look_video_send_minute);
    }
}
