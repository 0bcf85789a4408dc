/*
 * Receives a KnowledgeCommentListInfo list and a separate call to hide the comments.
 */
package app.contract;

import app.base.ViewCallback;

import com.renvenia.model.entity.KnowledgeCommentListInfo;

import java.util.ArrayList;

public interface KnowledgeCommentView extends ViewCallback {
    void showKnowledgeCommentList(ArrayList<KnowledgeCommentListInfo> list); // 显示知识点评论列表
    void hideKnowledgeComments(); // 隐藏知识点评论
}
