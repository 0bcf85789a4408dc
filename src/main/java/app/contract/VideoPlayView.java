/*
 * Receives a VideoPlayInfo for playback and a VideoFreeListInfo, each through its own callback.
 */
package app.contract;

import app.base.ViewCallback;

import com.renvenia.model.entity.VideoFreeListInfo;
import com.renvenia.model.entity.VideoPlayInfo;

public interface VideoPlayView extends ViewCallback {
    void showVideoPlay(VideoPlayInfo info); // 显示视频播放
    void showFreeVideoList(VideoFreeListInfo info); // 显示免费视频列表
}
