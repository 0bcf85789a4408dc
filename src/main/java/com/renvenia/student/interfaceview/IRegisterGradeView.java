/*
 * View callback told when its presenter's save has succeeded.
 */
package com.renvenia.student.interfaceview;

import com.renvenia.common.base.BaseView;

public interface IRegisterGradeView extends BaseView {
    void saveSuccess();
}
