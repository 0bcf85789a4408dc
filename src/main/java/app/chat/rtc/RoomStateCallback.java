/*
 * Reports a room's duration and counter ticks, network loss and waiting state.
 */
package app.chat.rtc;

/**
 * 文件名称: rtc回调
 * 功能描述: rtc回调
 */
public interface RoomStateCallback {
    void onDurationChanged(int duration);
    void onCounterChanged(int count);
    void onNetworkUnavailable();
    void onWait();
}
