/*
 * Drives the teacher-selection screen. The requests for saving the grade, signing in and over-time
 * gifts post their results as handler messages, and processMainHandleMessage turns those into view
 * calls. The NIM observers turn online-status changes into a forced-logout dialog and broadcast
 * messages into system notifications. The notification and the logout dialog both depend on the
 * activity stored by registerMessageObservers, so that call has to come first. Three CommonDialog
 * screens share one commonDialog field, the logout dialog has its own field, and onDestory
 * dismisses whichever of them is still showing.
 */
package com.renvenia.student.presenter;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Message;
import android.os.SystemClock;
import androidx.core.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.renvenia.common.base.BasePresenter;
import com.renvenia.common.net.IApiRequestCallback;
import com.renvenia.common.resource.FileUtils;
import app.storage.FilePaths;
import com.renvenia.common.utils.AsyncTaskUtils;
import com.renvenia.model.entity.SignInfo;
import com.renvenia.model.entity.SystemMessageInfo;
import com.renvenia.model.entity.UserInfo;
import com.renvenia.model.manager.ConsumeManager;
import com.renvenia.model.manager.SignManager;
import com.renvenia.model.manager.UserManager;
import com.renvenia.student.R;
import com.renvenia.student.activity.LoginRegisterActivity;
import com.renvenia.student.activity.MessageInfoActivity;
import com.renvenia.student.activity.TeacherSelectActivity;
import com.renvenia.student.interfaceview.ISelectTeacherView;
import com.renvenia.unit.view.CommonDialog;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;

import java.io.File;
import java.util.HashMap;

public class SelectTeacherPresenter extends BasePresenter<ISelectTeacherView> {


    /**
     * Private what-codes for success results; the request callbacks post them and
     * processMainHandleMessage switches on them.
     */
    private static final int MSG_SAVE_SUCCESS = 0x1210;
    private static final int MSG_DO_SIGN_SUCCESS = 0x5103;
    /**
     * The logout dialog is kept in a field so dismissJoinDialog and onDestory can close it later.
     */
    private MaterialDialog materialDialog;
    /**
     * Set by registerMessageObservers and used as the context for notifications and the logout
     * dialog; it is null until that call.
     */
    private TeacherSelectActivity activity;

    public SelectTeacherPresenter(ISelectTeacherView view) {
        this.attachView(view);
    }

    /**
     * Runs super first, then returns early once the view is detached, so a response that arrives
     * late does nothing. Every message that gets past that check hides the loading indicator,
     * including the -101 error codes, which this switch then ignores.
     */
    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        if (mvpView == null) {
            return;
        }
        mvpView.hideLoading();
        switch (msg.what) {
            case MSG_SAVE_SUCCESS:
                mvpView.saveSuccess();
                break;
            case MSG_DO_SIGN_SUCCESS:
                SignInfo signInfo = (SignInfo) msg.obj;
                mvpView.signSuccess(signInfo);
                break;
        }
    }

    /**
     * Sends the current user's uid, with the chosen grade as degree, to updateUserInfo. Success
     * posts MSG_SAVE_SUCCESS with obj 0, which leads to saveSuccess. A server error posts its own
     * message and a network failure posts a fixed text, both under -101.
     */
    public void saveUserInfo(String grade) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("uid", userInfo.uid);
        paramsMap.put("degree", grade);
        UserManager.getInstance().updateUserInfo(userInfo, paramsMap, new IApiRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                sendMainHandlerMessage(MSG_SAVE_SUCCESS, 0);
            }

            @Override
            public void onResponseError(String msg) {
                sendMainHandlerMessage(-101, msg);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(-101, "保存失败");
            }
        });
    }

    /**
     * Recursively deletes the question image directory on a background thread. Any exception is
     * swallowed, so a failed delete is silent and the caller never gets a result.
     */
    public void deleteQuestionImg() {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File imgFile = new File(FilePaths.getQuestionDir());
                    FileUtils.deleteFileDirectory(imgFile);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Stores the activity that the notification and the logout dialog use later, so this must run
     * before any NIM event can arrive. Both observers are registered or removed according to register.
     */
    public void registerMessageObservers(TeacherSelectActivity activity, boolean register) {
        this.activity = activity;
        registerOnlineStatusObservers(register);
        registerNimBroadcastMessage(register);
    }

    /**
     * Passing true adds the userStatusObserver instance and false removes that same instance, so
     * the field must not be reassigned between registering and unregistering.
     */
    private void registerOnlineStatusObservers(boolean register) {
        if (register) {
            NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, true);
        } else {
            NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, false);
        }
    }

    /**
     * Field initialisers run before the constructor body, so this observer already exists before
     * registerMessageObservers can register it.
     */
    private Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            // wontAutoLogin is true when the SDK will not log back in by itself, so the user is
            // asked to log in again. Exceptions thrown while building the dialog are dropped so
            // the callback never throws.
            if (code.wontAutoLogin()) {
                try {
                    showRemoveDialog();
                } catch (Exception e) {
                }
            }
            switch (code) {
                default:
                    break;
            }
        }
    };

    /**
     * Unlike the status observer, the flag is passed straight through, adding or removing the
     * broadcast observer.
     */
    private void registerNimBroadcastMessage(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeBroadcastMessage(observer, register);
    }

    /**
     * Each broadcast message that arrives becomes one system notification.
     */
    private Observer<BroadcastMessage> observer = new Observer<BroadcastMessage>() {
        @Override
        public void onEvent(BroadcastMessage message) {
            simpleNotify(message);
        }
    };

    /**
     * Builds the notification from the broadcast's JSON content, swapping in a fixed update prompt
     * when the payload carries an http url, and always posts it under id 1.
     */
    private void simpleNotify(BroadcastMessage message) {
        // 在系统通知栏中创建通知，  点击进去后的界面
        Intent intent = new Intent(activity, MessageInfoActivity.class);
        // Uses request code 0 and a plain intent, so every notification opens MessageInfoActivity
        // with no extras.
        PendingIntent contentIntent = PendingIntent.getActivity(activity, 0, intent, 0);

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // 针对26
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            // This id must match the one given to the builder below, or on API 26 and up the
            // notification has no channel.
            String CHANNEL_ONE_ID = "channel_id";
            String CHANNEL_ONE_NAME = "channel";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.enableLights(true); //是否开启指示灯
            notificationChannel.enableVibration(true); //设置是否应该震动
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);//设置锁屏可见性
            manager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity, "channel_id");


        String content = message.getContent();
        // The broadcast content is parsed as SystemMessageInfo JSON, and its title and content
        // fields become the notification's title and text.
        SystemMessageInfo systemMessageInfo = new Gson().fromJson(content, SystemMessageInfo.class);
        String title = systemMessageInfo.title;
        String text = systemMessageInfo.content;


        // startsWith checks only the prefix, so a url beginning with either http or https swaps
        // both title and text for the update prompt. An empty or null url keeps the message's own
        // text.
        if (!TextUtils.isEmpty(systemMessageInfo.url)) {
            if (systemMessageInfo.url.startsWith("http")) {
                title = "爱特辅导有新的版本啦！";
                text = "点击更新";
            }
        }

        builder
                .setContentTitle(title)
                .setContentText(text)// 显示的内容
                .setTicker("您有一条爱特辅导的系统消息")// 在状态栏显示的提示
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.push_small)
                .setLargeIcon(BitmapFactory.decodeResource(activity.getResources(), R.drawable.push))
                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS
                        | Notification.DEFAULT_SOUND)
                .setAutoCancel(true);
        builder.setContentIntent(contentIntent);
        // Because the id is fixed at 1, a newer broadcast replaces the previous notification
        // instead of stacking beside it.
        manager.notify(1, builder.build());
    }

    /**
     * Back press and outside touches cannot cancel this dialog, so the positive button is the only
     * way out; it closes the dialog and opens LoginRegisterActivity with true. It relies on the
     * activity field having been set first.
     */
    public void showRemoveDialog() {
        materialDialog = new MaterialDialog.Builder(activity)
                .content("其他设备登录，此设备需要退出登录")
                .titleColorRes(R.color.app_purple)
                .positiveText("确定")
                .negativeText("")
                .negativeColorRes(R.color.text_one_level_color)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dismissJoinDialog();
                        LoginRegisterActivity.launchWithOptions(activity, true);
                    }
                }).show();
        // The content view is styled after show(), which overrides the builder's default text size
        // and colour.
        materialDialog.getContentView().setTextSize(16);
        materialDialog.getContentView().setTextColor(activity.getResources().getColor(R.color.text_one_level_color));
    }

    private void dismissJoinDialog() {
        if (materialDialog != null && materialDialog.isShowing()) {
            materialDialog.dismiss();
        }
    }

    /**
     * Waits one second on a background thread, then shows the gift dialog on the UI thread, unless
     * the activity is finishing by then. It uses the activity passed in, not the field.
     */
    public void getGiveDialog(TeacherSelectActivity activity) {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(1000);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (activity.isFinishing()) {
                            return;
                        }
                        showGiveDialog(activity);
                    }
                });
            }
        });
    }

    /**
     * Shared by the gift, close-send and over-time dialogs, this field holds whichever one was
     * shown last; each dismiss helper nulls it after closing.
     */
    private CommonDialog commonDialog;

    /**
     * Requests the sign list and then calls signAdd straight away without waiting for the list.
     * Only the list result reaches the view, as MSG_DO_SIGN_SUCCESS, and its data is cast to
     * SignInfo.
     */
    public void doSign() {
        SignManager.getSignList(new IApiRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                sendMainHandlerMessage(MSG_DO_SIGN_SUCCESS, data);
            }

            @Override
            public void onResponseError(String msg) {
                sendMainHandlerMessage(-101, msg);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(-101, "获取失败");
            }
        });

        SignManager.signAdd();
    }

    /**
     * Back press and outside touches are both disabled, so only a tap on the background image or
     * the close icon dismisses this dialog.
     */
    public void showGiveDialog(TeacherSelectActivity activity) {
        commonDialog = new CommonDialog(activity, R.style.ActionDialogStyle);
        commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commonDialog.setTouchOutside(false);
        commonDialog.setCanceled(false);
        commonDialog.showDialog(R.layout.dialog_give_tip);
        ImageView ivBg = (ImageView) commonDialog.findViewById(R.id.iv_bg);
        ImageView ivClose = (ImageView) commonDialog.findViewById(R.id.iv_close);
        ivBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissGiveDialog();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissGiveDialog();
            }
        });
    }

    private void dismissGiveDialog() {
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
            commonDialog = null;
        }
    }

    /**
     * Builds a cancelable dialog whose tip text is an HTML string resource rendered with
     * Html.fromHtml; the get button closes it.
     */
    public void showCloseSendDialog(Context context) {
        commonDialog = new CommonDialog(context, R.style.ActionDialogStyle);
        commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commonDialog.setTouchOutside(true);
        commonDialog.setCanceled(true);
        commonDialog.showDialog(R.layout.dialog_chat_close_send);
        TextView tvSendTip = (TextView) commonDialog.findViewById(R.id.tv_send_tip);
        tvSendTip.setText(Html.fromHtml(context.getResources().getString(R.string.text_pink_color_tip)));
        TextView tvGet = (TextView) commonDialog.findViewById(R.id.tv_get);
        tvGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissChatCloseSendDialog();
            }
        });
    }

    private void dismissChatCloseSendDialog() {
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
            commonDialog = null;
        }
    }

    /**
     * Its button goes through dismissChatCloseSendDialog, which closes whatever commonDialog holds
     * at that moment; that is this dialog unless another one has replaced it.
     */
    public void showTipUseOverTimeDialog(Context context) {
        commonDialog = new CommonDialog(context, R.style.ActionDialogStyle);
        commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commonDialog.setTouchOutside(true);
        commonDialog.setCanceled(true);
        commonDialog.showDialog(R.layout.dialog_chat_close_over_time);
        TextView tvKnow = (TextView) commonDialog.findViewById(R.id.tv_know);
        tvKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissChatCloseSendDialog();
            }
        });
    }

    /**
     * A successful result is ignored; only errors reach the view, as -101 with either the server
     * message or a fixed text.
     */
    public void getOverTimeSend(String id) {
        ConsumeManager.getOverTimeSend(id, new IApiRequestCallback() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onResponseError(String msg) {
                sendMainHandlerMessage(-101, msg);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(-101, "赠送失败");
            }
        });
    }

    /**
     * Called on teardown. Each helper checks for null and isShowing first, so a dialog that is not
     * open is simply skipped.
     */
    public void onDestory() {
        dismissChatCloseSendDialog();
        dismissGiveDialog();
        dismissJoinDialog();
    }
}
