/*
 * Sets or hides a refresh state and shows refresh error messages.
 */
package app.contract;

import app.base.ViewCallback;

public interface RefreshView extends ViewCallback {
    void setRefreshing(boolean refreshing); // 设置刷新
    void hideRefresh(); // 隐藏刷新
    void showRefreshError(String message); // 显示刷新错误
}
