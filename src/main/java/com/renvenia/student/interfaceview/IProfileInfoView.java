/*
 * View callback told when saving the user's profile info has succeeded.
 */
package com.renvenia.student.interfaceview;

import com.renvenia.common.base.BaseView;

public interface IProfileInfoView extends BaseView {
    void saveUserInfoSuccess();
}
