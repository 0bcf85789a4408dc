/*
 * Single callback that delivers a list of ApointmentNewTimeInfo entries for display.
 */
package app.contract;

import app.base.ViewCallback;

import com.renvenia.model.entity.ApointmentNewTimeInfo;

import java.util.ArrayList;

public interface AppointmentNewTimeView extends ViewCallback {
    void showNewAppointmentTimes(ArrayList<ApointmentNewTimeInfo> list); // 显示新的预约时间
}
