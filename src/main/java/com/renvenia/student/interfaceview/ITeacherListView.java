/*
 * Receives four separately loaded results: the TeacherInfo list, one TeacherDetailInfo, a
 * ProfileInfo passed to getConsumeLeftTime, and a ConsumeInfo, each through its own success
 * callback.
 */
package com.renvenia.student.interfaceview;

import com.renvenia.common.base.BaseView;
import com.renvenia.model.entity.ConsumeInfo;
import com.renvenia.model.entity.ProfileInfo;
import com.renvenia.model.entity.TeacherDetailInfo;
import com.renvenia.model.entity.TeacherInfo;

import java.util.ArrayList;

public interface ITeacherListView extends BaseView {
    void getTeacherListSuccess(ArrayList<TeacherInfo> list);
    void getTeacherDetailSuccess(TeacherDetailInfo teacherDetailInfo);
    void getConsumeLeftTime(ProfileInfo profileInfo);
    void getConsumeInfoSuccess(ConsumeInfo consumeInfo);
}
