/*
 * Callbacks a presenter uses to drive loading indicators and toasts.
 */
package com.renvenia.common.base;

/**
 * View基类
 */
public interface BaseView {

    void showLoading();

    void showLoading(String msg);

    void hideLoading();

    void showToast(String msg);
}
