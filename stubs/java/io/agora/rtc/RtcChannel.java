// Stand-in for the Agora RTC SDK (not served): engines of this JVM in one channel see each other; no media.
package io.agora.rtc;

import io.agora.rtc.models.ChannelMediaOptions;

/** A further channel of an engine; its events go to its own handler on the engine's callback thread. */
public class RtcChannel {
    private final RtcEngine engine;
    private final String channelId;
    private IRtcChannelEventHandler handler;
    private int clientRole;
    private RtcHub.Member joined;

    RtcChannel(RtcEngine engine, String channelId) {
        this.engine = engine;
        this.channelId = channelId;
    }

    public synchronized void setRtcChannelEventHandler(IRtcChannelEventHandler handler) {
        this.handler = handler;
    }

    public synchronized int setClientRole(int role) {
        clientRole = role;
        return 0;
    }

    /** uid 0 gets a uid picked here. Returns 0, or a negative error code. */
    public synchronized int joinChannel(String token, String optionalInfo, int uid, ChannelMediaOptions options) {
        if (joined != null) {
            return RtcHub.ERR_JOIN_CHANNEL_REJECTED;
        }
        final int myUid = RtcHub.pickUid(uid);
        final IRtcChannelEventHandler h = handler;
        joined = new RtcHub.Member(channelId, myUid) {
            @Override
            void userJoined(int otherUid) {
                if (h != null) {
                    engine.run(() -> h.onUserJoined(RtcChannel.this, otherUid, elapsed()));
                }
            }

            @Override
            void userOffline(int otherUid, int reason) {
                // The callers handle no user-offline event for these channels.
            }
        };
        if (h != null) {
            engine.run(() -> h.onJoinChannelSuccess(RtcChannel.this, myUid, 0));
        }
        RtcHub.join(joined);
        return 0;
    }

    public synchronized int leaveChannel() {
        if (joined != null) {
            RtcHub.leave(joined);
            joined = null;
        }
        return 0;
    }

    /** Leaves if still joined; the channel is not used again. */
    public synchronized int destroy() {
        return leaveChannel();
    }
}
