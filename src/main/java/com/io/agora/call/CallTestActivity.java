/*
 * Runs a peer-to-peer call test screen. Four buttons send, accept, cancel or refuse RTM call
 * invitations, and the RTM call listener shows a tip for each invitation event. When either side's
 * invitation is accepted, requestToken fetches token info and joins the RTC voice channel with the
 * logged-in user's numeric uid. It also posts the info to the main handler, which stores it in
 * tokenInfo. Only once tokenInfo is set does the send button push the whiteboard uuid and room
 * token to the peer as a JSON text message; a successful send then joins the whiteboard room.
 */
package com.io.agora.call;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvenia.common.base.BaseActivity;
import com.renvenia.model.manager.UserManager;
import com.renvenia.model.entity.AgoraTokenInfo;
import com.renvenia.unit.R;
import com.renvenia.unit.netease.call.CallHelper;
import com.renvenia.unit.netease.call.RtcHelper;
import com.herewhite.sdk.AbstractRoomCallbacks;
import com.herewhite.sdk.Room;
import com.herewhite.sdk.RoomParams;
import com.herewhite.sdk.WhiteBroadView;
import com.herewhite.sdk.WhiteSdk;
import com.herewhite.sdk.WhiteSdkConfiguration;
import com.herewhite.sdk.domain.DeviceType;
import com.herewhite.sdk.domain.Promise;
import com.herewhite.sdk.domain.RoomPhase;
import com.herewhite.sdk.domain.RoomState;
import com.herewhite.sdk.domain.SDKError;

import app.chat.rtc2.AgoraTokenRequester;
import app.chat.rtc2.RtmClientManager;
import app.net.ResultCallback2;

import io.agora.rtc.RtcEngine;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmCallEventListener;
import io.agora.rtm.RtmCallManager;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmMessage;

import java.util.HashSet;
import java.util.Map;

/**
 * Acts as its own click listener, so one onClick sends all five buttons' clicks to their handlers
 * by view id.
 */
public class CallTestActivity extends BaseActivity implements View.OnClickListener {

    private TextView tipView;
    private Button callButton;
    private Button acceptButton;
    private Button cancelButton;
    private Button refuseButton;
    private WhiteSdk whiteSdk;
    /**
     * Taken from rtcHelper in initRtc and used by joinChannel, so it stays null until the audio
     * permission has been granted.
     */
    private RtcEngine rtcEngine;
    private RtmClient rtmClient;
    /**
     * Written only in processMainHandleMessage after a successful token request; while it is null
     * the send button does nothing.
     */
    private AgoraTokenInfo tokenInfo;
    /**
     * Last invitation received from a caller; acceptInvitation and refuseInvitation act on this
     * one, and a newer incoming invitation replaces it.
     */
    private RemoteInvitation remoteInvitation;
    /**
     * Invitation created by the most recent call button press; cancelInvitation cancels this one.
     */
    private LocalInvitation localInvitation;
    private RtmCallManager rtmCallManager;

    /**
     * Callee id passed to createLocalInvitation when the call button is pressed.
     */
    private String peerId = "";

    /**
     * Created in initRtc, so like rtcEngine it exists only after the audio permission is granted.
     */
    private RtcHelper rtcHelper;
    private CallHelper callHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared RTM client must be fetched first, because initRtmListener and queryPeerStatus
        // both call methods on it.
        rtmClient = RtmClientManager.getInstance().getClient();
        setContentView(R.layout.act_call_test);
        tipView = (TextView)findViewById(R.id.tv_tip);
        callButton = (Button) findViewById(R.id.btn_call);
        callButton.setOnClickListener(this);
        acceptButton = (Button) findViewById(R.id.btn_accept);
        acceptButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        refuseButton = (Button) findViewById(R.id.btn_refuse);
        refuseButton.setOnClickListener(this);
        ((Button) findViewById(R.id.btn_send)).setOnClickListener(this);
        // Registers the call listener and keeps rtmCallManager, which every invitation button
        // relies on.
        initRtmListener();
        // Checks the online status of the logged-in user's own uid; either outcome only updates
        // the tip text.
        queryPeerStatus(UserManager.getInstance().getUserInfo().uid);
        // If the permission is already held, RTC starts now; otherwise a system request is shown
        // and initRtc waits for onRequestPermissionsResult with the same request code 22.
        if (requestPermission(Manifest.permission.RECORD_AUDIO, 22)) {
            initRtc();
        }
        initWhiteboard();
    }

    private void initWhiteboard() {
        WhiteBroadView whiteBroadView = (WhiteBroadView) findViewById(R.id.white);
        // Builds the whiteboard SDK on the layout's board view for touch devices; the result is
        // later handed to joinRoom once a message send succeeds.
        whiteSdk = new WhiteSdk(whiteBroadView, CallTestActivity.this, new WhiteSdkConfiguration(DeviceType.touch, 10d, 0.1d));
        callHelper = new CallHelper(CallTestActivity.this);
    }

    /**
     * Returns true only when the permission is already granted; false means a system request was
     * started and the answer arrives later in onRequestPermissionsResult under requestCode.
     */
    public boolean requestPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{permission}, requestCode);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Only the audio request code is handled; results for any other code are ignored.
        if (requestCode == 22) {
            // An empty result array counts as denial, just like an explicit refusal, and closes
            // the screen.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initRtc();
            } else {
                finish();
            }
        }
    }

    private void initRtc() {
        // init must run before getRtcEngine so that the engine exists when joinChannel uses it.
        rtcHelper = new RtcHelper(this);
        rtcHelper.init();
        rtcEngine = rtcHelper.getRtcEngine();
    }

    private void queryPeerStatus(String channelName) {
        // The RTM query takes a set of peer ids, so the single id is wrapped in a one-element set.
        HashSet<String> peerIds = new HashSet<>();
        peerIds.add(channelName);
        rtmClient.queryPeersOnlineStatus(peerIds, new ResultCallback<Map<String, Boolean>>() {
            @Override
            public void onSuccess(Map<String, Boolean> stringBooleanMap) {
                // Both callbacks go through showTip, which moves the update to the UI thread, so
                // they can run on an SDK thread.
                CallTestActivity.this.showTip("");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                CallTestActivity.this.showTip("");
            }
        });
    }

    private void initRtmListener() {
        // The call manager comes from the RTM client and is reused by the send, accept, cancel and
        // refuse actions.
        rtmCallManager = rtmClient.getRtmCallManager();
        rtmCallManager.setEventListener(new RtmCallEventListener() {

            @Override
            public void onLocalInvitationReceivedByPeer(LocalInvitation localInvitation) {
                CallTestActivity.this.showTip("被叫已收到呼叫邀请。");
            }

            // Caller side: once the callee accepts, this side also fetches a token and joins the
            // RTC channel.
            @Override
            public void onLocalInvitationAccepted(LocalInvitation localInvitation, String response) {
                CallTestActivity.this.showTip("");
                CallTestActivity.this.requestToken();
            }

            @Override
            public void onLocalInvitationRefused(LocalInvitation localInvitation, String s) {
                CallTestActivity.this.showTip("");
            }

            @Override
            public void onLocalInvitationCanceled(LocalInvitation localInvitation) {
                CallTestActivity.this.showTip("");
            }

            @Override
            public void onLocalInvitationFailure(LocalInvitation localInvitation, int errorCode) {
                CallTestActivity.this.showTip("");
            }

            // Stores the incoming invitation so the accept and refuse buttons have one to act on;
            // until then remoteInvitation is null.
            @Override
            public void onRemoteInvitationReceived(RemoteInvitation remoteInvitation) {
                CallTestActivity.this.showTip("接收到一个呼叫请求");
                CallTestActivity.this.remoteInvitation = remoteInvitation;
            }

            // Callee side: after its own accept succeeds, it requests a token too, so both ends
            // join the channel through requestToken.
            @Override
            public void onRemoteInvitationAccepted(RemoteInvitation remoteInvitation) {
                CallTestActivity.this.showTip("");
                CallTestActivity.this.requestToken();
            }

            @Override
            public void onRemoteInvitationRefused(RemoteInvitation remoteInvitation) {
                CallTestActivity.this.showTip("");
            }

            @Override
            public void onRemoteInvitationCanceled(RemoteInvitation remoteInvitation) {
                CallTestActivity.this.showTip("主叫已取消呼叫邀请。");
            }

            @Override
            public void onRemoteInvitationFailure(RemoteInvitation remoteInvitation, int errorCode) {
                CallTestActivity.this.showTip("来自主叫的呼叫邀请进程失败。");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the send branch also requires tokenInfo, so pressing send before
        // a token has arrived has no effect.
        if (v.getId() == R.id.btn_call) {
            sendInvitation();
        } else if (v.getId() == R.id.btn_accept) {
            acceptInvitation();
        } else if (v.getId() == R.id.btn_cancel) {
            cancelInvitation();
        } else if (v.getId() == R.id.btn_refuse) {
            refuseInvitation();
        } else if (v.getId() == R.id.btn_send && tokenInfo != null){
            //发送消息给对方,发送方法中有加入房间的步奏
            sendMessage("","");
        }
    }

    private void sendInvitation() {
        // Each press creates a fresh invitation and overwrites localInvitation, so cancel only
        // reaches the newest one.
        localInvitation = rtmCallManager.createLocalInvitation(peerId);
        rtmCallManager.sendLocalInvitation(localInvitation, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                CallTestActivity.this.showTip("");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                CallTestActivity.this.showTip("" + errorInfo.toString());
            }
        });
    }

    private void acceptInvitation() {
        // Acts on whatever remoteInvitation was last stored by onRemoteInvitationReceived.
        rtmCallManager.acceptRemoteInvitation(remoteInvitation, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                CallTestActivity.this.showTip("");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                CallTestActivity.this.showTip("" + errorInfo.toString());
            }
        });
    }

    private void cancelInvitation() {
        // Cancels the invitation kept by the latest sendInvitation call.
        rtmCallManager.cancelLocalInvitation(localInvitation, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                CallTestActivity.this.showTip("");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                CallTestActivity.this.showTip("" + errorInfo.toString());
            }
        });
    }

    private void refuseInvitation() {
        rtmCallManager.refuseRemoteInvitation(remoteInvitation, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                CallTestActivity.this.showTip("");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                CallTestActivity.this.showTip("" + errorInfo.toString());
            }
        });
    }

    private void joinChannel(String token, String channelName) {
        // The uid string is parsed with Integer.parseInt, so it must be a decimal integer within
        // int range: "12345" works, while "abc" throws NumberFormatException. The join result code
        // is then shown as the tip.
        int code = rtcEngine.joinChannel(token, channelName, "Extra Optional Data", Integer.parseInt(UserManager.getInstance().getUserInfo().uid));
        showTip("" + code);
    }

    public void sendMessage(String channelName,String response){
        //发送对方要加入房间的感应：
        //创建消息实例,发送两个TOken信息
        RtmMessage message = RtmClientManager.getInstance().getClient().createMessage();
        // Builds the JSON by string concatenation, e.g. uuid u1 and roomToken t1 give
        // {"uuid":"u1","roomToken":"t1"}; both values are inserted as they are, without escaping.
        message.setText("{" +
                '"'+"uuid"+'"'+":"+'"'+ tokenInfo.white.uuid +'"'+"," +
                '"'+"roomToken"+'"'+":"+'"'+tokenInfo.white.roomToken+'"'+
                "}");
        // The whiteboard room is joined only after this send succeeds, so this side enters the
        // same room whose credentials it just sent.
        RtmClientManager.getInstance().getClient().sendMessageToPeer(channelName, message, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void versionInfo) {
                CallTestActivity.this.showTip("发送消息成功");
                joinRoom(whiteSdk, tokenInfo.white.uuid, tokenInfo.white.roomToken);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                int code = errorInfo.getErrorCode();
                CallTestActivity.this.showTip("发送消息失败" + code);
            }
        });
    }


    private void joinRoom(WhiteSdk whiteSdk, String uuid, String token) {
        // Phase changes are shown by their enum name, and a successful join shows a fixed tip.
        whiteSdk.joinRoom(new RoomParams(uuid, token), new AbstractRoomCallbacks() {

            @Override
            public void onPhaseChanged(RoomPhase phase) {
                CallTestActivity.this.showTip(phase.name());
            }

            @Override
            public void onRoomStateChanged(RoomState modifyState) {
            }
        }, new Promise<Room>() {
            @Override
            public void then(Room room) {
                CallTestActivity.this.showTip("join in room success");
            }

            @Override
            public void catchEx(SDKError t) {

            }
        });
    }

    public void requestToken() {
        // On success the RTC channel is joined straight from the callback. The token info is then
        // posted to the main thread, where tokenInfo is written. Failures and errors are ignored
        // and leave tokenInfo as it was.
        AgoraTokenRequester.requestToken("", "", "", "", new ResultCallback2() {
            @Override
            public void onSuccess(Object data) {
                AgoraTokenInfo info = (AgoraTokenInfo) data;
                joinChannel(info.rtc.token, info.channelName);
                // Code 2305 must match the case in processMainHandleMessage, or tokenInfo will
                // never be set.
                CallTestActivity.this.sendMainHandlerMessage(2305, info);
            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    /**
     * Handle message
     *
     * @param msg Message
     */
    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            // Message 2305 carries the AgoraTokenInfo posted by requestToken; storing it here
            // turns on the send button.
            case 2305:
                this.tokenInfo = (AgoraTokenInfo) msg.obj;
                break;
        }
    }

    private void showTip(final String tip) {
        // Always posts to the UI thread, because the RTM, token and whiteboard callbacks may call
        // this from other threads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tipView.setText(tip);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
