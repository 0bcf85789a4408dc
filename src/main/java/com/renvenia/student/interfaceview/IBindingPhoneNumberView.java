/*
 * Lets a presenter read the typed phone number and code, drive the code button, and report a
 * completed binding.
 */
package com.renvenia.student.interfaceview;

import com.renvenia.common.base.BaseView;

public interface IBindingPhoneNumberView extends BaseView {
    void setCodeText(String codeText);
    void setTextEnable(boolean enable);
    String getPhoneNumber();
    String getPhoneCode();
    void bindingSuccess();
}
