/*
 * Has a no-argument loading signal and a callback delivering LiveLessonsDetailInfo.
 */
package app.contract;

import app.base.ViewCallback;

import com.renvenia.model.entity.LiveLessonsDetailInfo;

public interface LiveLessonsDetailView extends ViewCallback {
    void showLoading();

    void showLiveLessonsDetail(LiveLessonsDetailInfo info); // 显示直播课程详情
}
