/*
 * Receives the three results a teacher detail screen loads separately: the TeacherDetailInfo, a
 * list of CommentInfo, and a ConsumeInfo, each through its own success callback.
 */
package com.renvenia.student.interfaceview;

import com.renvenia.common.base.BaseView;
import com.renvenia.model.entity.CommentInfo;
import com.renvenia.model.entity.ConsumeInfo;
import com.renvenia.model.entity.TeacherDetailInfo;

import java.util.ArrayList;

public interface ITeacherDetailView extends BaseView {
    void getTeacherDetailSuccess(TeacherDetailInfo teacherDetailInfo);
    void getCommentListSuccess(ArrayList<CommentInfo> list);
    void getConsumeInfoSuccess(ConsumeInfo consumeInfo);
}
