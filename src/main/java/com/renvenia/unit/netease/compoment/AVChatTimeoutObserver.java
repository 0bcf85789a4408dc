package com.renvenia.unit.netease.compoment;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells an observer, on the main thread, that a call rang for TIMEOUT_SECONDS without being
 * answered; unregistering (when the call is answered or ends) stops the wait.
 */
public class AVChatTimeoutObserver {
    public static final int TIMEOUT_SECONDS = 45;

    private static final AVChatTimeoutObserver instance = new AVChatTimeoutObserver();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Observer<Integer>, Runnable> waits = new HashMap<>();

    public static AVChatTimeoutObserver getInstance() {
        return instance;
    }

    /**
     * Outgoing and incoming calls wait alike; the observer gets the seconds waited.
     */
    public synchronized void observeTimeoutNotification(final Observer<Integer> observer, boolean register, boolean isOutgoing) {
        Runnable old = waits.remove(observer);
        if (old != null) {
            handler.removeCallbacks(old);
        }
        if (!register) {
            return;
        }
        Runnable timeout = new Runnable() {
            @Override
            public void run() {
                synchronized (AVChatTimeoutObserver.this) {
                    if (waits.remove(observer) != this) {
                        return;
                    }
                }
                observer.onEvent(TIMEOUT_SECONDS);
            }
        };
        waits.put(observer, timeout);
        handler.postDelayed(timeout, TIMEOUT_SECONDS * 1000L);
    }
}
