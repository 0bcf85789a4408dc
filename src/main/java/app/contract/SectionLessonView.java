/*
 * Receives a SectionLessonEntity, a title string, a no-data signal, or an error message.
 */
package app.contract;

import app.base.ViewCallback;

import com.renvenia.model.entity.SectionLessonEntity;

public interface SectionLessonView extends ViewCallback {
    void showSectionLesson(SectionLessonEntity info); // 展示章节课程
    void showSectionTitle(String message); // 显示章节标题
    void showSectionEmpty(); // 显示章节为空（无数据）
    void showSectionError(String message); // 显示章节错误
}
