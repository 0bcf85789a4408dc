package com.renvenia.common.utils;

import android.content.Context;

import app.util.ToastUtils;

/**
 * The older screens' toasts, shown through ToastUtils' shared Toast.
 */
public class ToastUtil {

    public static void showShort(Context context, int resId) {
        ToastUtils.showToast(context, resId);
    }

    public static void showToast(Context context, String msg) {
        ToastUtils.showNonEmptyToast(context, msg);
    }
}
