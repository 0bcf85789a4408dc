/*
 * View callback that receives the notReadMessage flag from its presenter.
 */
package com.renvenia.student.interfaceview;

import com.renvenia.common.base.BaseView;

public interface IMainContentView extends BaseView {
    void getMessageInfo(boolean notReadMessage);
}
