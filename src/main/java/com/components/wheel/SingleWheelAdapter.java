package com.components.wheel;

/**
 * Supplies items by index to a SingleWheelView. T is the type of item shown.
 */
public interface SingleWheelAdapter<T> {
    // Gets items count  获取元素的个数
    int getItemsCount();

    // Gets a wheel item by index.  通过索引获取item
    T getItem(int index);
    
    // Gets maximum item length. It is used to determine the wheel width.
    int getMaximumLength();
}
