/*
 * Runs one voice call: an RTC engine carries the audio channel, and an RTM signalling client
 * carries peer messages and call invitations. A caller runs init to subscribe a
 * PeerMessageListener on the shared RtmClientManager, initRtcEngine to build the engine, and
 * bindCallView to attach the RoomActionCallback and take the RTM call manager. Most send results
 * and incoming events are reported through that callView, so it has to be bound before they
 * arrive. Outgoing messages are JSON text, built either by joining strings or with Gson, and every
 * one goes out through sendMessageToPeer. release reverses init and shuts down the engine.
 */
package app.chat.rtc2;

import android.content.Context;

import com.renvenia.model.entity.ChatMsgInfo;
import com.renvenia.model.entity.ChatTimeInfo;
import com.renvenia.model.entity.UserInfo;
import com.renvenia.unit.netease.activity.ChatNewRoomActivity;
import com.google.gson.Gson;

import app.api.AccountHelper;
import app.chat.rtc.RemoteInvitationAdapter;
import app.chat.rtc.RoomActionCallback;
import app.resources.ResourceIds2;
import app.util.AppUtils;
import app.util.BackgroundTasks;
import app.util.LogUtils;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmCallManager;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;

import java.util.List;
import java.util.Map;

public class RtcCallManager {

    /**
     * Null until initRtcEngine succeeds, and null again after release; leaveChannel and
     * joinChannel do nothing while it is null.
     */
    public RtcEngine rtcEngine;
    /**
     * Receives the results of invitations and sends, and incoming peer messages. Set by
     * bindCallView and read without null checks in those callbacks and in onUserOffline, so
     * bindCallView has to run before any of those events arrive.
     */
    public RoomActionCallback callView;
    /**
     * Taken from the shared RTM client in bindCallView; sendInvitation and cancelInvitation do
     * nothing while it is null.
     */
    public RtmCallManager rtmCallManager;
    public RtmClientManager rtmManager;

    /**
     * Registered on the shared RtmClientManager by init and removed by release; it passes incoming
     * peer text on to callView.
     */
    public PeerMessageListener peerListener;
    /**
     * Holds the most recently sent invitation, and cancelInvitation cancels only this one, so a
     * second sendInvitation replaces what a later cancel will target.
     */
    public LocalInvitation localInvitation;
    public Context context;

    /**
     * Only the context is kept; initRtcEngine later reads the app id from its resources.
     */
    public RtcCallManager(Context context) {
        new RtmChannelListener() {
            @Override
            public void onMemberCountUpdated(int i) {

            }

            @Override
            public void onAttributesUpdated(List<RtmChannelAttribute> list) {

            }

            @Override
            public void onMessageReceived(RtmMessage rtmMessage, RtmChannelMember rtmChannelMember) {
                String msg = rtmMessage.getText();
                String fromId = rtmChannelMember.getUserId();
            }

            @Override
            public void onImageMessageReceived(RtmImageMessage rtmImageMessage, RtmChannelMember rtmChannelMember) {
            }

            @Override
            public void onFileMessageReceived(RtmFileMessage rtmFileMessage, RtmChannelMember rtmChannelMember) {

            }

            @Override
            public void onMemberJoined(RtmChannelMember rtmChannelMember) {

            }

            @Override
            public void onMemberLeft(RtmChannelMember rtmChannelMember) {

            }
        };
        this.context = context;
    }

    /**
     * Fetches the process-wide RtmClientManager. Its init must already have created the RTM
     * client, because every send method here calls getClient on it.
     */
    public void init() {
        rtmManager = RtmClientManager.getInstance();
        peerListener = new PeerMessageListener();
        rtmManager.addListener(peerListener);
    }

    /**
     * Creates the engine with an event handler, then sets a communication channel profile, the
     * speakerphone as the default audio route and the default audio profile. Any exception during
     * this setup is rethrown as a RuntimeException whose message does not include the original
     * exception.
     */
    public void initRtcEngine() {
        try {
            // The app id comes from the context's resources here, while RtmClientManager reads its
            // own from the application object.
            String appId = context.getResources().getString(ResourceIds2.agora_app_id);
            rtcEngine = RtcEngine.create(AppUtils.getContext(), appId, new IRtcEngineEventHandler() {
                @Override
                public void onWarning(int warn) {
                    super.onWarning(warn);
                }

                @Override
                public void onError(int err) {
                    super.onError(err);
                    LogUtils.error(err + "");
                }

                @Override
                public void onLeaveChannel(RtcStats stats) {
                    super.onLeaveChannel(stats);
                }

                @Override
                public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
                    super.onRejoinChannelSuccess(channel, uid, elapsed);
                }

                @Override
                public void onRtmpStreamingStateChanged(String url, int state, int errCode) {
                    super.onRtmpStreamingStateChanged(url, state, errCode);
                    LogUtils.error(state + ",error:" + errCode);
                }

                @Override
                public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                    super.onJoinChannelSuccess(channel, uid, elapsed);
                }

                @Override
                public void onUserOffline(int uid, int reason) {
                    super.onUserOffline(uid, reason);
                    LogUtils.error(reason + ",uid:" + uid);
                    // Offline reason 2 is ignored; for any other reason the uid is passed to
                    // callView.onSpeakerChanged.
                    if (reason != 2) {
                        callView.onSpeakerChanged(uid);
                    }
                }

                @Override
                public void onNetworkTypeChanged(int type) {
                    super.onNetworkTypeChanged(type);
                }
            });

            rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION);
            rtcEngine.setDefaultAudioRoutetoSpeakerphone(true);
            rtcEngine.setAudioProfile(Constants.AUDIO_PROFILE_DEFAULT,
                    Constants.AUDIO_SCENARIO_DEFAULT);
        } catch (Exception e) {
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n不能继续进行了");
        }
    }

    /**
     * Stores the callback and installs a new event listener on the RTM call manager. The shared
     * RTM client must exist by then, since getClient is dereferenced directly. Calling this again
     * replaces both the callback and the listener.
     */
    public void bindCallView(RoomActionCallback callBacks) {
        this.callView = callBacks;
        rtmCallManager = RtmClientManager.getInstance().getClient().getRtmCallManager();
        rtmCallManager.setEventListener(new RemoteInvitationAdapter() {

            // Each peer response to our invitation is mapped to a callView method: accepted goes
            // to onCallEnd and refused goes to onMicOn. Delivery to the peer only updates the
            // status, and failure or cancellation does nothing.
            @Override
            public void onLocalInvitationAccepted(LocalInvitation localInvitation, String content) {
                updateStatus("");
                callView.onCallEnd();
            }

            @Override
            public void onLocalInvitationRefused(LocalInvitation localInvitation, String content) {
                updateStatus("");
                callView.onMicOn();
            }

            @Override
            public void onLocalInvitationReceivedByPeer(LocalInvitation localInvitation) {
                updateStatus("");
            }

            @Override
            public void onLocalInvitationFailure(LocalInvitation localInvitation, int errorCode) {

            }

            @Override
            public void onLocalInvitationCanceled(LocalInvitation localInvitation) {

            }
        });
    }

    public void leaveChannel() {
        if (null != rtcEngine) {
            rtcEngine.leaveChannel();
        }
    }

    /**
     * Creates an invitation for peer id, stores it in localInvitation so it can be cancelled
     * later, and sends it. On failure, callView receives the error text and then onCallReset.
     */
    public void sendInvitation(String id, String msg) {
        if (rtmCallManager == null) return;
        localInvitation = rtmCallManager.createLocalInvitation(id);

        // msg is inserted without quotes, so it must already be a JSON value: msg 42 with version
        // name v produces {"cid":42,"version":"v"}.
        String message = "{\"cid\":" + msg + ",\"version\":\"" + AppUtils.getVersionName() + "\"}";
        localInvitation.setContent(message);
        rtmCallManager.sendLocalInvitation(localInvitation, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                updateStatus("");
                LogUtils.error("");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                callView.onPeerStatus(errorInfo.toString() + "");
                callView.onCallReset();
            }
        });
    }

    /**
     * Joins using the current user's uid parsed as an int, so a non-numeric uid throws
     * NumberFormatException before any join happens. The return code from joinChannel is only
     * passed to updateStatus and logged.
     */
    public void joinChannel(String token, String channel) {
        if (rtcEngine == null) return;
        int uid = Integer.parseInt(AccountHelper.getInstance().getCurrentUser().uid);
        int ret = rtcEngine.joinChannel(token, channel, "Extra Optional Data", uid);
        updateStatus(ret + "");
        LogUtils.error("进入频道号成功:" + ret);
    }

    /**
     * Cancels the stored invitation, and on success passes the caller's status to callView
     * unchanged. Nothing happens if no invitation has been sent or if bindCallView has not run.
     */
    public void cancelInvitation(ChatNewRoomActivity.CancelStatus status) {
        if (rtmCallManager != null && localInvitation != null) {
            rtmCallManager.cancelLocalInvitation(localInvitation, new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    updateStatus("");
                    callView.onCancelStatus(status);
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    updateStatus(errorInfo.toString());
                }
            });
        }
    }

    /**
     * uid and data are inserted as raw text: uid 7 with data [1] produces
     * {"cid":7,"type":"QUESTION_IMG","data":[1]}, so data must already be valid JSON.
     */
    public void sendQuestionImage(String uid, String toId, String data) {
        String msg = "{\"cid\":" + uid + ",\"type\":\"QUESTION_IMG\",\"data\":" + data + "}";
        RtmMessage message = RtmClientManager.getInstance().getClient().createMessage();
        message.setText(msg);
        sendPeerMessage(toId, message);
    }

    /**
     * Builds {"cid":uid,"type":type} with type quoted and uid left raw, and reports the result
     * only to updateStatus. sendTypedMessage and sendTypedPeerMessage build the same text but
     * report the result through callView.
     */
    public void sendSignal(String uid, String toId, String type) {
        String msg = "{\"cid\":" + uid + ",\"type\":\"" + type + "\"}";
        RtmMessage message = RtmClientManager.getInstance().getClient().createMessage();
        message.setText(msg);
        sendPeerMessage(toId, message);
    }

    /**
     * Stamps the message with the current time in whole seconds (12345 ms becomes "12"), then
     * serialises it with the caller's Gson instance.
     */
    public void sendChatTime(Gson gson, String toId, ChatTimeInfo baseMsg) {
        baseMsg.setMsgTime(String.valueOf(System.currentTimeMillis() / 1000));
        String msg = gson.toJson(baseMsg);
        RtmMessage message = RtmClientManager.getInstance().getClient().createMessage();
        message.setText(msg);
        sendPeerMessage(toId, message);
    }

    /**
     * Wraps the text in a ChatMsgInfo of kind text, fills in the sender's id, name, degree and
     * icon from the current user, and sends the Gson JSON of that object.
     */
    public void sendChatMessage(Gson gson, String toId, String msg) {
        ChatMsgInfo msgInfo = new ChatMsgInfo("text");
        UserInfo currentUser = AccountHelper.getInstance().getCurrentUser();
        msgInfo.setMsg(msg);
        msgInfo.setToId(toId);
        msgInfo.setFromId(currentUser.uid);
        msgInfo.info.setName(currentUser.name);
        msgInfo.info.setDid(currentUser.degree);
        msgInfo.info.setIcon(currentUser.icon);
        msg = gson.toJson(msgInfo);
        LogUtils.error(msg);
        RtmMessage message = RtmClientManager.getInstance().getClient().createMessage();
        message.setText(msg);
        sendPeerMessage(toId, message);
    }

    /**
     * Sends the same text as sendSignal, but through sendPeerMessageWithCallback.
     */
    public void sendTypedMessage(String uid, String toId, String type) {
        String msg = "{\"cid\":" + uid + ",\"type\":\"" + type + "\"}";
        RtmMessage message = RtmClientManager.getInstance().getClient().createMessage();
        message.setText(msg);
        sendPeerMessageWithCallback(toId, message);
    }

    /**
     * Sends the same text as sendSignal, but through sendPeerMessageWithResult.
     */
    public void sendTypedPeerMessage(String uid, String toId, String type) {
        String msg = "{\"cid\":" + uid + ",\"type\":\"" + type + "\"}";
        RtmMessage message = RtmClientManager.getInstance().getClient().createMessage();
        message.setText(msg);
        sendPeerMessageWithResult(toId, message);
    }

    /**
     * The result goes only to updateStatus: an empty string on success, or the numeric error code
     * as text on failure.
     */
    public final void sendPeerMessage(String toId, RtmMessage message) {
        RtmClientManager.getInstance().getClient().sendMessageToPeer(toId, message, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                updateStatus("");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                int code = errorInfo.getErrorCode();
                updateStatus(code + "");
            }
        });
    }

    /**
     * Success calls callView.onStartCall; failure passes the RTM error code to
     * callView.onVolumeChanged.
     */
    public final void sendPeerMessageWithCallback(String toId, RtmMessage message) {
        RtmClientManager.getInstance().getClient().sendMessageToPeer(toId, message, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                callView.onStartCall();
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                int code = errorInfo.getErrorCode();
                callView.onVolumeChanged(code);
            }
        });
    }

    /**
     * Success calls callView.onMicOff; failure passes the RTM error code to
     * callView.onRoleChanged.
     */
    public final void sendPeerMessageWithResult(String toId, RtmMessage message) {
        RtmClientManager.getInstance().getClient().sendMessageToPeer(toId, message, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                callView.onMicOff();
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                int code = errorInfo.getErrorCode();
                callView.onRoleChanged(code);
            }
        });
    }

    /**
     * cid and the current uid are both inserted raw: cid 5 with uid 9 produces
     * {"type":"CALL_TIMEOUT","cid":5,"uid":9}.
     */
    public void sendCallTimeout(String id, String cid) {
        String currentUid = AccountHelper.getInstance().getCurrentUser().uid;
        String msg = "{\"type\":\"CALL_TIMEOUT\",\"cid\":" + cid + ",\"uid\":" + currentUid + "}";
        RtmMessage message = RtmClientManager.getInstance().getClient().createMessage();
        message.setText(msg);
        sendPeerMessage(id, message);
    }

    /**
     * Unsubscribes the peer listener, leaves the channel, destroys the engine on a background
     * thread and clears the field. Leaving comes first so the channel is exited before the engine
     * is destroyed.
     */
    public void release() {
        if (rtmManager != null) {
            rtmManager.removeListener(peerListener);
        }
        try {
            leaveChannel();
            BackgroundTasks.runInBackground(new Runnable() {
                public void run() {
                    RtcEngine.destroy();
                }
            });
        } catch (Exception e) {
        }
        if (null != rtcEngine) {
            rtcEngine = null;
        }
    }

    public final void updateStatus(final String msg) {
    }


    /**
     * Receives RTM events fanned out by RtmClientManager. Only text messages are acted on: the raw
     * text is passed to updateStatus and to callView.onPeerMessage.
     */
    public class PeerMessageListener implements RtmClientListener {

        @Override
        public void onConnectionStateChanged(int state, int reason) {

        }

        @Override
        public void onMessageReceived(RtmMessage rtmMessage, String peerId) {
            updateStatus(rtmMessage.getText());
            callView.onPeerMessage(rtmMessage.getText());
        }

        @Override
        public void onImageMessageReceivedFromPeer(RtmImageMessage rtmImageMessage, String peerId) {

        }

        @Override
        public void onFileMessageReceivedFromPeer(RtmFileMessage rtmFileMessage, String peerId) {

        }

        @Override
        public void onMediaUploadingProgress(RtmMediaOperationProgress rtmMediaOperationProgress, long requestId) {

        }

        @Override
        public void onMediaDownloadingProgress(RtmMediaOperationProgress rtmMediaOperationProgress, long requestId) {

        }

        @Override
        public void onTokenExpired() {

        }

        @Override
        public void onPeersOnlineStatusChanged(Map<String, Integer> peersStatus) {

        }
    }
}
