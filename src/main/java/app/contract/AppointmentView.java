/*
 * Receives an ApointmentTokenInfo, a list of MyApointmentInfo entries, and a separate no-argument
 * callback for the no-data case.
 */
package app.contract;

import app.base.ViewCallback;

import com.renvenia.model.entity.ApointmentTokenInfo;
import com.renvenia.model.entity.MyApointmentInfo;

import java.util.ArrayList;

public interface AppointmentView extends ViewCallback {
    void showAppointmentToken(ApointmentTokenInfo info); // 显示预约令牌
    void showMyAppointments(ArrayList<MyApointmentInfo> list); // 显示我的预约列表
    void showAppointmentEmpty(); // 显示预约为空（无数据）
}
