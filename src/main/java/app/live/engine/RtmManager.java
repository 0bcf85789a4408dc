/*
 * Joins the current user to one messaging channel and sends text into it. init first queries the
 * user's online status: on success it joins the channel directly, and on failure it fetches a
 * token, logs in with it, then joins. The listeners passed to init are kept in fields and read
 * again by the later callbacks. release clears those fields, so a join still in flight afterwards
 * returns early. sendMessage does nothing until joinChannel has created a channel.
 */
package app.live.engine;

import com.renvenia.model.entity.AgoraTokenInfo;

import app.net.ResultCallback2;
import app.util.LogUtils;
import app.chat.rtc2.AgoraTokenRequester;
import app.chat.rtc2.RtmClientManager;
import app.live.callback.MessageListener;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmMessage;

import java.util.HashSet;
import java.util.Map;

/**
 * 管理RTM频道的登录、加入与消息发送
 */
public class RtmManager {
    public RtmClient client;
    public RtmChannel channel;

    public String channelName;
    public MessageListener listener;
    public RtmChannelListener channelListener;

    public String userId;

    public String tag = "LiveRoom";

    public RtmManager() {
        client = RtmClientManager.getInstance().getClient();
    }

    public void init(String uid, String channelName, MessageListener listener, RtmChannelListener channelListener) {
        // If either listener is null, init returns before storing anything, so no query, login or
        // join happens.
        if (listener == null || channelListener == null)
            return;

        this.listener = listener;
        this.channelListener = channelListener;
        this.channelName = channelName;

        this.userId = uid;

        HashSet<String> peer = new HashSet<>();
        peer.add(userId);

        // The returned status map is not inspected: any successful reply goes straight to
        // joinChannel with the stored fields.
        RtmClientManager.getInstance().getClient().queryPeersOnlineStatus(peer, new ResultCallback<Map<String, Boolean>>() {
            @Override
            public void onSuccess(Map<String, Boolean> stringBooleanMap) {
                joinChannel(RtmManager.this.channelName, RtmManager.this.listener, RtmManager.this.channelListener);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                LogUtils.info(tag, "");
                // A failed status query leads to the token, login and join path instead.
                fetchToken();
            }
        });
    }

    public final void fetchToken() {
        AgoraTokenRequester.requestToken("", "", "", "", new ResultCallback2() {
            @Override
            public void onSuccess(Object data) {
                // The requester's result is cast to AgoraTokenInfo, and only its rtm token is
                // used, together with the userId stored by init.
                AgoraTokenInfo tokenInfo = (AgoraTokenInfo) data;
                login2(tokenInfo.rtm.token, userId);
            }

            @Override
            public void onFailure() {
                if (listener != null)
                    listener.onError("Join channel failed");
            }

            @Override
            public void onError(String msg) {
                if (listener != null)
                    listener.onError(msg);
            }
        });
    }

    public final void login2(String token, String userId) {
        RtmClientManager.getInstance().getClient().login(token, userId, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Joins with the field values current when login finishes, so a release in between
                // makes joinChannel return early.
                joinChannel(channelName, listener, channelListener);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                if (listener != null)
                    listener.onError("" + errorInfo.getErrorDescription());
            }
        });
    }

    public final void joinChannel(String channelId, final MessageListener messageListener, RtmChannelListener listener) {
        // After release (the room has closed) a login that was still on its way joins nothing.
        if (messageListener == null)
            return;
        // createChannel can return null; in that case the failure is reported and the channel
        // field stays null, so sendMessage keeps ignoring calls.
        channel = client.createChannel(channelId, listener);
        if (channel == null) {
            messageListener.onError("Join channel failed");
            return;
        }

        channel.join(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                LogUtils.info(tag, "IM join channel success");
                messageListener.onJoined("rtm");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                LogUtils.error(tag, "IM join channel failed");
                // A join failure is reported twice: once through onJoinFailed with the
                // description, then through onError.
                messageListener.onJoinFailed("", "Join channel failed " + errorInfo.getErrorDescription());
                messageListener.onError("Join channel failed" + errorInfo.getErrorDescription());
            }
        });
    }

    public void sendMessage(String message, boolean silent) {

        RtmMessage rtmMessage = client.createMessage();
        rtmMessage.setText(message);

        // Before a channel exists, or after release, nothing is sent and no callback runs.
        if (channel == null)
            return;

        channel.sendMessage(rtmMessage, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                int error = errorInfo.getErrorCode();
                // Only error codes 1 and 2 reach the listener, and only when silent is false; all
                // other send failures are dropped without notice.
                if (error == 1
                        ||
                        error == 2) {

                    if (listener != null && !silent) {
                        listener.onError("");
                    }
                }
            }
        });
    }

    public void release() {
        if (channel != null) {
            // The channel leaves with no result callback, is released, then set to null so later
            // sends and releases skip it.
            channel.leave(null);
            channel.release();
            channel = null;
        }
        if (listener != null) {
            // Clearing the listener silences pending token, login and send errors and makes a late
            // joinChannel return early.
            listener = null;
        }

        if (channelListener != null) {
            channelListener = null;
        }
    }

}
