/*
 * Turns raw device rotation readings into one of four angles (0, 90, 180 or 270) and calls the
 * registered listener only when that angle changes. Readings that fall between the bands leave the
 * last angle in place, so the value doesn't flicker at the edges. getAnimation builds a matching
 * rotate animation for a view.
 */
package com.renvenia.imagepicker.listener;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * Description：监听设备的旋转角度,并把角度归为0/90/180/270通知给监听者
 */
public class MyOrientationDetector extends OrientationEventListener {
    /**
     * Last angle reported. It starts at 0, so a first reading in the 0 band fires no callback.
     */
    private int mOrientation = 0;

    public MyOrientationDetector(Context context) {
        super(context);
    }

    public MyOrientationDetector(Context context, int rate) {
        super(context, rate);
    }

    private OrientationChangeListener mListener;

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }

        int newOrientation = 0;

        // Readings below 40 or above 320 keep 0. Inside that range each band maps to an angle: for
        // example, 270 gives 90 and 90 gives 270. The gaps 40–50, 130–140, 220–230 and 310–320
        // return early and keep the old angle.
        if (orientation <= 320 && orientation >= 40) {
            if (orientation > 230 && orientation < 310) {
                newOrientation = 90;
            } else if (orientation > 140 && orientation < 220) {
                newOrientation = 180;
            } else if (orientation > 50 && orientation < 130) {
                newOrientation = 270;
            } else {
                return;
            }
        }
        // 角度变化时通知监听者
        if (mOrientation != newOrientation) {
            // mOrientation is updated even with no listener set, so a listener registered later
            // only hears the next change.
            if (mListener != null) {
                mListener.orientationChanged(newOrientation);
            }
            mOrientation = newOrientation;
        }
    }

    public Animation getAnimation(float from, float to) {
        // Rotates around the view's center at a linear pace over 300 ms, and fillAfter keeps the
        // end angle once it stops.
        Animation animation = new RotateAnimation(from, to,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lir = new LinearInterpolator();
        animation.setInterpolator(lir);
        animation.setDuration(300);
        animation.setFillAfter(true);
        return animation;
    }

    public interface OrientationChangeListener {
        void orientationChanged(int orientation);
    }

    public void orientationListener(OrientationChangeListener listener) {
        this.mListener = listener;
    }
}
