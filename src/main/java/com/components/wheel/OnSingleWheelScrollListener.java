package com.components.wheel;

/**
 * A pair of callbacks marking where a SingleWheelView scroll begins and where it ends.
 */
public interface OnSingleWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(SingleWheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(SingleWheelView wheel);
}
