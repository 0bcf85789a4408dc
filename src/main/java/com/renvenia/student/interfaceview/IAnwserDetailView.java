/*
 * View callback that receives one loaded list of AnwserDetailListInfo entries from its presenter.
 */
package com.renvenia.student.interfaceview;

import com.renvenia.common.base.BaseView;
import com.renvenia.model.entity.AnwserDetailListInfo;

import java.util.ArrayList;

public interface IAnwserDetailView extends BaseView {
    void getAnwserDetailListSuccess(ArrayList<AnwserDetailListInfo> list);
}
