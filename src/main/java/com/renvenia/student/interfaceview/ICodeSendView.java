/*
 * Lets a presenter read the phone number, update the code button, and report login.
 */
package com.renvenia.student.interfaceview;

import com.renvenia.common.base.BaseView;

public interface ICodeSendView extends BaseView {
    void setCodeText(String codeText);
    void setTextEnable(boolean enable);
    String getPhoneNumber();
    void loginSuccess();
}
