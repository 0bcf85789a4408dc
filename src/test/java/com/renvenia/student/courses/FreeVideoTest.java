/*
 * Logs a student in with grade "8" on Wi-Fi, opens the free-video screen, and checks the titles,
 * the list and that the first video is loaded but not playing. Tapping the second row then
 * switches the player to that video and starts preparing it.
 */
package com.renvenia.student.courses;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.student.R;
import com.renvenia.student.activity.FreeVideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import cn.jzvd.Jzvd;

/** Job 14: the "0元学" free videos of the student's grade, and playing one. */
public class FreeVideoTest extends CoursesTestBase {

    @Test
    public void listsTheGradesFreeVideosAndPlaysTheOneTapped() {
        logIn("13900001401", "8");
        // Set before the screen opens, so the tap below can play at once.
        onWifi();
        FreeVideoActivity screen = Robolectric.buildActivity(FreeVideoActivity.class).setup().get();

        // The middle-school set: its highlights and videos; the first video is made ready, not played.
        waitUntil(() -> screen.videoPlayer.jzDataSource != null);
        assertEquals("同步课本", ((TextView) screen.findViewById(R.id.tv_title_one)).getText().toString());
        RecyclerView list = screen.findViewById(R.id.recycle_video);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("https://media.tutoring.example/video/v5201.mp4", screen.videoPlayer.jzDataSource.getCurrentUrl());
        assertEquals(Jzvd.CURRENT_STATE_NORMAL, screen.videoPlayer.currentState);

        list.scrollToPosition(1);
        // Row 1 may not be laid out yet; scrolling to it and running 100 ms of main-looper time
        // gives it a view holder to click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitUntil(() -> "https://media.tutoring.example/video/v5202.mp4".equals(screen.videoPlayer.jzDataSource.getCurrentUrl()));
        // PREPARING, unlike the NORMAL state above, shows that the tap started playback.
        assertEquals(Jzvd.CURRENT_STATE_PREPARING, screen.videoPlayer.currentState);
    }
}
