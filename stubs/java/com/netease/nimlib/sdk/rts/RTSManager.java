// Stand-in for the NetEase NIM SDK (not served): an accepted session reports both tunnels
// connected to its state observers; no peer is there, so no data ever arrives.
package com.netease.nimlib.sdk.rts;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.rts.constant.RTSTunnelType;
import com.netease.nimlib.sdk.rts.model.RTSOptions;
import com.netease.nimlib.sdk.rts.model.RTSTunData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sessions live only in this process: accept opens any non-empty session id locally and close ends
 * only those, so no server is contacted as the NIM SDK would.
 */
public class RTSManager {
    private static final int CODE_SUCCESS = 200;
    /** Failure code for a session that was never accepted. */
    private static final int CODE_NO_SESSION = 404;

    private static final RTSManager INSTANCE = new RTSManager();

    private final Map<String, List<RTSChannelStateObserver>> stateObservers = new HashMap<>();
    private final Set<String> openSessions = new HashSet<>();
    private long nextChannelId = 1;

    public static RTSManager getInstance() {
        return INSTANCE;
    }

    public void accept(final String sessionId, RTSOptions options, final RTSCallback<Boolean> callback) {
        if (TextUtils.isEmpty(sessionId)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFailed(CODE_NO_SESSION);
                    }
                }
            });
            return;
        }
        final long channelId;
        synchronized (this) {
            channelId = nextChannelId++;
            openSessions.add(sessionId);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }
        });
        // The tunnels connect after the accept callback, so observers it registers hear of them.
        post(new Runnable() {
            @Override
            public void run() {
                if (!isOpen(sessionId)) {
                    return;
                }
                for (RTSTunnelType type : RTSTunnelType.values()) {
                    for (RTSChannelStateObserver observer : observersOf(sessionId)) {
                        // Channel ids come from a local counter starting at 1, not from a server.
                        observer.onConnectResult(sessionId, type, channelId, CODE_SUCCESS, null);
                        observer.onChannelEstablished(sessionId, type);
                    }
                }
            }
        });
    }

    public void close(String sessionId, final RTSCallback<Void> callback) {
        final boolean closed;
        synchronized (this) {
            closed = openSessions.remove(sessionId);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (closed) {
                    callback.onSuccess(null);
                } else {
                    callback.onFailed(CODE_NO_SESSION);
                }
            }
        });
    }

    public synchronized void observeChannelState(String sessionId, RTSChannelStateObserver observer, boolean register) {
        List<RTSChannelStateObserver> list = stateObservers.get(sessionId);
        if (register) {
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                stateObservers.put(sessionId, list);
            }
            if (!list.contains(observer)) {
                list.add(observer);
            }
        } else if (list != null) {
            list.remove(observer);
            if (list.isEmpty()) {
                stateObservers.remove(sessionId);
            }
        }
    }

    /** True while the session is open; no peer is there, so the packet reaches no one. */
    public boolean sendData(RTSTunData data) {
        return isOpen(data.getSessionId());
    }

    // No peer sends data, so this observer is never called.
    public void observeReceiveData(String sessionId, Observer<RTSTunData> observer, boolean register) {
    }

    private synchronized boolean isOpen(String sessionId) {
        return openSessions.contains(sessionId);
    }

    private synchronized List<RTSChannelStateObserver> observersOf(String sessionId) {
        List<RTSChannelStateObserver> list = stateObservers.get(sessionId);
        return list == null ? new CopyOnWriteArrayList<RTSChannelStateObserver>() : list;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
