/*
 * Receives ConsumeInfo, a TeacherListInfo for choosing a teacher, and failure messages as strings.
 */
package app.contract;

import app.base.ViewCallback;

import com.renvenia.model.entity.ConsumeInfo;
import com.renvenia.model.entity.TeacherListInfo;

public interface ConsumeListView extends ViewCallback {
    void showConsumeList(ConsumeInfo info); // 显示消费列表
    void showTeacherChoices(TeacherListInfo info); // 显示老师选择
    void showConsumeFailure(String message); // 显示消费失败
}
