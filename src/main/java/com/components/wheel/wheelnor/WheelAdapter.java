package com.components.wheel.wheelnor;

/**
 * Like SingleWheelAdapter, but the items are always Strings.
 */
public interface WheelAdapter {
    // Gets items count  获取元素的个数
    int getItemsCount();

    // Gets a wheel item by index.  通过索引获取item
    String getItem(int index);

    // 获取最大的item的宽度.   It is used to determine the wheel width.
    int getMaximumLength();
}
