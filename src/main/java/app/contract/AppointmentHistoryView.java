/*
 * Two independent list callbacks, one for ApointmentHistoryInfo entries and one for
 * HistoryListInfo entries; the interface links neither call to the other.
 */
package app.contract;

import app.base.ViewCallback;

import com.renvenia.model.entity.ApointmentHistoryInfo;
import com.renvenia.model.entity.HistoryListInfo;

import java.util.ArrayList;

public interface AppointmentHistoryView extends ViewCallback {
    void showAppointmentHistory(ArrayList<ApointmentHistoryInfo> list); // 显示预约历史记录
    void showHistoryList(ArrayList<HistoryListInfo> list); // 显示历史记录列表
}
