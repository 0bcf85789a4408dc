/*
 * Single callback that delivers a list of SubjectInfo entries.
 */
package app.contract;

import app.base.ViewCallback;

import com.renvenia.model.entity.SubjectInfo;

import java.util.ArrayList;

public interface SubjectListView extends ViewCallback {
    void showSubjectList(ArrayList<SubjectInfo> list); // 显示展示科目列表
}
