/*
 * Callback contract through which the chat room's call logic reports the call's lifecycle,
 * microphone, speaker and volume changes, and peer messages or status to the screen.
 */
package app.chat.rtc;

import com.renvenia.unit.netease.activity.ChatNewRoomActivity;

/**
 * 文件名称: chat中的主要回调接口
 * 功能描述: chat中的主要回调接口
 */
public interface RoomActionCallback {
    void onStartCall();
    void onMicOn();
    void onMicOff();
    void onSpeakerChanged(int state);
    void onCancelStatus(ChatNewRoomActivity.CancelStatus cancelStatus);
    void onVolumeChanged(int volume);
    void onPeerMessage(String message);
    void onRoleChanged(int roleString);
    void onPeerStatus(String statusString);
    void onCallReset();
    void onCallEnd();
}
