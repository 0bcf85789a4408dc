// Stand-in for the Aliyun push SDK (not served): the push receiver base class.
// A push arrives as a broadcast (sent by deliverMessage / deliverNotification, inside the app's
// package) that onReceive turns into onMessage / onNotification.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.HashMap;
import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE = "com.alibaba.sdk.android.push.RECEIVE";
    static final String EXTRA_TYPE = "push_type";
    static final String EXTRA_MESSAGE = "push_message";
    static final String EXTRA_TITLE = "push_title";
    static final String EXTRA_SUMMARY = "push_summary";
    static final String EXTRA_EXTRAS = "push_extras";

    /** Pushes a message to the app, as the push channel would. */
    public static void deliverMessage(Context context, CPushMessage message) {
        Intent intent = newPushIntent(context, "message");
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }

    /** Pushes a notification to the app, as the push channel would. */
    public static void deliverNotification(Context context, String title, String summary, Map<String, String> extras) {
        Intent intent = newPushIntent(context, "notification");
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_SUMMARY, summary);
        intent.putExtra(EXTRA_EXTRAS, extras == null ? new HashMap<String, String>() : new HashMap<>(extras));
        context.sendBroadcast(intent);
    }

    private static Intent newPushIntent(Context context, String type) {
        Intent intent = new Intent(ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_TYPE, type);
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_RECEIVE.equals(intent.getAction())) {
            return;
        }
        // This stub dispatches only messages and notifications; onNotificationOpened,
        // onNotificationRemoved and the other callbacks are never called, unlike the real
        // receiver, which calls them on those events.
        if ("message".equals(intent.getStringExtra(EXTRA_TYPE))) {
            CPushMessage message = intent.getParcelableExtra(EXTRA_MESSAGE);
            onMessage(context, message);
        } else if ("notification".equals(intent.getStringExtra(EXTRA_TYPE))) {
            onNotification(context, intent.getStringExtra(EXTRA_TITLE),
                    intent.getStringExtra(EXTRA_SUMMARY), extrasOf(intent));
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, String> extrasOf(Intent intent) {
        Object extras = intent.getSerializableExtra(EXTRA_EXTRAS);
        return extras instanceof Map ? (Map<String, String>) extras : new HashMap<String, String>();
    }

    protected abstract void onMessage(Context context, CPushMessage message);

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    protected abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationRemoved(Context context, String messageId);

    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary,
            Map<String, String> extraMap, int openType, String openActivity, String openUrl);
}
