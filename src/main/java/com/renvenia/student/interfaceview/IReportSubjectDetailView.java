/*
 * View callback receiving the ReportKnowledgeInfo list once a knowledge load succeeds.
 */
package com.renvenia.student.interfaceview;

import com.renvenia.common.base.BaseView;
import com.renvenia.model.entity.ReportKnowledgeInfo;

import java.util.ArrayList;

public interface IReportSubjectDetailView extends BaseView {
    void getKnowledgeSuccess(ArrayList<ReportKnowledgeInfo> list);
}
