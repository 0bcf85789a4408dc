/*
 * Receives a VideoClassTabShowInfo, a tab title string, or an error message string.
 */
package app.contract;

import app.base.ViewCallback;

import com.renvenia.model.entity.VideoClassTabShowInfo;

public interface VideoClassTabView extends ViewCallback {
    void showVideoClassTab(VideoClassTabShowInfo info); // 显示视频课程选项卡
    void showTabError(String message); // 显示选项卡错误
    void showTabTitle(String title); // 显示选项卡标题
}
