/*
 * Plays a video fullscreen in a JZVD player, with the URL, title and thumbnail taken from launch
 * intent extras. onCreate reads the three extras, inflates the layout, turns off progress saving,
 * binds the player and then calls startPlayback, which starts the video, switches to fullscreen by
 * simulated clicks and loads the thumbnail with Glide. The running instance is published in the
 * static activeInstance until onDestroy, which also releases all JZVD videos. Pause and resume
 * hand off to JZVD's own pause and resume helpers.
 */
package com.renvenia.unit.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.renvenia.unit.videoplayer.JzvdStdCustomFullscreen;

import app.base.BaseActivity;
import app.resources.LayoutRes;
import app.resources.ResourceIds;

/**
 * Description:视频播放
 */
public class VideoPlayerActivity extends BaseActivity implements View.OnClickListener {
    public String videoUrl = "";  // 视频链接
    public String videoTitle = ""; // 视频标题
    public String videoThumb = "";  // 视频缩图
    /**
     * Set at the end of onCreate and nulled in onDestroy; with two instances the later one
     * overwrites it, and destroying either one clears it.
     */
    public static Activity activeInstance;
    public JzvdStdCustomFullscreen videoPlayer;

    public static void start(Context context, String url, String title, String thumb) {
        Intent intent = new Intent();
        intent.putExtra("_url", url);
        intent.putExtra("_title", title);
        intent.putExtra("_thumb", thumb);
        intent.setClass(context, VideoPlayerActivity.class);
        context.startActivity(intent);
    }

    public final void startPlayback() {
        // 加载视频
        videoPlayer.setUp(videoUrl, videoTitle, 0);
        // Start is clicked before fullscreen so the player enters fullscreen with playback already
        // under way.
        videoPlayer.startButton.performClick();
        videoPlayer.fullscreenButton.performClick();
        // 加载缩图
        Glide.with(videoPlayer.getContext()).load(videoThumb).into(videoPlayer.thumbImageView);
    }


    public final void initViews() {
        // Must run before startPlayback, which dereferences videoPlayer and its buttons.
        videoPlayer = findViewById(ResourceIds.video_player);
    }

    @Override
    public void onClick(View v) {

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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoUrl = getIntent().getStringExtra("_url");
        videoTitle = getIntent().getStringExtra("_title");
        videoThumb = getIntent().getStringExtra("_thumb");
        setContentView(LayoutRes.act_video_player);
        // Static JZVD flag, so it affects every player in the process.
        Jzvd.SAVE_PROGRESS = false;
        initViews();
        startPlayback();
        activeInstance = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Jzvd.releaseAllVideos();
        if (activeInstance != null) activeInstance = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved progress is wiped on every pause, which keeps no resume point, in line with
        // SAVE_PROGRESS being off.
        Jzvd.clearSavedProgress(this, null);
        Jzvd.goOnPlayOnPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with goOnPlayOnPause in onPause to continue the video that was playing.
        Jzvd.goOnPlayOnResume();
    }

}
