/*
 * View contract that supplies the phone number and receives send-code success and the UserInfo
 * from loginWx.
 */
package com.renvenia.student.interfaceview;

import com.renvenia.common.base.BaseView;
import com.renvenia.model.entity.UserInfo;

public interface ILoginRegisterView extends BaseView {
    void sendCodeSuccess();
    void loginWxSuccess(UserInfo userInfo);
    String getPhoneNumber();
}
