/*
 * Handles the taps on and dismissals of push notifications, arriving as the push_click and
 * push_delete service intents that the two push classes create. A click reports the message to the
 * cloud push service. When a NoticeInfo came with the click, it also opens that notice's uri,
 * first bringing up the main screen if needed. A dismissal only reports the message as dismissed.
 */
package com.renvenia.student.compoment;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.renvenia.model.entity.NoticeInfo;
import com.renvenia.student.activity.MainContentActivity;
import com.renvenia.student.activity.SchemeActivity;

import app.util.AppUtils;
import app.util.LogUtils;

public class NotificationService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system restart a killed service with a null intent, and this check
        // makes that restart do nothing.
        if (intent != null) {
            String action = intent.getAction();
            if (action.equals("com.edu.stu.action.push_click")) {
                CPushMessage message = intent.getParcelableExtra("message");
                NoticeInfo noticeInfo = intent.getParcelableExtra("notice");
                PushServiceFactory.getCloudPushService().clickMessage(message);
                LogUtils.error("通知点击了");
                if (noticeInfo != null) {
                    try {
                        // For any foreground state other than 1, MainContentActivity is started
                        // before the notice's uri is handed to SchemeActivity.
                        if (AppUtils.getForegroundState(NotificationService.this,AppUtils.getPackageName())!=1){
                            MainContentActivity.start(NotificationService.this);
                        }
                        SchemeActivity.openUrl(NotificationService.this, noticeInfo.uri);
                    } catch (Exception ex) {
                    }
                }
            } else if (action.equals("com.edu.stu.action.push_delete")) {
                LogUtils.error("通知删除了");
                CPushMessage message = intent.getParcelableExtra("message");
                PushServiceFactory.getCloudPushService().dismissMessage(message);
            }
        }
        return START_STICKY;
    }

    /**
     * The service is start-only, and binding returns null.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
