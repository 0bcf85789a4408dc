/*
 * Lets a presenter read the new phone number and code, drive the code button, and report a
 * successful bind.
 */
package com.renvenia.student.interfaceview;

import com.renvenia.common.base.BaseView;

public interface IProfileAccountModifyView extends BaseView {
    void setCodeText(String codeText);
    void setTextEnable(boolean enable);
    String getPhoneNumber();
    String getPhoneCode();
    void bindSuccess();
}
