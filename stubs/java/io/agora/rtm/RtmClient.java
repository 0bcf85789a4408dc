// Stand-in for the Agora RTM SDK (not served): in-process messaging between the RtmClients of this JVM.
package io.agora.rtm;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One user's connection to the in-process hub. Every callback (listener and ResultCallback) runs
 * on this client's own callback thread, in the order the events happened.
 */
public class RtmClient {
    private static final AtomicInteger count = new AtomicInteger();

    private final RtmClientListener listener;
    private final ExecutorService callbackThread;
    private final RtmCallManager callManager;
    /** The id this client is logged in under, null while logged out. */
    String userId;

    private RtmClient(RtmClientListener listener) {
        this.listener = listener;
        final String name = "rtm-callbacks-" + count.incrementAndGet();
        callbackThread = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, name);
            thread.setDaemon(true);
            return thread;
        });
        callManager = new RtmCallManager(this);
    }

    /**
     * Context and appId are ignored, so every client of the JVM can reach every other whatever its
     * app id, while the Agora SDK uses the app id to reach its servers and keeps projects apart.
     */
    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) {
        return new RtmClient(listener);
    }

    /**
     * The token is not checked in this stub, unlike the Agora service, which can refuse a login
     * whose token is invalid or expired. Only an empty user id is refused here, while the Agora
     * SDK also applies length and character rules to user ids.
     */
    public void login(String token, String userId, ResultCallback<Void> callback) {
        synchronized (RtmHub.class) {
            if (TextUtils.isEmpty(userId)) {
                fail(callback, RtmHub.ERR_INVALID_ARGUMENT, "empty user id");
                return;
            }
            if (this.userId != null) {
                fail(callback, RtmHub.ERR_FAILURE, "already logged in as " + this.userId);
                return;
            }
            // The same id logging in elsewhere ends the older session.
            RtmClient older = RtmHub.online.get(userId);
            if (older != null) {
                older.endSession();
                older.postState(RtmHub.STATE_ABORTED, RtmHub.REASON_REMOTE_LOGIN);
            }
            this.userId = userId;
            RtmHub.online.put(userId, this);
            postState(RtmHub.STATE_CONNECTING, RtmHub.REASON_LOGIN);
            postState(RtmHub.STATE_CONNECTED, RtmHub.REASON_LOGIN_SUCCESS);
            succeed(callback, null);
            List<String[]> kept = RtmHub.offline.remove(userId);
            if (kept != null) {
                for (String[] fromAndText : kept) {
                    deliver(fromAndText[0], fromAndText[1]);
                }
            }
        }
    }

    public void logout(ResultCallback<Void> callback) {
        synchronized (RtmHub.class) {
            if (userId == null) {
                fail(callback, RtmHub.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            endSession();
            postState(RtmHub.STATE_DISCONNECTED, RtmHub.REASON_LOGOUT);
            succeed(callback, null);
        }
    }

    public RtmMessage createMessage() {
        return new RtmMessage();
    }

    public void sendMessageToPeer(String peerId, RtmMessage message, ResultCallback<Void> callback) {
        sendMessageToPeer(peerId, message, null, callback);
    }

    public void sendMessageToPeer(String peerId, RtmMessage message, SendMessageOptions options,
                                  ResultCallback<Void> callback) {
        synchronized (RtmHub.class) {
            if (userId == null) {
                fail(callback, RtmHub.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (TextUtils.isEmpty(peerId) || message == null) {
                fail(callback, RtmHub.ERR_INVALID_ARGUMENT, "no peer id or message");
                return;
            }
            RtmClient peer = RtmHub.online.get(peerId);
            if (peer != null) {
                peer.deliver(userId, message.getText());
                succeed(callback, null);
            } else if (options != null && options.enableOfflineMessaging) {
                List<String[]> kept = RtmHub.offline.get(peerId);
                if (kept == null) {
                    kept = new ArrayList<>();
                    RtmHub.offline.put(peerId, kept);
                }
                kept.add(new String[]{userId, message.getText()});
                fail(callback, RtmHub.ERR_CACHED_BY_SERVER, peerId + " is offline, message kept");
            } else {
                fail(callback, RtmHub.ERR_PEER_UNREACHABLE, peerId + " is offline");
            }
        }
    }

    public void queryPeersOnlineStatus(Set<String> peerIds, ResultCallback<Map<String, Boolean>> callback) {
        synchronized (RtmHub.class) {
            if (userId == null) {
                fail(callback, RtmHub.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            Map<String, Boolean> status = new HashMap<>();
            for (String peerId : peerIds) {
                status.put(peerId, RtmHub.online.containsKey(peerId));
            }
            succeed(callback, status);
        }
    }

    /** Returns null for an empty channel id. Joining needs a login. */
    public RtmChannel createChannel(String channelId, RtmChannelListener listener) {
        // Only an empty id gives null here; the Agora SDK also refuses channel ids that break its
        // length and character rules.
        if (TextUtils.isEmpty(channelId)) {
            return null;
        }
        return new RtmChannel(this, channelId, listener);
    }

    public RtmCallManager getRtmCallManager() {
        return callManager;
    }

    /** Leaves every channel, fails open invitations and goes offline. Called under the hub lock. */
    private void endSession() {
        for (List<RtmChannel> members : new ArrayList<>(RtmHub.channels.values())) {
            for (RtmChannel channel : new ArrayList<>(members)) {
                if (channel.client == this) {
                    channel.leave(null);
                }
            }
        }
        for (RtmHub.Call call : new ArrayList<>(RtmHub.calls)) {
            if (call.caller == this) {
                RtmHub.calls.remove(call);
                call.callee.getRtmCallManager().postRemoteFailure(call.remote, RtmHub.INVITATION_ERR_PEER_OFFLINE);
            } else if (call.callee == this) {
                RtmHub.calls.remove(call);
                call.caller.getRtmCallManager().postLocalFailure(call.local, RtmHub.INVITATION_ERR_PEER_OFFLINE);
            }
        }
        RtmHub.online.remove(userId);
        userId = null;
    }

    private void deliver(final String fromId, String text) {
        final RtmMessage message = new RtmMessage();
        message.setText(text);
        if (listener != null) {
            post(() -> listener.onMessageReceived(message, fromId));
        }
    }

    private void postState(final int state, final int reason) {
        if (listener != null) {
            post(() -> listener.onConnectionStateChanged(state, reason));
        }
    }

    void post(Runnable callback) {
        callbackThread.execute(callback);
    }

    <T> void succeed(final ResultCallback<T> callback, final T result) {
        if (callback != null) {
            post(() -> callback.onSuccess(result));
        }
    }

    void fail(final ResultCallback<?> callback, int code, String description) {
        if (callback != null) {
            final ErrorInfo error = new ErrorInfo(code, description);
            post(() -> callback.onFailure(error));
        }
    }
}
