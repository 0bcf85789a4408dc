package com.components.wheel;

/**
 * Receives the current-item index before and after a change. SingleWheel stores the new index as
 * its slide position.
 */
public interface OnSingleWheelChangedListener {
    /**
     * Callback method to be invoked when current item changed
     * @param wheel the wheel view whose state has changed
     * @param oldValue the old value of current item
     * @param newValue the new value of current item
     */
    void onChanged(SingleWheelView wheel, int oldValue, int newValue);
}
