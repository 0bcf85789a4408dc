/*
 * Single callback that delivers a list of MyVideoClassListInfo entries.
 */
package app.contract;

import app.base.ViewCallback;

import com.renvenia.model.entity.MyVideoClassListInfo;

import java.util.ArrayList;

public interface MyVideoClassListView extends ViewCallback {
    void showMyVideoClassList(ArrayList<MyVideoClassListInfo> list); // 显示我的视频课程列表
}
