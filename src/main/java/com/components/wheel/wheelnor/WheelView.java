/*
 * Lets SingleWheelView's wheel be used with a WheelAdapter and with this package's listener types.
 * Each is wrapped in an anonymous object of the base type, and the calls are forwarded one for
 * one. Callbacks pass WheelView.this, so listeners receive this subclass.
 */
package com.components.wheel.wheelnor;

import android.content.Context;
import android.util.AttributeSet;

import com.components.wheel.OnSingleWheelChangedListener;
import com.components.wheel.OnSingleWheelScrollListener;
import com.components.wheel.SingleWheelAdapter;
import com.components.wheel.SingleWheelView;

/**
 * The wheel of {@link SingleWheelView} for a {@link WheelAdapter} of strings, reporting to the
 * listeners of this package.
 */
public class WheelView extends SingleWheelView {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * An overload of setAdapter, not an override. The wrapper reads wheelAdapter on every call, so
     * later changes to its items show at the next measure or draw.
     */
    public void setAdapter(final WheelAdapter wheelAdapter) {
        setAdapter(new SingleWheelAdapter<String>() {
            @Override
            public int getItemsCount() {
                return wheelAdapter.getItemsCount();
            }

            @Override
            public String getItem(int index) {
                return wheelAdapter.getItem(index);
            }

            @Override
            public int getMaximumLength() {
                return wheelAdapter.getMaximumLength();
            }
        });
    }

    /**
     * Each call adds a new wrapper to the base list, so a listener added twice is called twice.
     */
    public void addChangingListener(final OnWheelChangedListener listener) {
        addChangingListener(new OnSingleWheelChangedListener() {
            @Override
            public void onChanged(SingleWheelView wheel, int oldValue, int newValue) {
                listener.onChanged(WheelView.this, oldValue, newValue);
            }
        });
    }

    public void addScrollingListener(final OnWheelScrollListener listener) {
        addScrollingListener(new OnSingleWheelScrollListener() {
            @Override
            public void onScrollingStarted(SingleWheelView wheel) {
                listener.onScrollingStarted(WheelView.this);
            }

            @Override
            public void onScrollingFinished(SingleWheelView wheel) {
                listener.onScrollingFinished(WheelView.this);
            }
        });
    }
}
