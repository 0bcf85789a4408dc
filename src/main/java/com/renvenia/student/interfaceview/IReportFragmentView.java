/*
 * View callback receiving the list of ReportSubjectInfo entries once its presenter's load
 * succeeds.
 */
package com.renvenia.student.interfaceview;

import com.renvenia.common.base.BaseView;
import com.renvenia.model.entity.ReportSubjectInfo;

import java.util.ArrayList;

public interface IReportFragmentView extends BaseView {
    void getReportSuccess(ArrayList<ReportSubjectInfo> list);
}
