/*
 * Plays one video URL, passed in the launch intent, in an embedded JZVD player and starts it as
 * soon as the activity is created. onCreate reads the "_url" extra, inflates the layout, turns off
 * JZVD progress saving, and binds views before calling startPlayback, which needs videoPlayer to
 * be set. Leaving the foreground releases the JZVD videos, and the back key or back image finishes
 * the activity.
 */
package com.renvenia.unit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.jzvd.Jzvd;

import com.renvenia.unit.videoplayer.JzvdStdCustomFullscreen;

import app.base.BaseActivity;
import app.resources.LayoutRes;
import app.resources.ResourceIds;

/**
 * Description:视频播放
 */
public class VideoAssertPlayerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Replaced in onCreate by the "_url" extra, which is null if the launcher did not put one.
     */
    public String videoUrl = "";
    public JzvdStdCustomFullscreen videoPlayer;


    public static void start(Context context, String url) {
        Intent intent = new Intent();
        intent.setClass(context, VideoAssertPlayerActivity.class);
        intent.putExtra("_url", url);
        context.startActivity(intent);
    }

    public final void startPlayback() {
        videoPlayer.setUp(videoUrl, "", 0);
        // A simulated tap on the start button begins playback with no user action.
        videoPlayer.startButton.performClick();
    }


    public final void initViews() {
        findViewById(ResourceIds.iv_video_back).setOnClickListener(this);
        videoPlayer = findViewById(ResourceIds.assert_path);
        videoPlayer.setCurrentType("intro");
    }

    @Override
    public void onBackPressed() {
        if (Jzvd.backPress()) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.iv_video_back) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.act_video_assert_player);
        videoUrl = getIntent().getStringExtra("_url");
        // SAVE_PROGRESS is a static JZVD flag, so this turns progress saving off for every player
        // in the process, not just this one.
        Jzvd.SAVE_PROGRESS = false;
        initViews();
        startPlayback();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back key-down finishes directly and does not pass the event to super.
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is released here and onResume does not restart it, so returning to the activity
        // shows a stopped player.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
