/*
 * View callbacks receiving an ActInfo and the success or failure message of an apply request.
 */
package com.renvenia.student.interfaceview;

import com.renvenia.common.base.BaseView;
import com.renvenia.model.entity.ActInfo;

public interface IActApplyView extends BaseView {
    void getActInfoSuccess(ActInfo actInfo);
    void applySuccess();
    void applyFail(String errMsg);
}
