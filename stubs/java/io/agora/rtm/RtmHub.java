// Stand-in for the Agora RTM SDK (not served): in-process messaging between the RtmClients of this JVM.
package io.agora.rtm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What every RtmClient of the JVM shares. Guarded by the class lock: synchronized (RtmHub.class). */
final class RtmHub {
    // Error codes of this stand-in (ErrorInfo.getErrorCode()).
    static final int ERR_FAILURE = 1;
    static final int ERR_PEER_UNREACHABLE = 3;
    static final int ERR_CACHED_BY_SERVER = 4;
    static final int ERR_INVALID_ARGUMENT = 101;
    static final int ERR_NOT_LOGGED_IN = 102;
    static final int ERR_NOT_JOINED = 103;
    // onLocalInvitationFailure / onRemoteInvitationFailure code: the other side is offline.
    static final int INVITATION_ERR_PEER_OFFLINE = 4;

    // onConnectionStateChanged(state, reason) values.
    static final int STATE_DISCONNECTED = 1;
    static final int STATE_CONNECTING = 2;
    static final int STATE_CONNECTED = 3;
    static final int STATE_ABORTED = 5;
    static final int REASON_LOGIN = 1;
    static final int REASON_LOGIN_SUCCESS = 2;
    static final int REASON_REMOTE_LOGIN = 7;
    static final int REASON_LOGOUT = 8;

    /** Logged-in clients by user id. */
    static final Map<String, RtmClient> online = new HashMap<>();
    /** Joined channels by channel id. */
    static final Map<String, List<RtmChannel>> channels = new HashMap<>();
    /** Texts kept for offline peers: peer id to {from id, text} pairs. */
    static final Map<String, List<String[]>> offline = new HashMap<>();
    /** Invitations sent and not yet answered, canceled or failed. */
    static final List<Call> calls = new ArrayList<>();

    static final class Call {
        final LocalInvitation local;
        final RemoteInvitation remote;
        final RtmClient caller;
        final RtmClient callee;

        Call(LocalInvitation local, RemoteInvitation remote, RtmClient caller, RtmClient callee) {
            this.local = local;
            this.remote = remote;
            this.caller = caller;
            this.callee = callee;
        }
    }

    private RtmHub() {
    }

    static List<RtmChannel> members(String channelId) {
        List<RtmChannel> list = channels.get(channelId);
        if (list == null) {
            list = new ArrayList<>();
            channels.put(channelId, list);
        }
        return list;
    }

    static RtmMessage copy(RtmMessage message) {
        RtmMessage copy = new RtmMessage();
        copy.setText(message.getText());
        return copy;
    }
}
