/*
 * Wraps one Agora RTC engine and the shared RTM client for a chat call. init creates and
 * configures the engine, and joinChannel enters a channel under the current user's numeric uid.
 * bindRtmListener registers an inner listener on the RtmClientManager singleton. Engine events for
 * users leaving or joining, and the text of every incoming RTM peer message, go to the single
 * RtcEventCallback stored by init, so init must run before the other methods. Chat and question
 * messages are built as JSON text and sent peer to peer. release undoes the listener, the channel
 * and the engine.
 */
package app.chat.rtc2;

import android.content.Context;

import com.renvenia.model.entity.ChatMsgInfo;
import com.renvenia.model.entity.UserInfo;
import com.google.gson.Gson;

import app.api.AccountHelper;
import app.resources.ResourceIds2;
import app.chat.rtc.RtcEventCallback;
import app.util.AppUtils;
import app.util.BackgroundTasks;
import app.util.LogUtils;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;

import java.util.Map;

/**
 * 文件名称: Rtc连接管理类
 * 功能描述: 加入频道，rtm
 */
public class AgoraRtcManager {

    /**
     * Used only to read the app id resource; the engine itself is created with the application
     * context from AppUtils.
     */
    public Context context;
    /**
     * Null until init succeeds and again after release; joinChannel dereferences it directly, so
     * it needs a prior init.
     */
    public RtcEngine rtcEngine;
    /**
     * Set only by bindRtmListener; release uses a non-null value to know that a listener was
     * registered.
     */
    public RtmClientManager rtmManager;
    public RtcEventCallback eventCallback;
    public RtmClientListenerImpl rtmListener;

    public AgoraRtcManager(Context context) {
        this.context = context;
    }

    /**
     * Stores the callback first because both the engine handler and the RTM listener read it. Any
     * exception while creating or configuring the engine is rethrown as an unchecked
     * RuntimeException, so call setup stops instead of going on.
     */
    public void init(final RtcEventCallback eventCallback) {
        this.eventCallback = eventCallback;
        try {
            String appId = this.context.getResources().getString(ResourceIds2.agora_app_id);
            rtcEngine = RtcEngine.create(AppUtils.getAppContext(), appId, new IRtcEngineEventHandler() {
                @Override
                public void onWarning(int warn) {
                    super.onWarning(warn);
                }

                @Override
                public void onError(int err) {
                    super.onError(err);
                    LogUtils.error("错误原因：" + err);
                }

                @Override
                public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                    super.onJoinChannelSuccess(channel, uid, elapsed);
                    LogUtils.error("加入房间成功：" + uid);
                }

                @Override
                public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
                    super.onRejoinChannelSuccess(channel, uid, elapsed);
                    LogUtils.error("重新加入房间成功：" + uid);
                }

                @Override
                public void onLeaveChannel(RtcStats stats) {
                    super.onLeaveChannel(stats);
                    LogUtils.error("离开通道：" + stats.users);
                }

                @Override
                public void onUserOffline(int uid, int reason) {
                    super.onUserOffline(uid, reason);
                    LogUtils.error("结束原因：" + reason + ",,,:" + uid);
                    // Users who leave because they switched to the audience role are ignored; only
                    // other offline reasons reach the callback.
                    if (reason != Constants.USER_OFFLINE_BECOME_AUDIENCE) { //变成观众
                        AgoraRtcManager.this.eventCallback.onUserOffline(uid);
                    }
                }

                @Override
                public void onUserJoined(int uid, int elapsed) {
                    super.onUserJoined(uid, elapsed);
                    LogUtils.error("用户加入：" + uid);
                    // Here eventCallback is the init parameter captured by the anonymous handler,
                    // not the field read in onUserOffline. Both hold the same object unless the
                    // field is changed later.
                    eventCallback.onUserJoined(uid);
                }

                @Override
                public void onNetworkTypeChanged(int type) {
                    super.onNetworkTypeChanged(type);
                }
            });
            //通信连接模式
            rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION);
            //扬声器播放
            rtcEngine.setDefaultAudioRoutetoSpeakerphone(true);
            // All three engine settings are made inside init, so they are in place before any
            // joinChannel call.
            rtcEngine.setAudioProfile(Constants.AUDIO_PROFILE_DEFAULT, Constants.AUDIO_SCENARIO_DEFAULT);
        } catch (Exception e) {
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n不能继续进行了");
        }
    }

    /**
     * The current user's uid is parsed as an int, so a non-numeric or out-of-range uid throws
     * NumberFormatException before joining. The return code goes only to logMessage, which
     * discards it, so join failures show up only through engine events.
     */
    public void joinChannel(String token, String channelName) {
        int ret = rtcEngine.joinChannel(token, channelName, "Extra Optional Data",
                Integer.parseInt(AccountHelper.getInstance().getCurrentUser().uid));
        logMessage("" + ret);
    }

    /**
     * Each call registers a new listener and overwrites rtmListener, and release removes only the
     * one held in that field.
     */
    public void bindRtmListener() {
        rtmManager = RtmClientManager.getInstance();
        rtmListener = new RtmClientListenerImpl();
        rtmManager.addListener(rtmListener);
    }

    public void sendImageQuestion(String cid, String toId, String imgs) {
        // cid and imgs are inserted without quotes or escaping, so cid must be a JSON literal such
        // as a number and imgs an already serialised JSON value. For example, cid 12 and imgs
        // ["a.png"] give {"cid":12,"type":"QUESTION_IMG","data":["a.png"]}.
        String sendMessage = "{\"cid\":" + cid + ",\"type\":\"QUESTION_IMG\",\"data\":" + imgs + "}";
        RtmMessage message = RtmClientManager.getInstance().getClient().createMessage();
        message.setText(sendMessage);
        sendPeerMessage(toId, message);
    }

    /**
     * Sends through the RtmClientManager singleton's client rather than the rtmManager field, so
     * sending does not depend on bindRtmListener. Success or the error code reaches only
     * logMessage, so callers get no result.
     */
    public final void sendPeerMessage(String toId, RtmMessage message) {
        RtmClientManager.getInstance().getClient().sendMessageToPeer(toId, message, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                logMessage("更新成功");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                int errorCode = errorInfo.getErrorCode();
                logMessage("更新失败:" + errorCode);
            }
        });
    }

    /**
     * Builds a text-type ChatMsgInfo holding the content, both ids, and the sender's name, degree
     * and icon from the current user. It is serialised with the caller's Gson and sent to toId.
     * msgInfo.info is dereferenced directly, so the constructor must leave it non-null.
     */
    public void sendChatMessage(Gson gson, String toId, String content) {
        ChatMsgInfo msgInfo = new ChatMsgInfo("text");
        UserInfo userInfo = AccountHelper.getInstance().getCurrentUser();
        msgInfo.setMsg(content);
        msgInfo.setToId(toId);
        msgInfo.setFromId(userInfo.uid);
        msgInfo.info.setName(userInfo.name);
        msgInfo.info.setDid(userInfo.degree);
        msgInfo.info.setIcon(userInfo.icon);
        String jsonMessage = gson.toJson(msgInfo);
        LogUtils.error(jsonMessage);
        RtmMessage message = RtmClientManager.getInstance().getClient().createMessage();
        message.setText(jsonMessage);
        sendPeerMessage(toId, message);
    }

    /**
     * Does nothing when the engine was never created or has already been released.
     */
    public void leaveChannel() {
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
        }
    }

    /**
     * Removes the RTM listener first, so no peer message reaches eventCallback during teardown,
     * and then leaves the channel. The static RtcEngine.destroy then runs on a background thread
     * while the field is cleared at once, so later leaveChannel calls do nothing.
     */
    public void release() {
        if (rtmManager != null) {
            rtmManager.removeListener(rtmListener);
        }
        try {
            leaveChannel();
            BackgroundTasks.runInBackground(new Runnable() {
                @Override
                public void run() {
                    RtcEngine.destroy();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (rtcEngine != null) {
            rtcEngine = null;
        }
    }

    // 日志输出，目前不做处理
    public final void logMessage(final String message) {
    }

    /**
     * Only onMessageReceived acts: it forwards the text of every peer message to the outer
     * eventCallback, so init must have set that field before any message arrives.
     */
    public class RtmClientListenerImpl implements RtmClientListener {
        @Override
        public void onConnectionStateChanged(int state, int reason) {

        }

        @Override
        public void onMessageReceived(final RtmMessage rtmMessage, final String s) {
            logMessage(rtmMessage.getText());
            eventCallback.onMessageReceived(rtmMessage.getText());
        }

        @Override
        public void onImageMessageReceivedFromPeer(RtmImageMessage rtmImageMessage, String s) {

        }

        @Override
        public void onFileMessageReceivedFromPeer(RtmFileMessage rtmFileMessage, String s) {

        }

        @Override
        public void onMediaUploadingProgress(RtmMediaOperationProgress rtmMediaOperationProgress, long l) {

        }

        @Override
        public void onMediaDownloadingProgress(RtmMediaOperationProgress rtmMediaOperationProgress, long l) {

        }

        @Override
        public void onTokenExpired() {

        }

        @Override
        public void onPeersOnlineStatusChanged(Map<String, Integer> map) {

        }
    }

}
