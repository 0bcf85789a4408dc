/*
 * Callbacks for committing an appointment: the implementer receives subject and option lists to
 * offer, calls to show and hide a commit loading state, and then either an ApointmentCommitInfo
 * result or an error message string.
 */
package app.contract;

import app.base.ViewCallback;

import com.renvenia.model.entity.ApointmentCommitInfo;
import com.renvenia.model.entity.SubjectInfo;

import java.util.ArrayList;

public interface AppointmentCommitView extends ViewCallback {
    void showSubjectOptions(ArrayList<SubjectInfo> list); // 显示科目选项
    void showAppointmentOptions(ArrayList<String> options); // 显示预约选择选项
    void showCommitLoading(); // 显示提交加载中
    void hideCommitLoading(); // 隐藏提交加载中
    void showCommitResult(ApointmentCommitInfo info); // 显示提交结果
    void showCommitError(String message); // 显示提交出错
}
