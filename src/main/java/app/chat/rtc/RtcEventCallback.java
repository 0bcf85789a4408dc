package app.chat.rtc;

/**
 * 文件名称: rtc中的回调接口
 * 功能描述: rtc中的回调接口
 */
public interface RtcEventCallback {
    //用户刚离开
    void onUserOffline(int uid);
    //消息从服务器接收
    void onMessageReceived(String message);
    /**
     * Receives the RTC uid of a remote user who joined.
     */
    void onUserJoined(int uid);
}
