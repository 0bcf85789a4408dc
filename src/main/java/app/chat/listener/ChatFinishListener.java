package app.chat.listener;

import app.base.ViewCallback;

/**
 * 文件名称: 结束页面listener
 * 功能描述: 结束页面的回调
 */
public interface ChatFinishListener extends ViewCallback {
    /**
     * Signals that the finish page is done; carries no data.
     */
    void onFinished();
}
