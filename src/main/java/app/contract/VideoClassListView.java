/*
 * Receives a VideoClassListInfo or an error message string.
 */
package app.contract;

import app.base.ViewCallback;

import com.renvenia.model.entity.VideoClassListInfo;

public interface VideoClassListView extends ViewCallback {
    void showVideoClassList(VideoClassListInfo info); // 显示视频课程列表
    void showVideoClassError(String message); //  显示视频课程错误
}
