/*
 * A video player view built on JzvdStd with an app-specific layout. init fetches the tip, back and
 * start views after the base class has built the layout. setUp and startVideo then branch on
 * currentScreen: for value 2 the player draws its own black background, shows back and runs a
 * custom start sequence. Other values defer to the base class. updateStartImage keeps the centre
 * button and the replay text in step with currentState.
 */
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

import cn.jzvd.JZDataSource;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUtils;
import cn.jzvd.R;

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
        // The base class builds its views from this layout, so every id looked up in init must
        // exist in it.
        return LayoutRes.layout_custom_video_ui;
    }

    @Override
    public void init(Context context) {
        // super.init runs first so the layout views exist before findViewById is called.
        super.init(context);
        tipView = findViewById(ResourceIds.tv_tip);
        // Tip clicks go to onClick, which only forwards to the base handler.
        tipView.setOnClickListener(this);
        backView = findViewById(ResourceIds.back);
        ImageView ivFullscreen = findViewById(ResourceIds.fullscreen);
        ImageView start = findViewById(ResourceIds.start);
        // The start button gets the app's play image right away, before any state change calls
        // updateStartImage.
        start.setImageResource(DrawableRes2.btn_video_play);
    }

    @Override
    public void setUp(JZDataSource jzDataSource, int screen) {
        // The base setUp runs first so currentScreen holds the new screen value before it is
        // checked.
        super.setUp(jzDataSource, screen);
        // When currentScreen is 2, the background turns black and back is shown; otherwise back stays
        // invisible but keeps its space.
        if (currentScreen == 2) {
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
    public void startVideo() {
        // When currentScreen is 2, this runs its own start sequence instead of super.startVideo(): transient music
        // audio focus, then screen kept on.
        if (currentScreen == 2) {
            // The texture view is created and attached before the data source is handed to
            // JZMediaManager. Audio focus is requested through the shared
            // Jzvd.onAudioFocusChangeListener, so focus changes reach the base player logic. The
            // window of the activity found from the context is kept awake for the playback.
            initTextureView();
            addTextureView();
            AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            mAudioManager.requestAudioFocus(Jzvd.onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            JZUtils.scanForActivity(getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            JZMediaManager.setDataSource(jzDataSource);
            // Entering the preparing state last lets it act on the source just set.
            onStatePreparing();
        } else {
            super.startVideo();
        }
    }

    @Override
    public void onAutoCompletion() {
        // When currentScreen is 2, completion calls onStateAutoComplete() instead of super.onAutoCompletion().
        if (currentScreen == 2) {
            onStateAutoComplete();
        } else {
            super.onAutoCompletion();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void updateStartImage() {
        // Maps currentState to the centre control: 3 shows pause, 7 hides it, 6 shows replay and replayTextView, and any
        // other value shows play.
        if (currentState == 3) {
            startButton.setVisibility(View.VISIBLE);
            // Pause image for state 3, with the replay text hidden so only one control shows.
            startButton.setImageResource(DrawableRes2.btn_video_pause);
            replayTextView.setVisibility(View.GONE);
        } else if (currentState == 7) {
            startButton.setVisibility(View.INVISIBLE);
            replayTextView.setVisibility(View.GONE);
        } else if (currentState == 6) {
            startButton.setVisibility(View.VISIBLE);


            // The replay image comes from the library's own resources rather than the app's
            // drawables.
            startButton.setImageResource(R.drawable.jz_click_replay_selector);
            replayTextView.setVisibility(View.VISIBLE);
        } else {
            // This branch does not change startButton visibility, so a button hidden by state 7
            // stays hidden until state 3 or 6 shows it again.
            startButton.setImageResource(DrawableRes2.btn_video_play);
            replayTextView.setVisibility(View.GONE);
        }
    }
}
