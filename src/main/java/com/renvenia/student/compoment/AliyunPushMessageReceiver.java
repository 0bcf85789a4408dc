/*
 * Receives custom push messages through the SDK's MessageReceiver broadcast path and shows each
 * one as a notification, with the same steps as AliPushMessageIntentService. onMessage parses the
 * content into a NoticeInfo, and showNotification posts it with service PendingIntents for clicks
 * and dismissals built by createClickIntent and createDeleteIntent. Both classes use notification
 * id 1, the same request codes and the same actions, so a message arriving through either path
 * replaces the other's notification and reaches the same NotificationService handlers.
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

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.renvenia.model.entity.NoticeInfo;
import com.renvenia.student.activity.MessageInfoActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Map;

public class AliyunPushMessageReceiver extends MessageReceiver {

    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        Log.i("阿里云MessageReceiver", "收到一条推送消息 ： " + cPushMessage.getTitle()+", content:"+cPushMessage.getContent());

        Gson gson=new Gson();
        // showNotification dereferences the parsed object right away, so content that is not JSON
        // matching NoticeInfo shows no notification.
        NoticeInfo noticeInfo;
        try {
            // A null content makes Gson return null, not throw, so the null check below covers
            // that case. Only JsonSyntaxException is caught here.
            noticeInfo= gson.fromJson(cPushMessage.getContent(),NoticeInfo.class);
        } catch (JsonSyntaxException e) {
            Log.w("阿里云MessageReceiver", "推送内容无法解析", e);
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
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 on, nothing is shown unless a notification channel with id "112" exists.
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
        // This call overwrites the defaults set just before it, so sound is added to lights and
        // vibration.
        builder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);
        builder.setAutoCancel(true);
        builder.setContentIntent(mPendingIntent);
        Notification mNotification = builder.build();
        // Set after build, the service click intent takes the place of the builder's
        // MessageInfoActivity intent.
        mNotification.contentIntent = createClickIntent(context, cPushMessage, noticeInfo);
        // 删除的动作
        mNotification.deleteIntent = createDeleteIntent(context, cPushMessage, noticeInfo);
        // Because the id is always 1, each posted message replaces the current one.
        notificationManager.notify(1, mNotification);
    }


    /**
     * Like the callbacks that follow, this handler only logs.
     */
    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        //处理推送通知
        Log.i("阿里云MessageReceiver", "收到一条推送通知 ： " + title + ", summary:" + summary);
    }

    @Override
    public void onNotificationOpened(Context cxt, String title, String summary, String extraMap) {
        Log.i("阿里云MessageReceiver", "onNotificationOpened ： " + " : " + title + " : " + summary + " : " + extraMap);
    }

    /**
     * 处理没有动作的通知点击事件。
     */
    @Override
    public void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        Log.i("阿里云MessageReceiver", "onNotificationClickedWithNoAction ： " + " : " + title + " : " + summary + " : " + extraMap);
    }

    /**
     * 处理通知删除事件。
     */
    @Override
    public void onNotificationRemoved(Context context, String messageId) {
        Log.i("阿里云MessageReceiver", "onNotificationRemoved ： " + messageId);
    }

    @Override
    public void onNotificationReceivedInApp(Context cxt, String title, String summary, Map<String,String> extraMap, int openType, String openActivity, String openUrl) {
        Log.i("阿里云MessageReceiver", "onNotificationReceivedInApp ： " + " : " + title + " : " + summary + "  " +extraMap+ " : " + openType + " : " + openActivity + " : " + openUrl);
    }

    /**
     * The request codes 1110 and 1111 keep the click and delete PendingIntents distinct.
     * FLAG_UPDATE_CURRENT makes the existing one take the newest message and notice extras. Both
     * objects must be Parcelable, because NotificationService reads them back with
     * getParcelableExtra.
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
     * Carries just the message, for NotificationService to report as dismissed.
     */
    public PendingIntent createDeleteIntent(Context context, CPushMessage message, NoticeInfo noticeInfo) {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction("com.edu.stu.action.push_delete");
        intent.putExtra("message", message);
        return PendingIntent.getService(context, 1111, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
