/*
 * Combines course lists with appointment data: CourseNewInfo and MyCourseLiveInfo lists, an
 * ApointmentTokenInfo, a MyApointmentInfo list and a no-data signal for appointments.
 */
package app.contract;

import app.base.ViewCallback;

import com.renvenia.model.entity.ApointmentTokenInfo;
import com.renvenia.model.entity.CourseNewInfo;
import com.renvenia.model.entity.MyApointmentInfo;
import com.renvenia.model.entity.MyCourseLiveInfo;

import java.util.ArrayList;

public interface CourseLiveView extends ViewCallback {
    void showNewCourses(ArrayList<CourseNewInfo> list); // 展示新课表
    void showMyCourseLives(ArrayList<MyCourseLiveInfo> list); // 展示我的直播课
    void showTokenResult(ApointmentTokenInfo info); // 展示预约令牌
    void showMyAppointmentList(ArrayList<MyApointmentInfo> list); // 展示我的预约列表
    void showAppointmentEmptyState(); // 展示预约为空（无数据）
}
