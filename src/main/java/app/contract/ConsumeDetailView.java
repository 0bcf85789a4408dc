/*
 * Detail view fed through separate callbacks: teacher details, a CommentInfo list, ConsumeInfo
 * records, SpecialDetailInfo and ProfileInfo, with no order of calls set by the interface.
 */
package app.contract;

import app.base.ViewCallback;

import com.renvenia.model.entity.CommentInfo;
import com.renvenia.model.entity.ConsumeInfo;
import com.renvenia.model.entity.ProfileInfo;
import com.renvenia.model.entity.SpecialDetailInfo;
import com.renvenia.model.entity.TeacherDetailInfo;

import java.util.ArrayList;

public interface ConsumeDetailView extends ViewCallback {
    void showTeacherDetailPage(TeacherDetailInfo info); // 显示老师详情页面
    void showComments(ArrayList<CommentInfo> list); // 显示评论
    void showConsumeRecords(ConsumeInfo info); // 显示消费记录
    void showSpecialDetail(SpecialDetailInfo info); // 显示专题详情
    void showProfileDetail(ProfileInfo info); // 显示个人详情
}
