package com.renvenia.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播提示: shows one line of a list at a time and moves to the next every few seconds, fading it
 * in. reset stops the turning; setData starts it again.
 */
public class SwitchTextView extends AppCompatTextView {

    public static final long SWITCH_INTERVAL = 3000L;

    public List<String> items = new ArrayList<>();
    public int index;
    public boolean running;

    public final Runnable switchTask = new Runnable() {
        @Override
        public void run() {
            if (!running || items.isEmpty()) {
                return;
            }
            index = (index + 1) % items.size();
            showCurrent(true);
            postDelayed(this, SWITCH_INTERVAL);
        }
    };

    public SwitchTextView(Context context) {
        super(context);
    }

    public SwitchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param position the line to show first; a negative one goes on from the line shown last
     */
    public void setData(ArrayList<String> data, int position) {
        removeCallbacks(switchTask);
        items = data == null ? new ArrayList<String>() : new ArrayList<>(data);
        if (items.isEmpty()) {
            running = false;
            setText("");
            return;
        }
        if (position >= 0) {
            index = position;
        }
        index = Math.min(Math.max(index, 0), items.size() - 1);
        showCurrent(false);
        running = items.size() > 1;
        if (running) {
            postDelayed(switchTask, SWITCH_INTERVAL);
        }
    }

    /** Stops turning; the current line stays */
    public void reset() {
        running = false;
        removeCallbacks(switchTask);
        clearAnimation();
    }

    public final void showCurrent(boolean animate) {
        setText(items.get(index));
        if (animate) {
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            fade.setDuration(400L);
            startAnimation(fade);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        reset();
    }
}
