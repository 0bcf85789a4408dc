/*
 * Drives one outgoing video call through the NIM AVChat SDK and reports what happens to a
 * ReceiveVidioListener. The constructor turns on RTC, video and a camera capturer. outGoingCalling
 * dials and keeps the chat id, and registerObserveAll wires the ack, state, hang-up and
 * local-phone observers, whose callbacks call busy, closed or addIntoStudentPreviewLayout.
 * initTimerTask starts a one-second counter that pushes the elapsed time to setTimedown on the UI
 * thread. onDestroy stops that counter, unregisters the observers, disables video and RTC and
 * hangs up with the stored id, and the destroyed flag and the lock on this instance keep a late
 * initTimerTask from scheduling anything after it.
 */
package com.renvenia.unit.netease.manager;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.renvenia.common.utils.AsyncTaskUtils;
import com.renvenia.common.utils.CommLog;
import com.renvenia.common.utils.CommUtils;
import com.renvenia.common.utils.ToastUtil;
import com.renvenia.unit.netease.DemoCache;
import com.renvenia.unit.netease.compoment.AVChatTimeoutObserver;
import com.renvenia.unit.netease.compoment.PhoneCallStateObserver;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserverLite;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoCapturerFactory;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
import com.netease.nimlib.sdk.event.EventSubscribeService;
import com.netease.nimlib.sdk.event.EventSubscribeServiceObserver;
import com.netease.nimlib.sdk.event.model.Event;
import com.netease.nimlib.sdk.event.model.EventSubscribeRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ChatVidioManager {
    /**
     * Context for toasts; the timeout observer casts it to Activity, so it must be an Activity
     * whenever registerobserveTimeoutNotification(true) has been called.
     */
    private Context mContent;
    /**
     * Holds the chat id from a successful call2 and stays 0 until then; onDestroy hangs up with
     * whatever value is here at that moment.
     */
    private long mChatId = 0;
    /**
     * Every observer calls this listener without a null check, so it has to be set before any
     * observer is registered.
     */
    public ReceiveVidioListener receiveVidioListener;
    private Timer timer;
    private TimerTask task;
    /**
     * Written under the instance lock in onDestroy and read under the same lock in the
     * initTimerTask worker, so a timer is not scheduled once teardown has started.
     */
    private boolean destroyed;

    /**
     * Maps the callee's answer: busy and reject each show their own toast but both report busy()
     * to the listener; agree does nothing here, and call start is left to onCallEstablished in
     * observerLite.
     */
    private Observer<AVChatCalleeAckEvent> callAckObserver = new Observer<AVChatCalleeAckEvent>() {
        @Override
        public void onEvent(AVChatCalleeAckEvent ackInfo) {
            if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_BUSY) {
                Toast.makeText(CommUtils.getContext(), "老师正在答疑中，请选择其它老师。", Toast.LENGTH_LONG).show();
                receiveVidioListener.busy();
            } else if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_REJECT) {
                Toast.makeText(CommUtils.getContext(), "你选择的学科/年级/照片不清楚，请重新上传。", Toast.LENGTH_LONG).show();
                receiveVidioListener.busy();
            } else if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_AGREE) {//已接听
            }
        }
    };

    /**
     * Only three state callbacks act: onCallEstablished asks the listener to add the preview,
     * onUserLeave reports closed(true) as a remote close, and onDisconnectServer toasts the code;
     * onNetworkQuality only logs, and the rest are empty.
     */
    private AVChatStateObserverLite observerLite=new AVChatStateObserverLite() {
        @Override
        public void onCallEstablished() {
            receiveVidioListener.addIntoStudentPreviewLayout();
        }

        @Override
        public void onNetworkQuality(String s, int i, AVChatNetworkStats avChatNetworkStats) {
            CommLog.e("网络质量："+avChatNetworkStats);
            CommLog.e("网络质量2："+i);
        }

        @Override
        public void onJoinedChannel(int i, String s, String s1, int i1) {

        }

        @Override
        public void onUserJoined(String s) {

        }

        @Override
        public void onUserLeave(String s, int i) {
              receiveVidioListener.closed(true);
        }

        @Override
        public void onLeaveChannel() {

        }

        @Override
        public void onProtocolIncompatible(int i) {

        }

        @Override
        public void onDisconnectServer(int i) {
            Toast.makeText(mContent, "断开服务连接:" + i, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSessionStats(AVChatSessionStats avChatSessionStats) {

        }

        @Override
        public void onLiveEvent(int i) {

        }

        @Override
        public void onAudioDeviceChanged(int i) {

        }

        @Override
        public void onReportSpeaker(Map<String, Integer> map, int i) {

        }

        @Override
        public void onFirstVideoFrameAvailable(String s) {

        }

        @Override
        public void onVideoFpsReported(String s, int i) {

        }

        @Override
        public void onFirstVideoFrameRendered(String s) {

        }

        @Override
        public void onVideoFrameResolutionChanged(String s, int i, int i1, int i2) {

        }

        @Override
        public boolean onVideoFrameFilter(AVChatVideoFrame avChatVideoFrame, boolean b) {
            return false;
        }

        @Override
        public boolean onAudioFrameFilter(AVChatAudioFrame avChatAudioFrame) {
            return false;
        }

        @Override
        public void onDeviceEvent(int i, String s) {

        }

        @Override
        public void onConnectionTypeChanged(int i) {

        }
    };

    /**
     * A hang-up notification and the local-phone auto hang-up below both report closed(false),
     * unlike onUserLeave, which passes true.
     */
    private Observer<AVChatCommonEvent> callHangupObserver = new Observer<AVChatCommonEvent>() {
        @Override
        public void onEvent(AVChatCommonEvent avChatHangUpInfo) {
            receiveVidioListener.closed(false);
        }
    };

    private Observer<Integer> autoHangUpForLocalPhoneObserver = new Observer<Integer>() {
        @Override
        public void onEvent(Integer integer) {
            receiveVidioListener.closed(false);
        }
    };

    /**
     * On callee timeout it toasts and finishes the hosting Activity itself instead of going
     * through the listener.
     */
    private Observer<Integer> timeoutObserver = new Observer<Integer>() {
        @Override
        public void onEvent(Integer integer) {
            ToastUtil.showToast(mContent,"无人接听");
            ((Activity)mContent).finish();
        }
    };

    public interface ReceiveVidioListener {

        void busy();

        void closed(boolean isRemote);

        void setTimedown(String timedown);

        void addIntoStudentPreviewLayout();
    }

    /**
     * Calls initVidio at once, so SDK video setup happens on construction, but no observer is
     * registered until registerObserveAll(true).
     */
    public ChatVidioManager(Context context, ReceiveVidioListener listener) {
        mContent = context;
        receiveVidioListener = listener;
        initVidio();
    }

    //注册观察者
    public void registerObserveAll(boolean register) {
        //监听接听被叫方的接听情况
        registerChatCalleeAckEvent(register);
        // With the ack observer above, one flag registers or removes all four observers; the
        // timeout observer is not among them and needs registerobserveTimeoutNotification.
        registerChatCalleeAckEventConnect(register);
        registerObserveHangUpNotification(register);
        registerObserveAutoHangUpForLocalPhone(register);
    }

    /**
     * 初始化SDK配置
     */
    public void initVidio() {
        // RTC is enabled before video and then the built-in camera capturer is installed;
        // onDestroy undoes this in reverse, disableVideo then disableRtc.
        AVChatManager.getInstance().enableRtc();
        AVChatManager.getInstance().enableVideo();
        // 内置摄像头采集
        AVChatCameraCapturer mVideoCapturer = AVChatVideoCapturerFactory.createCameraCapturer();
        AVChatManager.getInstance().setupVideoCapturer(mVideoCapturer);

    }

    /**
     * 设置拨打参数
     */

    public void outGoingCalling(String account, String cid, AVChatType type) {
        // 设置拨号推送文本。
        AVChatNotifyOption option=new AVChatNotifyOption();
        // The cid is put into the JSON text as is, with no escaping, so it must not contain
        // quotes; e.g. cid 42 gives {"cid":"42"}.
        option.extendMessage="{\"cid\":\""+cid+"\"}";
        option.forceKeepCalling = false;
        AVChatManager.getInstance().setParameter( AVChatParameters.KEY_SERVER_AUDIO_RECORD, true);
        // Success only stores the chat id; failure or exception reports closed(false), so the
        // listener tears down the same way as after a hang-up notification.
        AVChatManager.getInstance().call2(account, type, option, new AVChatCallback<AVChatData>() {
            @Override
            public void onSuccess(AVChatData avChatData) {
                mChatId=avChatData.getChatId();

            }
            @Override
            public void onFailed(int i) {
                CommLog.e(i+":haha");
                receiveVidioListener.closed(false);
            }
            @Override
            public void onException(Throwable throwable) {
                CommLog.e(throwable.getStackTrace().toString());
                receiveVidioListener.closed(false);
            }

        });
    }

    public  long getChatId(){
        return mChatId;
    }

    public void registerChatCalleeAckEvent(boolean register) {
        AVChatManager.getInstance().observeCalleeAckNotification(callAckObserver, register);
    }

    /**
     * 主持人的视频聊天界面初始化
     */
    private void onMasterJoin(String account) {
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE, 0);
        AVChatSurfaceViewRenderer surfaceView = new AVChatSurfaceViewRenderer(CommUtils.getContext());
        if (account.equals(DemoCache.getAccount())) {
        }
    }
    //回调回来的已接通
    public void registerChatCalleeAckEventConnect(boolean register) {
        AVChatManager.getInstance().observeAVChatState(observerLite, register);
    }

    //注册/注销挂断通知

    public void registerObserveHangUpNotification(boolean register) {
        AVChatManager.getInstance().observeHangUpNotification(callHangupObserver, register);
    }

    public void registerObserveAutoHangUpForLocalPhone(boolean register) {
        PhoneCallStateObserver.getInstance().observeAutoHangUpForLocalPhone(autoHangUpForLocalPhoneObserver, register);
    }

    //注册/注销被叫端超时未接听广播
    public void registerobserveTimeoutNotification(boolean register) {
        // Passes true as the third argument to AVChatTimeoutObserver; registerObserveAll does not
        // cover this registration.
        AVChatTimeoutObserver.getInstance().observeTimeoutNotification(timeoutObserver, register, true);
    }


    public void onDestroy() {
        // Under the instance lock, destroyed is set first so a pending initTimerTask worker
        // returns early, then the task and timer are cancelled if one was started.
        synchronized (this) {
            destroyed = true;
            if (task != null & timer != null) {
                task.cancel();
                timer.cancel();
            }
        }
        // Outside the lock, the observers from registerObserveAll are removed before video and RTC
        // are turned off and the stored chat id is hung up; hang-up failures are only logged.
        registerObserveAll(false);
        AVChatManager.getInstance().disableVideo();
        AVChatManager.getInstance().disableRtc();
        AVChatManager.getInstance().hangUp2(mChatId, new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }

            @Override
            public void onFailed(int i) {
                CommLog.e(i + "");
            }

            @Override
            public void onException(Throwable throwable) {
                CommLog.e(throwable.getStackTrace().toString());
            }
        });

    }

    /**
     * Seconds elapsed, incremented by the timer task on the UI thread and returned by getUseTime;
     * it is never reset.
     */
    private int countTime = 0;

    public void initTimerTask() {
        // Runs on a background worker; after onDestroy the lock and the destroyed check make it do
        // nothing, otherwise it builds a new Timer and TimerTask and fires them at once and then
        // every 1000 ms.
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (ChatVidioManager.this) {
                    if (destroyed) {
                        return;
                    }
                    timeDown();
                    timer.schedule(task, 0, 1000);
                }
            }
        });
    }

    private void timeDown() {
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // Each tick posts to the UI thread, so countTime and setTimedown change there;
                // e.g. on the third tick countTime becomes 3 and secondToString(3) is passed.
                CommUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        countTime++;
                        receiveVidioListener.setTimedown(CommUtils.secondToString(countTime));
                    }
                });
            }
        };
    }

    public int getUseTime() {
        return countTime;
    }

    /**
     * Only logs when subscribed events arrive.
     */
    private Observer<List<Event>> eventChangedObserver = new Observer<List<Event>>() {

        @Override
        public void onEvent(List<Event> events) {
            CommLog.e("订阅事件");

        }

    };

    //订阅事件
    public void observeEventChanged(boolean subscribeEvent, String eventId) {
        // Builds a subscription for event type 1 with expiry 100000 and the single publisher
        // eventId; the subscribe call is made whatever subscribeEvent is, and that flag only adds
        // or removes the change observer.
        EventSubscribeRequest request = new EventSubscribeRequest();
        request.setEventType(1);
        request.setExpiry(100000);
        ArrayList<String> list = new ArrayList<>();
        list.add(eventId);
        request.setPublishers(list);
        // All three outcomes of the subscribe call only log.
        NIMClient.getService(EventSubscribeService.class).subscribeEvent(request)
                .setCallback(new RequestCallback<List<String>>() {
                    @Override
                    public void onSuccess(List<String> param) {
                        CommLog.e("订阅成功");
                    }

                    @Override
                    public void onFailed(int code) {
                        CommLog.e("订阅成功");
                    }

                    @Override
                    public void onException(Throwable exception) {
                        CommLog.e("订阅成功");
                    }
                });

        NIMClient.getService(EventSubscribeServiceObserver.class).observeEventChanged(eventChangedObserver, subscribeEvent);
    }

}
