package com.renvenia.unit.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import c.a.m;
import c.a.o;
import c.a.q;
import c.a.t;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import app.resources.DrawableRes2;
import app.resources.LayoutRes;
import app.resources.ResourceIds;

/**
 * 免费单节播放器
 */

public class JzvdStdCustomFreeSingle extends JzvdStd {
    public TextView tipView;

    public ImageView backView;

    public JzvdStdCustomFreeSingle(Context context) {
        super(context);
    }

    public JzvdStdCustomFreeSingle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.layout_custom_video_ui;
    }

    @Override
    public void a(Context context) {
        super.a(context);
        // backView must be assigned here because setUp reads it.
        tipView = findViewById(ResourceIds.tv_tip);
        tipView.setOnClickListener(this);
        backView = findViewById(ResourceIds.back);
        ImageView ivFullscreen = findViewById(ResourceIds.fullscreen);
        ImageView start = findViewById(ResourceIds.start);
        start.setImageResource(DrawableRes2.btn_video_play);
    }

    @Override
    public void setUp(m jzDataSource, int screen) {
        super.setUp(jzDataSource, screen);
        // When c_4 is 2, the background turns black and back is shown; otherwise back stays
        // invisible but keeps its space.
        if (c_4 == 2) {
            //在全屏的一些操作
            this.setBackgroundColor(Color.BLACK);
            backView.setVisibility(View.VISIBLE);
        } else {
            //小窗口的一些操作
            backView.setVisibility(View.INVISIBLE);
        }
    }

    public void setActivity(Activity activity) {

    }

    public void setVid(String vid) {

    }

    @Override
    public void B() {
        // When c_4 is 2, this runs its own start sequence instead of super.B(): transient music
        // audio focus, then screen kept on.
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
        // When c_4 is 2, completion calls o() instead of super.k().
        if (c_4 == 2) {
            o();
        } else {
            super.k();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void X() {
        // Maps b to the centre control: 3 shows pause, 7 hides it, 6 shows replay and f0, and any
        // other value shows play.
        if (b == 3) {
            e.setVisibility(View.VISIBLE);
            e.setImageResource(DrawableRes2.btn_video_pause);
            f0.setVisibility(View.GONE);
        } else if (b == 7) {
            e.setVisibility(View.INVISIBLE);
            f0.setVisibility(View.GONE);
        } else if (b == 6) {
            e.setVisibility(View.VISIBLE);


            e.setImageResource(t.jz_click_replay_selector);
            f0.setVisibility(View.VISIBLE);
        } else {
            e.setImageResource(DrawableRes2.btn_video_play);
            f0.setVisibility(View.GONE);
        }
    }
}
