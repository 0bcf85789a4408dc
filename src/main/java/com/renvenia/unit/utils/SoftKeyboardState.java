package com.renvenia.unit.utils;

/**
 * 键盘状态
 */
public enum SoftKeyboardState {
    /**
     * 软键盘显示
     */
    STATE_OPEN,
    /**
     * 软键盘隐藏
     */
    STATE_HIDE
}
