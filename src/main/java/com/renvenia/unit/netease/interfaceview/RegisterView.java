/*
 * Screen callbacks receiving success messages for registration and for login.
 */
package com.renvenia.unit.netease.interfaceview;

import com.renvenia.common.base.BaseView;

public interface RegisterView extends BaseView {
    void registerSuccess(String msg);

    void loginSuccess(String msg);
}
