/*
 * Receives a TeacherDetailInfo and, through a separate callback, the teacher's tags as strings.
 */
package app.contract;

import app.base.ViewCallback;

import com.renvenia.model.entity.TeacherDetailInfo;

import java.util.ArrayList;

public interface TeacherDetailView extends ViewCallback {
    void showTeacherDetail(TeacherDetailInfo info); // 显示老师详情
    void showTeacherTags(ArrayList<String> tags); // 显示老师标签
}
