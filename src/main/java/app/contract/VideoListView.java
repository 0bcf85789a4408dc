/*
 * Single callback that delivers a list of VideoListInfo entries.
 */
package app.contract;

import app.base.ViewCallback;

import com.renvenia.model.entity.VideoListInfo;

import java.util.ArrayList;

public interface VideoListView extends ViewCallback {
    void showVideoList(ArrayList<VideoListInfo> list); // 显示视频列表
}
