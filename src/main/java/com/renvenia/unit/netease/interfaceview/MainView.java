/*
 * Screen callbacks reporting loaded data as an untyped result or as error text.
 */
package com.renvenia.unit.netease.interfaceview;

import com.renvenia.common.base.BaseView;

public interface MainView extends BaseView {
    void getDataSuccess(Object result);

    void getDataFail(String errorMsg);
}
