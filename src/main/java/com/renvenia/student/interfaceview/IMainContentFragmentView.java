/*
 * View callback that receives a ProfileInfo when its presenter's time request succeeds.
 */
package com.renvenia.student.interfaceview;

import com.renvenia.common.base.BaseView;
import com.renvenia.model.entity.ProfileInfo;

public interface IMainContentFragmentView extends BaseView {
    void getTimeSuccess(ProfileInfo profileInfo);
}
