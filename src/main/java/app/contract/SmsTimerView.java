/*
 * Single no-argument callback for the end of an SMS countdown.
 */
package app.contract;

import app.base.ViewCallback;

public interface SmsTimerView extends ViewCallback {
    void onSmsTimerFinish(); //  短信倒计时结束回调
}
