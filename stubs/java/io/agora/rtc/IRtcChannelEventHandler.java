// Stand-in for the Agora RTC SDK (not served): engines of this JVM in one channel see each other; no media.
package io.agora.rtc;

/** Events of a channel made by RtcEngine.createRtcChannel, on the engine's callback thread. */
public abstract class IRtcChannelEventHandler {

    public void onChannelWarning(RtcChannel rtcChannel, int warn) {
    }

    public void onChannelError(RtcChannel rtcChannel, int err) {
    }

    public void onJoinChannelSuccess(RtcChannel rtcChannel, int uid, int elapsed) {
    }

    public void onUserJoined(RtcChannel rtcChannel, int uid, int elapsed) {
    }
}
