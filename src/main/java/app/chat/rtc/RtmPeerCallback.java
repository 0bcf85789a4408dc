package app.chat.rtc;

/**
 * 文件名称: chat回调，教师id或者学生id
 * 功能描述: chat回调，教师id或者学生id
 */
public interface RtmPeerCallback {
    //离开
    void onPeerLeft(String peerId);
    //加入
    void onPeerJoined(String peerId);
}
