/*
 * Single callback that delivers a ProfileInfo for display.
 */
package app.contract;

import app.base.ViewCallback;

import com.renvenia.model.entity.ProfileInfo;

public interface ProfileSummaryView extends ViewCallback {
    void showProfileSummary(ProfileInfo info); // 显示个人信息摘要
}
