/*
 * Routes whiteboard transactions between this side and a real-time session's data tunnel, keyed by
 * session id. sendToRemote serialises a list to UTF-8 JSON and sends it. If onNetWorkChange has
 * marked the session offline, the list is appended to that session's queue instead. When the
 * session is reported connected again, the queue is removed and sent as one batch. onReceive
 * parses incoming JSON and passes the transactions to the observer registered for that session.
 */
package com.renvenia.unit.netease.doodle;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.rts.RTSManager;
import com.netease.nimlib.sdk.rts.model.RTSTunData;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends whiteboard transactions over a session's data tunnel (as JSON) and hands the ones that
 * arrive to the session's observer. While a session's network is down its transactions wait, and
 * they go out when it is back.
 */
public class TransactionCenter {
    private static final TransactionCenter instance = new TransactionCenter();

    private final Gson gson = new Gson();
    private final Map<String, TransactionObserver> observers = new HashMap<>();
    private final Map<String, List<Transaction>> waiting = new HashMap<>();
    private final Map<String, String> waitingFor = new HashMap<>();

    public static TransactionCenter getInstance() {
        return instance;
    }

    public synchronized void registerObserver(String sessionId, TransactionObserver observer) {
        // Passing null removes the session's observer, after which its incoming data is dropped.
        if (observer == null) {
            observers.remove(sessionId);
        } else {
            observers.put(sessionId, observer);
        }
    }

    /**
     * toAccount null sends to everyone in the session.
     */
    public synchronized void sendToRemote(String sessionId, String toAccount, List<Transaction> transactions) {
        List<Transaction> queue = waiting.get(sessionId);
        if (queue != null) {
            queue.addAll(transactions);
            // Only the latest toAccount per session is kept, and the flush sends the whole queue
            // to that account.
            waitingFor.put(sessionId, toAccount);
            return;
        }
        byte[] data = gson.toJson(transactions).getBytes(StandardCharsets.UTF_8);
        RTSManager.getInstance().sendData(new RTSTunData(sessionId, toAccount, data, data.length));
    }

    public void onReceive(String sessionId, String account, String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        List<Transaction> transactions = gson.fromJson(data, new TypeToken<List<Transaction>>() {}.getType());
        TransactionObserver observer;
        // The lock is held only to read the observer, so onTransaction runs outside it and may
        // call back into this class.
        synchronized (this) {
            observer = observers.get(sessionId);
        }
        if (observer != null && transactions != null) {
            observer.onTransaction(sessionId, transactions);
        }
    }

    public synchronized void onNetWorkChange(String sessionId, boolean isConnected) {
        if (!isConnected) {
            // A repeated offline report keeps the existing queue instead of emptying it.
            if (!waiting.containsKey(sessionId)) {
                waiting.put(sessionId, new ArrayList<Transaction>());
            }
            return;
        }
        // The queue is removed before sendToRemote is called, so that call finds no queue and
        // sends at once instead of queueing again.
        List<Transaction> queue = waiting.remove(sessionId);
        String toAccount = waitingFor.remove(sessionId);
        if (queue != null && !queue.isEmpty()) {
            sendToRemote(sessionId, toAccount, queue);
        }
    }
}
