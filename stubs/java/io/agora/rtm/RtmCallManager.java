// Stand-in for the Agora RTM SDK (not served): in-process messaging between the RtmClients of this JVM.
package io.agora.rtm;

import java.util.function.Consumer;

/**
 * Call invitations between logged-in clients: the callee's listener gets the RemoteInvitation
 * events, the caller's the LocalInvitation ones, each on its own client's callback thread.
 */
public class RtmCallManager {
    private final RtmClient client;
    private volatile RtmCallEventListener listener;

    RtmCallManager(RtmClient client) {
        this.client = client;
    }

    public void setEventListener(RtmCallEventListener listener) {
        this.listener = listener;
    }

    public LocalInvitation createLocalInvitation(String calleeId) {
        return new LocalInvitation(calleeId);
    }

    /** Succeeds once sent; an offline callee then shows as onLocalInvitationFailure. */
    public void sendLocalInvitation(final LocalInvitation invitation, ResultCallback<Void> callback) {
        // Open invitations never expire here, unlike the RTM SDK, which fails an unanswered
        // invitation with an expiry error.
        synchronized (RtmHub.class) {
            if (client.userId == null) {
                client.fail(callback, RtmHub.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (invitation == null || invitation.calleeId == null) {
                client.fail(callback, RtmHub.ERR_INVALID_ARGUMENT, "no invitation or callee");
                return;
            }
            if (find(invitation, null) != null) {
                client.fail(callback, RtmHub.ERR_FAILURE, "invitation already sent");
                return;
            }
            client.succeed(callback, null);
            RtmClient callee = RtmHub.online.get(invitation.calleeId);
            if (callee == null) {
                postLocalFailure(invitation, RtmHub.INVITATION_ERR_PEER_OFFLINE);
                return;
            }
            final RemoteInvitation remote = new RemoteInvitation(client.userId, invitation.content);
            RtmHub.calls.add(new RtmHub.Call(invitation, remote, client, callee));
            callee.getRtmCallManager().post(l -> l.onRemoteInvitationReceived(remote));
            post(l -> l.onLocalInvitationReceivedByPeer(invitation));
        }
    }

    public void cancelLocalInvitation(final LocalInvitation invitation, ResultCallback<Void> callback) {
        synchronized (RtmHub.class) {
            final RtmHub.Call call = find(invitation, null);
            if (call == null || call.caller != client) {
                client.fail(callback, RtmHub.ERR_FAILURE, "no open invitation to cancel");
                return;
            }
            RtmHub.calls.remove(call);
            client.succeed(callback, null);
            call.callee.getRtmCallManager().post(l -> l.onRemoteInvitationCanceled(call.remote));
            post(l -> l.onLocalInvitationCanceled(invitation));
        }
    }

    public void acceptRemoteInvitation(final RemoteInvitation invitation, ResultCallback<Void> callback) {
        answer(invitation, true, callback);
    }

    public void refuseRemoteInvitation(final RemoteInvitation invitation, ResultCallback<Void> callback) {
        answer(invitation, false, callback);
    }

    private void answer(final RemoteInvitation invitation, final boolean accept, ResultCallback<Void> callback) {
        synchronized (RtmHub.class) {
            final RtmHub.Call call = find(null, invitation);
            if (call == null || call.callee != client) {
                client.fail(callback, RtmHub.ERR_FAILURE, "no open invitation to answer");
                return;
            }
            RtmHub.calls.remove(call);
            client.succeed(callback, null);
            if (accept) {
                post(l -> l.onRemoteInvitationAccepted(invitation));
                // The response is always empty here, unlike the RTM SDK, where the callee can set
                // one on the RemoteInvitation before answering.
                call.caller.getRtmCallManager().post(l -> l.onLocalInvitationAccepted(call.local, ""));
            } else {
                post(l -> l.onRemoteInvitationRefused(invitation));
                call.caller.getRtmCallManager().post(l -> l.onLocalInvitationRefused(call.local, ""));
            }
        }
    }

    private static RtmHub.Call find(LocalInvitation local, RemoteInvitation remote) {
        for (RtmHub.Call call : RtmHub.calls) {
            if ((local != null && call.local == local) || (remote != null && call.remote == remote)) {
                return call;
            }
        }
        return null;
    }

    void postLocalFailure(final LocalInvitation invitation, final int code) {
        post(l -> l.onLocalInvitationFailure(invitation, code));
    }

    void postRemoteFailure(final RemoteInvitation invitation, final int code) {
        post(l -> l.onRemoteInvitationFailure(invitation, code));
    }

    /** The listener is read when the event runs, so one set later still gets it. */
    private void post(final Consumer<RtmCallEventListener> event) {
        client.post(() -> {
            RtmCallEventListener current = listener;
            if (current != null) {
                event.accept(current);
            }
        });
    }
}
