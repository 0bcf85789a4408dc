/*
 * Two-way contract: the view receives user data, updates and messages, supplies a token back
 * through getToken, and takes calls to clear user data and to log out.
 */
package app.contract;

import app.base.ViewCallback;

import com.renvenia.model.entity.UserInfo;

public interface UserInfoView extends ViewCallback {
    void showUserInfo(UserInfo info); // 显示用户信息
    String getToken(); // 获取token
    void showUserMessage(String message); // 显示用户消息
    void showUserUpdate(UserInfo info); // 显示用户更新信息
    void showUserError(); // 显示用户错误
    void clearUserData(); // 清除用户数据
    void onLogout(); // 退出登录
}
