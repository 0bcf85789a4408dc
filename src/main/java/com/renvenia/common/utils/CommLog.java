package com.renvenia.common.utils;

import app.util.LogUtils;

/**
 * The older screens' log calls, written through LogUtils.
 */
public class CommLog {

    public static void d(String msg) {
        LogUtils.d(msg);
    }

    public static void e(String msg) {
        LogUtils.error(msg);
    }
}
