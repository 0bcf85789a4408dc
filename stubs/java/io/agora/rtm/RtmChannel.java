// Stand-in for the Agora RTM SDK (not served): in-process messaging between the RtmClients of this JVM.
package io.agora.rtm;

import java.util.List;
import java.util.function.Consumer;

/**
 * A channel as one client sees it. Members get each other's messages (not their own), joins,
 * leaves and the member count on their own client's callback thread.
 */
public class RtmChannel {
    final RtmClient client;
    private final String channelId;
    private final RtmChannelListener listener;
    /** The member this client joined as, null while not joined. */
    private RtmChannelMember self;
    private boolean released;

    RtmChannel(RtmClient client, String channelId, RtmChannelListener listener) {
        this.client = client;
        this.channelId = channelId;
        this.listener = listener;
    }

    /**
     * Joining completes at once under the hub lock and reaches only the channels of RtmClients in
     * this JVM, while the Agora SDK joins through its servers and reports the result later.
     */
    public void join(ResultCallback<Void> callback) {
        synchronized (RtmHub.class) {
            if (client.userId == null) {
                client.fail(callback, RtmHub.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (released || self != null) {
                client.fail(callback, RtmHub.ERR_FAILURE, released ? "channel released" : "already joined");
                return;
            }
            List<RtmChannel> members = RtmHub.members(channelId);
            final RtmChannelMember joined = new RtmChannelMember(client.userId);
            self = joined;
            members.add(this);
            client.succeed(callback, null);
            for (RtmChannel other : members) {
                if (other != this) {
                    other.post(l -> l.onMemberJoined(joined));
                }
            }
            postCount(members);
        }
    }

    public void leave(ResultCallback<Void> callback) {
        synchronized (RtmHub.class) {
            if (self == null) {
                client.fail(callback, RtmHub.ERR_NOT_JOINED, "not in channel " + channelId);
                return;
            }
            final RtmChannelMember left = self;
            self = null;
            List<RtmChannel> members = RtmHub.members(channelId);
            members.remove(this);
            if (members.isEmpty()) {
                RtmHub.channels.remove(channelId);
            }
            client.succeed(callback, null);
            for (RtmChannel other : members) {
                other.post(l -> l.onMemberLeft(left));
            }
            postCount(members);
        }
    }

    /**
     * No message size is checked in this stub, unlike the Agora service, which refuses a message
     * over its size limit.
     */
    public void sendMessage(RtmMessage message, ResultCallback<Void> callback) {
        synchronized (RtmHub.class) {
            if (self == null) {
                client.fail(callback, RtmHub.ERR_NOT_JOINED, "not in channel " + channelId);
                return;
            }
            final RtmChannelMember from = self;
            for (RtmChannel other : RtmHub.members(channelId)) {
                if (other != this) {
                    final RtmMessage copy = RtmHub.copy(message);
                    other.post(l -> l.onMessageReceived(copy, from));
                }
            }
            client.succeed(callback, null);
        }
    }

    /** Leaves the channel if still joined; the channel can't be joined again. */
    public void release() {
        synchronized (RtmHub.class) {
            if (self != null) {
                leave(null);
            }
            released = true;
        }
    }

    private static void postCount(List<RtmChannel> members) {
        final int count = members.size();
        for (RtmChannel member : members) {
            member.post(l -> l.onMemberCountUpdated(count));
        }
    }

    private void post(final Consumer<RtmChannelListener> event) {
        if (listener != null) {
            client.post(() -> event.accept(listener));
        }
    }
}
