/*
 * Hosts a pullable child and turns an upward pull at its bottom into a load-more request.
 * onInterceptTouchEvent takes over the gesture once the finger moves up past the touch slop while
 * the content can pull up. onTouchEvent then shifts the content up by half the finger's distance
 * and, on release past getSpanHeight, calls startLoad. The loading flag blocks new pulls and
 * repeated startLoad calls until stopLoad clears it. Each state change goes to setState for
 * subclasses to show.
 */
package com.renvenia.unit.pull.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import app.resources.pull.widget.api.Pullable;
import app.resources.pull.widget.util.PullableLookup;

/**
 * Pull-up load-more footer. Pulling its content up by getSpanHeight while the content is at its
 * bottom (or startLoad) calls OnLoadListener.onLoadMore once; the screen then calls stopLoad.
 * Subclasses show the state (setState) with their own views.
 */
public class BaseFooterView extends FrameLayout {
    /**
     * These values are passed to setState, where a subclass branches on them to show idle, pulling
     * or loading.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_PULLING = 1;
    public static final int STATE_LOADING = 2;

    public interface OnLoadListener {
        void onLoadMore(BaseFooterView view);
    }

    public OnLoadListener onLoadListener;
    public boolean loading;
    /**
     * Y of the last ACTION_DOWN, which both touch methods use to measure the pull.
     */
    public float downY;

    public BaseFooterView(Context context) {
        this(context, null);
    }

    public BaseFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.onLoadListener = listener;
    }

    public boolean isLoading() {
        return loading;
    }

    public void startLoad() {
        if (loading) {
            return;
        }
        // The flag is set and the state shown before the listener runs, so a listener that calls
        // stopLoad synchronously leaves the footer idle.
        loading = true;
        setState(STATE_LOADING);
        if (onLoadListener != null) {
            onLoadListener.onLoadMore(this);
        }
    }

    public void stopLoad() {
        loading = false;
        setState(STATE_NONE);
    }

    /**
     * Told of each state change (STATE_*).
     */
    public void setState(int state) {
    }

    /**
     * How far, in px, the content must be pulled up to load more.
     */
    public float getSpanHeight() {
        // For example, at density 3 the span is 180 px, which at half-speed tracking needs a 360
        // px finger movement.
        return 60 * getResources().getDisplayMetrics().density;
    }

    /**
     * How the footer sits against the content; 0: below it.
     */
    public int getLayoutType() {
        return 0;
    }

    /**
     * The pullable content: the first child that is Pullable or scrolls.
     */
    public Pullable getPullable() {
        for (int i = 0; i < getChildCount(); i++) {
            Pullable pullable = PullableLookup.find(getChildAt(i));
            if (pullable != null) {
                return pullable;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !loading) {
            Pullable pullable = getPullable();
            // dy is positive when the finger has moved up from where it went down.
            float dy = downY - ev.getY();
            if (pullable != null && pullable.canPullUp()
                    && dy > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                setState(STATE_PULLING);
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Pullable pullable = getPullable();
        if (pullable == null) {
            return super.onTouchEvent(ev);
        }
        View content = pullable.getView();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Half the finger's movement, capped at 0 so the content only moves up; a finger
                // 200 px above downY gives -100.
                content.setTranslationY(Math.min(0, (ev.getY() - downY) / 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Translation is read before it is reset to 0; a cancelled gesture never loads,
                // however far it was pulled.
                boolean pulledFar = -content.getTranslationY() >= getSpanHeight();
                content.setTranslationY(0);
                if (pulledFar && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    startLoad();
                } else if (!loading) {
                    setState(STATE_NONE);
                }
                return true;
            // Other actions are consumed too, so the gesture stays with this view once it has been
            // taken.
            default:
                return true;
        }
    }
}
