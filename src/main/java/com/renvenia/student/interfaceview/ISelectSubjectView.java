/*
 * View callback handed the loaded SubjectInfo list when its presenter's request succeeds.
 */
package com.renvenia.student.interfaceview;

import com.renvenia.common.base.BaseView;
import com.renvenia.model.entity.SubjectInfo;

import java.util.ArrayList;

public interface ISelectSubjectView extends BaseView {
    void getSubjectListSuccess(ArrayList<SubjectInfo> list);
}
