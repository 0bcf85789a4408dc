/*
 * Callbacks for choosing a time: a SelectTimeInfo, a list of string options, a TeacherListInfo, a
 * SubjectInfo list, and error messages, each through its own method.
 */
package app.contract;

import app.base.ViewCallback;

import com.renvenia.model.entity.SelectTimeInfo;
import com.renvenia.model.entity.SubjectInfo;
import com.renvenia.model.entity.TeacherListInfo;

import java.util.ArrayList;

public interface SelectTimeView extends ViewCallback {
    void showSelectedTime(SelectTimeInfo info); // 显示已选择时间
    void showSelectOptions(ArrayList<String> list); // 显示选择选项
    void showSelectTeachers(TeacherListInfo info); // 显示老师列表
    void showSelectSubjects(ArrayList<SubjectInfo> list); // 显示科目列表
    void showSelectError(String message); // 显示出错
}
