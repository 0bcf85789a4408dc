/*
 * Shows or hides ForceShowInfo and UserNewnInfo content, signals an empty news state, and reports
 * when the forced display is dismissed.
 */
package app.contract;

import app.base.ViewCallback;

import com.renvenia.model.entity.ForceShowInfo;
import com.renvenia.model.entity.UserNewnInfo;

public interface ForceShowView extends ViewCallback {
    void showForceShow(ForceShowInfo info); // 展示强制展示信息
    void showUserNews(UserNewnInfo info); // 显示用户新闻
    void hideForceShow(); // 隐藏强制展示信息
    void hideNews(); // 隐藏新闻
    void showNewsEmpty(); // 显示新闻为空（无数据）
    void onForceShowDismiss(); // 强制展示信息被关闭
}
