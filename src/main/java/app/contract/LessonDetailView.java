/*
 * Receives a LessonDetailEntity or an error message string.
 */
package app.contract;

import app.base.ViewCallback;

import com.renvenia.model.entity.LessonDetailEntity;

public interface LessonDetailView extends ViewCallback {
    void showLessonDetail(LessonDetailEntity info); // 显示课程详情
    void showLessonError(String message); // 显示课程错误
}
