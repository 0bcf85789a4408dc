/*
 * Takes ProfileInfo, ConsumeInfo and TeacherDetailInfo through three independent callbacks.
 */
package app.contract;

import app.base.ViewCallback;

import com.renvenia.model.entity.ConsumeInfo;
import com.renvenia.model.entity.ProfileInfo;
import com.renvenia.model.entity.TeacherDetailInfo;

public interface ProfileDetailView extends ViewCallback {
    void showProfileInfo(ProfileInfo info); // 显示个人信息
    void showConsumeDetail(ConsumeInfo info); // 显示消费详情
    void showTeacherInfo(TeacherDetailInfo info); // 显示老师信息
}
