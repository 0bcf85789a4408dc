/*
 * Hides a loading view or shows a load error message.
 */
package app.contract;

import app.base.ViewCallback;

public interface LoadingView extends ViewCallback {
    void hideLoadingView(); // 隐藏加载视图
    void showLoadError(String message); // 显示加载错误
}
