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
 * Pull-to-refresh header. startRefresh (or pulling its content down by getSpanHeight while the
 * content is at its top) calls OnRefreshListener.onRefresh once; the screen loads and then calls
 * stopRefresh. A refresh started while one runs is ignored.
 */
public class BaseHeaderView extends FrameLayout {
    public static final int STATE_NONE = 0;
    public static final int STATE_PULLING = 1;
    public static final int STATE_REFRESHING = 2;

    public interface OnRefreshListener {
        void onRefresh(BaseHeaderView view);
    }

    public OnRefreshListener onRefreshListener;
    public boolean refreshing;
    public float downY;

    public BaseHeaderView(Context context) {
        this(context, null);
    }

    public BaseHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        setState(STATE_REFRESHING);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    public void stopRefresh() {
        refreshing = false;
        setState(STATE_NONE);
    }

    /**
     * Told of each state change (STATE_*), for headers that show it.
     */
    public void setState(int state) {
    }

    /**
     * How far, in px, the content must be pulled down to start a refresh.
     */
    public float getSpanHeight() {
        return 60 * getResources().getDisplayMetrics().density;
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
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing) {
            Pullable pullable = getPullable();
            float dy = ev.getY() - downY;
            if (pullable != null && pullable.canPullDown()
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
                // The content follows the finger at half speed.
                content.setTranslationY(Math.max(0, (ev.getY() - downY) / 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean pulledFar = content.getTranslationY() >= getSpanHeight();
                content.setTranslationY(0);
                if (pulledFar && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    startRefresh();
                } else if (!refreshing) {
                    setState(STATE_NONE);
                }
                return true;
            default:
                return true;
        }
    }
}
