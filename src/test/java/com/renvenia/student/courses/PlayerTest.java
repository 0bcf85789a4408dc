/*
 * Starts VideoPlayerActivity from a host screen with a lesson URL and title. It then reads the
 * player from JzvdMgr's second floor to check that it is full screen on that URL with its back
 * view showing, and that pressing back finishes the screen.
 */
package com.renvenia.student.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.renvenia.unit.activity.VideoPlayerActivity;
import com.renvenia.unit.videoplayer.JzvdStdCustomFullscreen;

import org.junit.Test;

import app.base.BaseActivity;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdMgr;

/** The lesson player: opens full screen on the video it is given; back closes it. */
public class PlayerTest extends CoursesTestBase {

    @Test
    public void playsTheVideoFullScreenAndBackCloses() {
        // Set to Wi-Fi, so the player starts without asking about mobile data.
        onWifi();
        BaseActivity host = host();
        VideoPlayerActivity.start(host, "https://media.tutoring.example/video/v3301.mp4", "用纸杯做“土电话”", "");
        VideoPlayerActivity screen = startNext(host, VideoPlayerActivity.class);

        // The full-screen player is taken from JzvdMgr.getSecondFloor, not from the activity's own
        // views.
        JzvdStdCustomFullscreen fullScreen = (JzvdStdCustomFullscreen) JzvdMgr.getSecondFloor();
        assertEquals(Jzvd.SCREEN_WINDOW_FULLSCREEN, fullScreen.currentScreen);
        assertEquals("https://media.tutoring.example/video/v3301.mp4", fullScreen.jzDataSource.getCurrentUrl());
        assertEquals(View.VISIBLE, fullScreen.backView.getVisibility());

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
