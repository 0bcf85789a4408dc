/*
 * Accepts incoming real-time sessions that carry a whiteboard data tunnel and an audio tunnel,
 * once a local broadcast announces them, and links each session's data to TransactionCenter. The
 * constructor registers the broadcast receiver. A broadcast leads to acceptRTS, and a successful
 * accept reports to ReceiveRTSListener. registerRTSObservers must then run before data arrives,
 * because receiveDataObserver and onDestroy read the session id it stores. onDestroy unregisters
 * the receiver, detaches the observers and closes the session.
 */
package com.renvenia.unit.netease.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.renvenia.common.utils.CommLog;
import com.renvenia.common.utils.CommUtils;
import com.renvenia.common.utils.ToastUtil;
import com.renvenia.unit.netease.DemoCache;
import com.renvenia.unit.netease.doodle.Transaction;
import com.renvenia.unit.netease.doodle.TransactionCenter;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.rts.RTSCallback;
import com.netease.nimlib.sdk.rts.RTSChannelStateObserver;
import com.netease.nimlib.sdk.rts.RTSManager;
import com.netease.nimlib.sdk.rts.constant.RTSTunnelType;
import com.netease.nimlib.sdk.rts.model.RTSOptions;
import com.netease.nimlib.sdk.rts.model.RTSTunData;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ChatRTSManager {

    /**
     * Receiver registration and removal both go through this context, so it must stay the same
     * object for the manager's whole life.
     */
    private Context mContent;
    private RTSReceiver receiver;
    public ReceiveRTSListener receiveRTSListener;
    /**
     * Android throws if a receiver that is not registered is unregistered, so this flag keeps
     * unRegisterReceiver from calling it twice.
     */
    private boolean isReceiverRegisted = false;
    /**
     * The first successful data connect starts the board fresh, and every later one counts as a
     * network recovery.
     */
    private boolean isFirstComing = true;
    /**
     * Set only by registerRTSObservers; while it is null or empty, onDestroy skips removing the
     * observers and closing the session.
     */
    private String mSessionId;

    /**
     * The receiver is registered here at once, so the owner must call onDestroy or
     * unRegisterReceiver or the receiver leaks.
     */
    public ChatRTSManager(Context content, ReceiveRTSListener listener) {
        mContent = content;
        receiveRTSListener = listener;
        registerReceiver();
    }

    /**
     * Accepts with recording on for both the audio and data tunnels; a failure code closes the
     * session, while an exception only shows a toast and leaves the session as it is.
     */
    private void acceptRTS(String sessionId, String account) {
        RTSOptions options = new RTSOptions()
                .setRecordAudioTun(true)
                .setRecordDataTun(true);

        RTSManager.getInstance().accept(sessionId, options, new RTSCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                receiveRTSListener.connectRTSSuccess(sessionId, account);
            }

            @Override
            public void onFailed(int code) {
                RTSManager.getInstance().close(sessionId, null);
            }

            @Override
            public void onException(Throwable exception) {
                ToastUtil.showToast(CommUtils.getContext(), exception.toString());
            }
        });
    }

    // 通道状态通知
    private RTSChannelStateObserver channelStateObserver = new RTSChannelStateObserver() {
        // Code 200 means the tunnel connected; any other code closes the session.
        @Override
        public void onConnectResult(String sessionId, RTSTunnelType type, long channelId, int code, String record) {
            if (code != 200) {
                RTSManager.getInstance().close(sessionId, null);
            } else {
                // On success, record holds the recording file location, which is only logged.
                CommLog.e("录制文件地址：" + record);
                List<Transaction> list = new ArrayList<>(1);
                if (DemoCache.getAccount().equals(DemoCache.getAccount())) {
                    // The first time, a clear transaction and a flip transaction go out in one
                    // list with no target account; isFirstComing is cleared first, so a later
                    // reconnect takes the recovery branch.
                    if (isFirstComing) {
                        isFirstComing = false;
                        list.add(new Transaction().makeClearSelfTransaction());
                        list.add(new Transaction().makeFlipTranscation("", 0, 0, 1));
                        // send
                        TransactionCenter.getInstance().sendToRemote(sessionId, null, list);
                    } else {
                        // 网络恢复时发包
                        TransactionCenter.getInstance().onNetWorkChange(sessionId, true);
                    }
                } else {
                    TransactionCenter.getInstance().onNetWorkChange(sessionId, false);
                    list.add(new Transaction().makeSyncRequestTransaction());
                    TransactionCenter.getInstance().sendToRemote(sessionId, DemoCache.getAccount(), list);
                }
            }
        }

        @Override
        public void onDisconnectServer(String sessionId, RTSTunnelType type) {
            // Losing the data tunnel ends the whole session, while losing the audio tunnel is
            // ignored.
            if (type == RTSTunnelType.DATA) {
                RTSManager.getInstance().close(sessionId, null);
            } else if (type == RTSTunnelType.AUDIO) {

            }
        }

        @Override
        public void onUserJoin(String sessionId, RTSTunnelType type, String account) {

        }

        @Override
        public void onUserLeave(String sessionId, RTSTunnelType type, String account, int event) {

        }

        @Override
        public void onNetworkStatusChange(String sessionId, RTSTunnelType type, int value) {

        }

        @Override
        public void onChannelEstablished(String sessionId, RTSTunnelType type) {

        }

        @Override
        public void onError(String sessionId, RTSTunnelType type, int errorCode) {

        }
    };

    private Observer<RTSTunData> receiveDataObserver = new Observer<RTSTunData>() {
        @Override
        public void onEvent(RTSTunData data) {
            // If decoding throws, this placeholder text is passed to TransactionCenter in place of
            // the payload.
            String json = "[parse bytes error]";
            try {
                // Only the first getLength bytes are decoded, because the data array may be longer
                // than the payload.
                json = new String(data.getData(), 0, data.getLength(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The decoded text goes on with the sender's account, under the session id stored by
            // registerRTSObservers.
            TransactionCenter.getInstance().onReceive(mSessionId, data.getAccount(), json);
        }
    };

    private void registerReceiver() {
        receiver = new RTSReceiver();
        // The broadcast sender must use this exact action string, or acceptRTS is never reached.
        IntentFilter filter = new IntentFilter("action_send_RTS_request_edu");
        // From API 33 an export flag can be passed; RECEIVER_NOT_EXPORTED keeps other apps from
        // delivering this action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContent.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContent.registerReceiver(receiver, filter);
        }
        isReceiverRegisted = true;
    }

    /**
     * A second call does nothing, because the flag was cleared by the first.
     */
    public void unRegisterReceiver() {
        if (receiver != null && isReceiverRegisted) {
            mContent.unregisterReceiver(receiver);
            isReceiverRegisted = false;
        }
    }

    /**
     * One call attaches both observers, or detaches both when register is false; either way it
     * overwrites the stored session id.
     */
    public void registerRTSObservers(String mSessionId, boolean register) {
        this.mSessionId = mSessionId;
        RTSManager.getInstance().observeChannelState(mSessionId, channelStateObserver, register);
        RTSManager.getInstance().observeReceiveData(mSessionId, receiveDataObserver, register);
    }

    /**
     * The observers are detached before close, so no state or data callback reaches this manager
     * while the session shuts down; the close result is ignored.
     */
    public void onDestroy() {
        unRegisterReceiver();

        if (TextUtils.isEmpty(mSessionId)) {
            return;
        }
        registerRTSObservers(mSessionId, false);
        RTSManager.getInstance().close(mSessionId, new RTSCallback<Void>() {
            @Override
            public void onSuccess(Void result) {

            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }

    /**
     * The sessionId and account extras are passed straight to acceptRTS without checks.
     */
    private class RTSReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String sessionId = intent.getStringExtra("sessionId");
            String account = intent.getStringExtra("account");
            acceptRTS(sessionId, account);
        }
    }

    /**
     * Called from the accept success callback with the accepted session id and the account taken
     * from the broadcast.
     */
    public interface ReceiveRTSListener {
        void connectRTSSuccess(String sessionId, String account);
    }
}
