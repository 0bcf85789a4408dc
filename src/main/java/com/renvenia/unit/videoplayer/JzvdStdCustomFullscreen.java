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

import c.a.m;
import c.a.o;
import c.a.q;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.renvenia.unit.BaseAppApplication;

import app.net.ResultCallback2;
import app.util.AppUtils;
import app.util.LogUtils;
import app.api.FeedbackApi;
import app.api.UserManager;
import app.resources.LayoutRes;
import app.resources.ResourceIds;

/**
 * 可试看单节播放器
 */

public class JzvdStdCustomFullscreen extends JzvdStd {
    public TextView tipView;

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
    public void a(Context context) {
        super.a(context);
        tipView = findViewById(ResourceIds.tv_tip);
        tipView.setOnClickListener(this);
        backView = findViewById(ResourceIds.back);
        fullscreenView = findViewById(ResourceIds.fullscreen);

        // Back clicks go to onClick, which defers to super.onClick.
        backView.setOnClickListener(this);
    }

    @Override
    public void setUp(m jzDataSource, int screen) {
        super.setUp(jzDataSource, screen);
        if (c_4 == 2) {
            //在全屏的一些操作
            this.setBackgroundColor(Color.BLACK);
            backView.setVisibility(View.VISIBLE);
            // The fullscreen button stays hidden in both modes.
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
    public void B() {
        // When c_4 is 2, this uses the same custom start sequence as the free player instead of
        // super.B().
        if (c_4 == 2) {
            h();
            a();
            AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            mAudioManager.requestAudioFocus(Jzvd.Q, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            q.d(getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            o.a(o_2);
            u();
        } else {
            super.B();
        }
    }

    @Override
    public void k() {
        if (c_4 == 2) {
            o();
        } else {
            super.k();
        }

        // The reward runs only for "intro"; currentType defaults to "", so nothing happens until
        // setCurrentType is called.
        if (!TextUtils.isEmpty(currentType) && currentType.equals("intro")) {
            LogUtils.error("播放完成");
            // The flag is per user uid and defaults to "0", so each user triggers this at most
            // once.
            if (!"1".equals(AppUtils.getStringPref("PREF_USER_PLAY_VIDEO" + UserManager.getInstance().getCurrentUser().uid, "0"))) {
                // The flag is written before the request and the callbacks are empty, so a failed
                // request is never repeated.
                AppUtils.putString("PREF_USER_PLAY_VIDEO" + UserManager.getInstance().getCurrentUser().uid, "1");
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

    public void setCurrentType(String currentType) {
        this.currentType = currentType;
    }

}
