// Stand-in for the NetEase NIM SDK (not served): calls are placed and hung up with their callbacks,
// but carry no media and no callee ever answers.
package com.netease.nimlib.sdk.avchat;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;

import java.util.ArrayList;
import java.util.List;

public class AVChatManager {
    /** Failure code for a call placed before enableRtc or to no account. */
    private static final int CODE_BAD_CALL = 400;
    /** Failure code for hanging up a call that is not in progress. */
    private static final int CODE_NO_CALL = 404;
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private static final AVChatManager INSTANCE = new AVChatManager();

    private boolean rtcEnabled;
    private long nextChatId = 1;
    private long activeChatId;

    public static AVChatManager getInstance() {
        return INSTANCE;
    }

    /** The permissions a call needs that the app does not hold. */
    public static List<String> checkPermission(Context context) {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    public synchronized void enableRtc() {
        rtcEnabled = true;
    }

    public synchronized void disableRtc() {
        rtcEnabled = false;
    }

    // No media flows, so video, capturer and settings change nothing.
    public void enableVideo() {
    }

    public void disableVideo() {
    }

    public void setupVideoCapturer(AVChatCameraCapturer capturer) {
    }

    public void setParameter(String key, Object value) {
    }

    public void call2(String account, AVChatType type, AVChatNotifyOption option,
                      final AVChatCallback<AVChatData> callback) {
        final AVChatData data;
        synchronized (this) {
            if (!rtcEnabled || TextUtils.isEmpty(account)) {
                data = null;
            } else {
                activeChatId = nextChatId++;
                data = new AVChatData(activeChatId);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (data != null) {
                    callback.onSuccess(data);
                } else {
                    callback.onFailed(CODE_BAD_CALL);
                }
            }
        });
    }

    public void hangUp2(long chatId, final AVChatCallback<Void> callback) {
        final boolean ended;
        synchronized (this) {
            ended = chatId != 0 && chatId == activeChatId;
            if (ended) {
                activeChatId = 0;
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (ended) {
                    callback.onSuccess(null);
                } else {
                    callback.onFailed(CODE_NO_CALL);
                }
            }
        });
    }

    // No callee answers, hangs up or changes the call's state, so these observers are never called.
    public void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> observer, boolean register) {
    }

    public void observeAVChatState(AVChatStateObserverLite observer, boolean register) {
    }

    public void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean register) {
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
