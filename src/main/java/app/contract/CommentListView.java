/*
 * Takes comments either as an untyped Object array or as a typed CommentInfo list.
 */
package app.contract;

import app.base.ViewCallback;

import com.renvenia.model.entity.CommentInfo;

import java.util.ArrayList;

public interface CommentListView extends ViewCallback {
    /**
     * Elements arrive as plain Object, so an implementer must cast each one to the type it
     * expects.
     */
    void showCommentArray(Object[] comments); // 显示评论数组
    void showCommentList(ArrayList<CommentInfo> list); // 显示评论列表
}
