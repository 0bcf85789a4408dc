/*
 * Animates a target view's height or width between zero and its measured size over 250 ms while
 * fading a trigger view between alpha 0 and 0.3. Tapping the trigger collapses the height.
 * expanded records the last direction requested, not whether the animation finished. Height and
 * width animations share sizeAnimator, so starting either cancels the other, while the two fade
 * animators are built once in initAnimators and reused.
 */
package app.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

import app.util.AppUtils;

/**
 * 伸缩动画
 */
public class ExpandCollapseAnimator {

    public boolean expanded = false;
    public View target;
    public View trigger;
    public ValueAnimator sizeAnimator;
    public ValueAnimator fadeInAnimator;
    public ValueAnimator fadeOutAnimator;

    public int collapsedHeight;
    public int collapsedWidth;

    public ExpandCollapseAnimator(View target, View trigger) {
        this.target = target;
        this.trigger = trigger;
        // 点击遮罩收起
        trigger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapses height even when the width animation was used to expand.
                animateHeight(false);
            }
        });
        initAnimators();
    }

    public void animateHeight(boolean expand) {
        // The full size is measured again on every call, so it follows the target's current
        // content.
        this.collapsedHeight = AppUtils.measureHeight(target);
        if (sizeAnimator != null) {
            // Cancelling first keeps two animators from writing the layout params at once;
            // cancelling a running fadeOutAnimator fires its end listener and hides the trigger,
            // which the following fade-in start makes visible again.
            sizeAnimator.cancel();
        }
        fadeInAnimator.cancel();
        fadeOutAnimator.cancel();
        if (expand) {
            // Expanding always starts at 0, so expanding mid-collapse jumps to zero rather than
            // continuing from the current size; collapsing likewise starts from the full measured
            // size.
            sizeAnimator = ValueAnimator.ofInt(0, collapsedHeight);
            fadeInAnimator.start();
            expanded = true;
        } else {
            sizeAnimator = ValueAnimator.ofInt(collapsedHeight, 0);
            fadeOutAnimator.start();
            expanded = false;
        }

        sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) sizeAnimator.getAnimatedValue();
                // The target must already have layout params, meaning it is attached to a parent,
                // before either animation runs.
                target.getLayoutParams().height = value;
                target.requestLayout();
            }
        });

        sizeAnimator.setDuration(250);
        sizeAnimator.start();
    }

    /**
     * Called once from the constructor; the listeners hold the trigger view, so the trigger is
     * fixed for this object's lifetime.
     */
    public final void initAnimators() {
        fadeInAnimator = ValueAnimator.ofFloat(0f, .3f);
        fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) fadeInAnimator.getAnimatedValue();
                trigger.setAlpha(value);
                trigger.requestLayout();
            }
        });
        fadeInAnimator.setDuration(250);
        fadeInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible at the start so the fade from 0 to 0.3 can be seen.
                trigger.setVisibility(View.VISIBLE);
            }
        });

        fadeOutAnimator = ValueAnimator.ofFloat(.3f, 0f);
        fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) fadeOutAnimator.getAnimatedValue();
                trigger.setAlpha(value);
                trigger.requestLayout();
            }
        });
        fadeOutAnimator.setDuration(250);
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hidden only after the fade reaches 0, so the trigger stops taking taps once
                // collapsed.
                trigger.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Mirrors animateHeight but drives the layout width and stores collapsedWidth.
     */
    public void animateWidth(boolean expand) {
        this.collapsedWidth = AppUtils.measureWidth(target);
        if (sizeAnimator != null) {
            sizeAnimator.cancel();
        }
        fadeInAnimator.cancel();
        fadeOutAnimator.cancel();
        if (expand) {
            sizeAnimator = ValueAnimator.ofInt(0, collapsedWidth);
            fadeInAnimator.start();
            expanded = true;
        } else {
            sizeAnimator = ValueAnimator.ofInt(collapsedWidth, 0);
            fadeOutAnimator.start();
            expanded = false;
        }

        sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) sizeAnimator.getAnimatedValue();
                target.getLayoutParams().width = value;
                target.requestLayout();
            }
        });

        sizeAnimator.setDuration(250);
        sizeAnimator.start();
    }

    public boolean isExpanded() {
        return expanded;
    }
}
