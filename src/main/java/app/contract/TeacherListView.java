/*
 * Receives a TeacherListInfo or an error message string.
 */
package app.contract;

import app.base.ViewCallback;

import com.renvenia.model.entity.TeacherListInfo;

public interface TeacherListView extends ViewCallback {
    void showTeacherList(TeacherListInfo info); // 显示老师列表
    void showTeacherListError(String message); // 显示老师列表错误
}
