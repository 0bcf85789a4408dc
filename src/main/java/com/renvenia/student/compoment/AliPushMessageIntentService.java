/*
 * Turns custom push messages from the Alibaba Cloud push SDK into system notifications, and only
 * logs the SDK's other notification callbacks. onMessage parses the message content as JSON into a
 * NoticeInfo and passes it to showNotification, which builds and posts the notification.
 * createClickIntent and createDeleteIntent wrap the original CPushMessage in service
 * PendingIntents whose actions NotificationService handles. The click intent also carries the
 * NoticeInfo, so tapping or swiping away the notification is reported there.
 */
package com.renvenia.student.compoment;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.renvenia.model.entity.NoticeInfo;
import com.renvenia.student.activity.MessageInfoActivity;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.Map;

public class AliPushMessageIntentService extends AliyunMessageIntentService {

    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        Log.i("阿里云pushService", "收到一条推送消息 ： " + cPushMessage.getTitle()+", content:"+cPushMessage.getContent());

        Gson gson=new Gson();
        // Content that is not JSON mapping to NoticeInfo shows no notification, because
        // showNotification reads its title and content fields directly.
        NoticeInfo noticeInfo;
        try {
            // Gson returns null instead of throwing when the content is null, which the check
            // below handles.
            noticeInfo= gson.fromJson(cPushMessage.getContent(),NoticeInfo.class);
        } catch (JsonParseException e) {
            Log.w("阿里云pushService", "推送消息内容无法解析", e);
            return;
        }
        if (noticeInfo == null) {
            return;
        }
        showNotification(context,noticeInfo,cPushMessage);
    }

    public final void showNotification(Context context,NoticeInfo noticeInfo,CPushMessage cPushMessage){
        Intent intent=new Intent(context, MessageInfoActivity.class);
        PendingIntent mPendingIntent=PendingIntent.getActivity(context,0,intent,0);
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(NOTIFICATION_SERVICE);
        // On Android 8 and later the notification is shown only if a channel with id "112" exists.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,"112");
        String contentTitle = noticeInfo.title;
        String contentText = noticeInfo.content;
        builder.setContentTitle(contentTitle);
        builder.setContentText(contentText);
        builder.setTicker("您有一条星桥课堂的消息");
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(2131165488);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), 2131165487);
        builder.setLargeIcon(bitmap);
        builder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
        // setDefaults replaces the flags set by the call before it, so the built notification uses
        // lights, vibration and sound.
        builder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);
        builder.setAutoCancel(true);
        builder.setContentIntent(mPendingIntent);
        Notification mNotification = builder.build();
        // Assigned after build, this replaces the activity intent given to the builder, so a tap
        // starts the push_click service intent rather than MessageInfoActivity.
        mNotification.contentIntent = createClickIntent(context, cPushMessage, noticeInfo);
        // 删除的动作
        mNotification.deleteIntent = createDeleteIntent(context, cPushMessage, noticeInfo);
        // Every message is posted with the fixed id 1, so a new one replaces the notification
        // already shown instead of adding a second.
        notificationManager.notify(1, mNotification);
    }


    /**
     * This callback and the SDK callbacks below it only log their arguments and take no other
     * action.
     */
    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        //处理推送通知
        Log.i("阿里云pushService", "收到一条推送通知 ： " + title + ", summary:" + summary);
    }

    @Override
    public void onNotificationOpened(Context cxt, String title, String summary, String extraMap) {
        Log.i("阿里云pushService", "onNotificationOpened ： " + " : " + title + " : " + summary + " : " + extraMap);
    }

    /**
     * 处理没有动作的通知点击事件。
     */
    @Override
    public void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        Log.i("阿里云pushService", "onNotificationClickedWithNoAction ： " + " : " + title + " : " + summary + " : " + extraMap);
    }

    /**
     * 处理通知删除事件。
     */
    @Override
    public void onNotificationRemoved(Context context, String messageId) {
        Log.i("阿里云pushService", "onNotificationRemoved ： " + messageId);
    }

    @Override
    public void onNotificationReceivedInApp(Context cxt, String title, String summary, Map<String,String> extraMap, int openType, String openActivity, String openUrl) {
        Log.i("阿里云pushService", "onNotificationReceivedInApp ： " + " : " + title + " : " + summary + "  " +extraMap+ " : " + openType + " : " + openActivity + " : " + openUrl);
    }

    /**
     * Request code 1110 differs from the delete intent's 1111, which keeps the two PendingIntents
     * apart. FLAG_UPDATE_CURRENT then swaps in the newest extras, so the pending click always
     * carries the latest message and notice. setPackage limits delivery to this app.
     */
    public PendingIntent createClickIntent(Context context, CPushMessage message, NoticeInfo noticeInfo) {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction("com.edu.stu.action.push_click");
        intent.putExtra("message", message);
        intent.putExtra("notice", noticeInfo);
        return PendingIntent.getService(context, 1110, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Only the message goes into this intent, and NotificationService hands it back to the push
     * service when the notification is dismissed.
     */
    public PendingIntent createDeleteIntent(Context context, CPushMessage message, NoticeInfo noticeInfo) {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction("com.edu.stu.action.push_delete");
        intent.putExtra("message", message);
        return PendingIntent.getService(context, 1111, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
