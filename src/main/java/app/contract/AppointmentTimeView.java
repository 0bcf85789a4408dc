/*
 * Callbacks for loading and committing an appointment time: show and hide loading, an
 * ApointmentTimeInfo to display, a commit result as ApointmentCommitInfo, and errors as plain
 * strings.
 */
package app.contract;

import app.base.ViewCallback;

import com.renvenia.model.entity.ApointmentCommitInfo;
import com.renvenia.model.entity.ApointmentTimeInfo;

public interface AppointmentTimeView extends ViewCallback {
    void showTimeLoading(); // 显示提交加载中
    void hideTimeLoading(); // 隐藏提交加载中
    void showAppointmentTime(ApointmentTimeInfo info); // 显示预约时间
    void showTimeCommitResult(ApointmentCommitInfo info); // 显示提交结果
    void showTimeError(String message); // 显示提交出错
}
