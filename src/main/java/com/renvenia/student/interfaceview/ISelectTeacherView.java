/*
 * View callbacks for a successful sign request, carrying its SignInfo, and for a completed save.
 */
package com.renvenia.student.interfaceview;

import com.renvenia.common.base.BaseView;
import com.renvenia.model.entity.SignInfo;

public interface ISelectTeacherView extends BaseView {
    void signSuccess(SignInfo signInfo);
    void saveSuccess();
}
