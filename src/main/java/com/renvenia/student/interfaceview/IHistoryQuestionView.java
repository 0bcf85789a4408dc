/*
 * View callback receiving a loaded page of HistoryListInfo entries; it may receive null after a
 * failed load.
 */
package com.renvenia.student.interfaceview;

import com.renvenia.common.base.BaseView;
import com.renvenia.model.entity.HistoryListInfo;

import java.util.ArrayList;

public interface IHistoryQuestionView extends BaseView {
    void getHistoryListSuccess(ArrayList<HistoryListInfo> list);
}
