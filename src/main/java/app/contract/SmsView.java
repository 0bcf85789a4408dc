/*
 * Reports an SMS send or an SMS error, each as a message string.
 */
package app.contract;

import app.base.ViewCallback;

public interface SmsView extends ViewCallback {
    void showSmsSent(String message); // 显示短信发送
    void showSmsError(String message); // 显示短信错误
}
