/*
 * Receives a VideoCommentListInfo list or a separate no-argument no-data signal.
 */
package app.contract;

import app.base.ViewCallback;

import com.renvenia.model.entity.VideoCommentListInfo;

import java.util.ArrayList;

public interface VideoCommentView extends ViewCallback {
    void showVideoComments(ArrayList<VideoCommentListInfo> list); // 显示视频评论
    void showCommentEmpty(); // 显示评论为空（无数据）
}
