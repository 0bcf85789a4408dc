/*
 * Callbacks a screen implements to receive RTC engine events. They cover errors, users joining or
 * going offline, its own join result, remote video state and size changes, and the stats objects
 * defined by IRtcEngineEventHandler.
 */
package app.live.engine;

import io.agora.rtc.IRtcEngineEventHandler;

public interface RtcEventListener {

    void onError(int err);

    void onUserJoined(int uid, int elapsed);

    void onJoinChannelSuccess(String channel, int uid,
                              int elapsed);

    void onUserOffline(int uid, int reason);

    void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats stats);

    void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats stats);

    void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats);

    void onRtcStats(IRtcEngineEventHandler.RtcStats stats);

    void onLastmileProbeResult(IRtcEngineEventHandler.LastmileProbeResult result);

    void onRemoteVideoStateChanged(int uid, int state, int reason);

    void onVideoSizeChanged(int uid, int width, int height,
                            int rotation);
}
