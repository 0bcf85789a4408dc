/*
 * View callback handed the loaded list of TypeInfo entries to show.
 */
package com.renvenia.student.interfaceview;

import com.renvenia.common.base.BaseView;
import com.renvenia.model.entity.TypeInfo;

import java.util.ArrayList;

public interface ISelectQuestionTypeView extends BaseView {
    void getTypeList(ArrayList<TypeInfo> list);
}
