// Stand-in for the Agora RTC SDK (not served): engines of this JVM in one channel see each other; no media.
package io.agora.rtc;

/**
 * Engine events, all no-ops here; they run on the engine's callback thread. The stand-in fires
 * onJoinChannelSuccess, onLeaveChannel, onUserJoined and onUserOffline; the others exist for
 * handlers that forward them.
 */
public abstract class IRtcEngineEventHandler {

    public static class RtcStats {
        public int users;
        public int txVideoKBitRate;
        public int rxVideoKBitRate;
        public int txAudioKBitRate;
        public int rxAudioKBitRate;
        public int lastmileDelay;
        public double cpuAppUsage;
        public double cpuTotalUsage;
        public int txPacketLossRate;
        public int rxPacketLossRate;
    }

    public static class LocalVideoStats {
        public int sentFrameRate;
    }

    public static class RemoteVideoStats {
        public int uid;
        public int width;
        public int height;
        public int decoderOutputFrameRate;
        public int delay;
    }

    public static class RemoteAudioStats {
        public int uid;
        public int networkTransportDelay;
        public int jitterBufferDelay;
        public int audioLossRate;
        public int quality;
    }

    public static class LastmileProbeResult {
    }

    public void onWarning(int warn) {
    }

    public void onError(int err) {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onNetworkTypeChanged(int type) {
    }

    public void onRtmpStreamingStateChanged(String url, int state, int errCode) {
    }

    public void onRtcStats(RtcStats stats) {
    }

    public void onLocalVideoStats(LocalVideoStats stats) {
    }

    public void onRemoteVideoStats(RemoteVideoStats stats) {
    }

    public void onRemoteAudioStats(RemoteAudioStats stats) {
    }

    public void onLastmileProbeResult(LastmileProbeResult result) {
    }

    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
    }

    public void onVideoSizeChanged(int uid, int width, int height, int rotation) {
    }
}
