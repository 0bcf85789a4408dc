/*
 * View callback that receives the loaded ProfileInfo for the user center.
 */
package com.renvenia.student.interfaceview;

import com.renvenia.common.base.BaseView;
import com.renvenia.model.entity.ProfileInfo;

public interface IUserCenterView extends BaseView {
    void getConsumeInfoSuccess(ProfileInfo profileInfo);
}
