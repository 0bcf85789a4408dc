/*
 * Receives UnreadMessageInfo, an int unread count, a ProfileInfo, or a no-profile-data signal.
 */
package app.contract;

import app.base.ViewCallback;

import com.renvenia.model.entity.ProfileInfo;
import com.renvenia.model.entity.UnreadMessageInfo;

public interface UnreadMessageView extends ViewCallback {
    void showUnreadMessages(UnreadMessageInfo info); // 显示未读消息
    void showUnreadCount(int count); // 显示未读消息数量
    void showProfile(ProfileInfo profile); // 显示个人信息
    void showProfileEmpty(); // 显示个人信息为空（无数据）
}
