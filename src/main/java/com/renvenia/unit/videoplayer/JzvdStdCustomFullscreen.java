/*
 * A JzvdStd video player that can also report a one-time video reward. Its layout, init and
 * screen-2 start and completion paths match the free single player, but the fullscreen control is
 * hidden in both screen modes and back clicks are routed to onClick. setCurrentType stores a type
 * string. When playback completes and that type is "intro", onAutoCompletion checks a per-user
 * preference and, if it is not yet "1", calls FeedbackApi.addVideoIntegral, setting the flag only
 * from the success callback.
 */
package com.renvenia.unit.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUtils;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.renvenia.unit.BaseAppApplication;

import app.net.ResultCallback2;
import app.util.AppUtils;
import app.util.LogUtils;
import app.api.FeedbackApi;
import app.api.AccountHelper;
import app.resources.LayoutRes;
import app.resources.ResourceIds;

/**
 * 可试看单节播放器
 */

public class JzvdStdCustomFullscreen extends JzvdStd {
    public TextView tipView;

    /**
     * Starts empty, so completion sends no reward request unless setCurrentType supplied "intro".
     */
    public String currentType = "";

    public ImageView backView;

    public ImageView fullscreenView;


    public JzvdStdCustomFullscreen(Context context) {
        super(context);
    }

    public JzvdStdCustomFullscreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.layout_custom_video_ui;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        tipView = findViewById(ResourceIds.tv_tip);
        tipView.setOnClickListener(this);
        backView = findViewById(ResourceIds.back);
        fullscreenView = findViewById(ResourceIds.fullscreen);

        // Back clicks reach onClick, which passes them to the base handler.
        backView.setOnClickListener(this);
    }

    @Override
    public void setUp(JZDataSource jzDataSource, int screen) {
        super.setUp(jzDataSource, screen);
        if (currentScreen == 2) {
            //在全屏的一些操作
            this.setBackgroundColor(Color.BLACK);
            backView.setVisibility(View.VISIBLE);
            // The fullscreen control stays invisible for every screen value, unlike the back view.
            fullscreenView.setVisibility(View.INVISIBLE);
        } else {
            //小窗口的一些操作
            backView.setVisibility(View.INVISIBLE);
            fullscreenView.setVisibility(View.INVISIBLE);
        }
    }

    public void setActivity(Activity activity) {

    }

    public void setVid(String vid) {

    }

    @Override
    public void startVideo() {
        // When currentScreen is 2, this uses the same custom start sequence as the free player instead of
        // super.startVideo().
        if (currentScreen == 2) {
            initTextureView();
            addTextureView();
            AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            mAudioManager.requestAudioFocus(Jzvd.onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            JZUtils.scanForActivity(getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            JZMediaManager.setDataSource(jzDataSource);
            onStatePreparing();
        } else {
            super.startVideo();
        }
    }

    @Override
    public void onAutoCompletion() {
        if (currentScreen == 2) {
            onStateAutoComplete();
        } else {
            super.onAutoCompletion();
        }

        // This check runs after the completion state is applied, for either screen branch.
        if (!TextUtils.isEmpty(currentType) && currentType.equals("intro")) {
            LogUtils.error("播放完成");
            // The key is the prefix plus the user id, e.g. uid 42 gives "PREF_USER_PLAY_VIDEO42".
            // A missing key reads as "0", so any value other than "1" counts as not yet rewarded.
            if (!"1".equals(AppUtils.getStringPref("PREF_USER_PLAY_VIDEO" + AccountHelper.getInstance().getCurrentUser().uid, "0"))) {
                // The flag is written only after the request succeeds, so a failed request is
                // repeated on the next completion.
                final String uid = AccountHelper.getInstance().getCurrentUser().uid;
                // This application-wide flag is set before the request, whatever its outcome.
                BaseAppApplication.should_load_look_video_send_minute = true;

                FeedbackApi.addVideoIntegral(new ResultCallback2() {
                    @Override
                    public void onFailure() {

                    }

                    @Override
                    public void onError(String message) {

                    }

                    @Override
                    public void onSuccess(Object result) {
                        // The uid captured at completion builds the key, so the flag is stored for
                        // the user who watched even if the callback arrives later.
                        AppUtils.putString("PREF_USER_PLAY_VIDEO" + uid, "1");
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
    }

    /**
     * Must be called before playback completes for the intro reward check to apply.
     */
    public void setCurrentType(String currentType) {
        this.currentType = currentType;
    }

}
