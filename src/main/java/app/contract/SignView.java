/*
 * Receives SignInfo, a TaskCenterInfo list, or a no-argument no-data signal.
 */
package app.contract;

import app.base.ViewCallback;

import com.renvenia.model.entity.SignInfo;
import com.renvenia.model.entity.TaskCenterInfo;

import java.util.ArrayList;

public interface SignView extends ViewCallback {
    void showSignInfo(SignInfo info); // 显示签到信息
    void showTaskList(ArrayList<TaskCenterInfo> list); // 显示任务列表
    void showSignEmpty(); // 显示签到为空（没有数据）
}
