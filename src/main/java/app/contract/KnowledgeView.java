/*
 * Callbacks for a knowledge course view: a KnowledgeSubCourseHeadInfo header, then sub-course,
 * comment and buyer lists through separate callbacks, plus a no-data signal and error messages as
 * strings.
 */
package app.contract;

import app.base.ViewCallback;

import com.renvenia.model.entity.KnowledgeBuyInfo;
import com.renvenia.model.entity.KnowledgeCommentListInfo;
import com.renvenia.model.entity.KnowledgeSubCourseHeadInfo;
import com.renvenia.model.entity.KnowledgeSubCourseListInfo;

import java.util.ArrayList;

public interface KnowledgeView extends ViewCallback {
    void showSubCourseHead(KnowledgeSubCourseHeadInfo info); // 显示子课程头部信息
    void showSubCourseList(ArrayList<KnowledgeSubCourseListInfo> list); // 显示子课程列表
    void showKnowledgeComments(ArrayList<KnowledgeCommentListInfo> list); // 显示知识点评论列表
    void showKnowledgeBuyers(ArrayList<KnowledgeBuyInfo> list); // 显示知识点购买列表
    void showKnowledgeEmpty(); // 显示知识点为空（无数据）
    void showKnowledgeError(String message); // 显示知识点错误
}
