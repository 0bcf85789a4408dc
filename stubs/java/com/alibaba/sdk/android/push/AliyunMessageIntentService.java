// Stand-in for the Aliyun push SDK (not served): the service form of the push receiver.
// A push intent (MessageReceiver.ACTION_RECEIVE) started on it becomes onMessage / onNotification.
package com.alibaba.sdk.android.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

public abstract class AliyunMessageIntentService extends IntentService {

    public AliyunMessageIntentService() {
        super("AliyunMessageIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || !MessageReceiver.ACTION_RECEIVE.equals(intent.getAction())) {
            return;
        }
        // Only messages and notifications are dispatched in this stub; the opened, removed and
        // other callbacks are never called, unlike the real service.
        if ("message".equals(intent.getStringExtra(MessageReceiver.EXTRA_TYPE))) {
            CPushMessage message = intent.getParcelableExtra(MessageReceiver.EXTRA_MESSAGE);
            onMessage(this, message);
        } else if ("notification".equals(intent.getStringExtra(MessageReceiver.EXTRA_TYPE))) {
            onNotification(this, intent.getStringExtra(MessageReceiver.EXTRA_TITLE),
                    intent.getStringExtra(MessageReceiver.EXTRA_SUMMARY), MessageReceiver.extrasOf(intent));
        }
    }

    protected abstract void onMessage(Context context, CPushMessage message);

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    protected abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationRemoved(Context context, String messageId);

    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary,
            Map<String, String> extraMap, int openType, String openActivity, String openUrl);
}
