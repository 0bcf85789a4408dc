/*
 * Base application class that sets up app-wide services at startup and exposes them through static
 * members. The constructor stores the instance in mInstance, so getInstance works from then on.
 * onCreate then starts utilities, the API base address, the RTM client, location, Umeng analytics,
 * the image picker and push registration, in that order. Subclasses supply the Agora app id, the
 * current app name and the Umeng key. The static should_load_* flags are mutable state shared with
 * other screens, and the RTC worker thread is created and torn down under this object's lock.
 */
package com.renvenia.unit;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import androidx.multidex.MultiDex;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.renvenia.imagepicker.imageloader.GlideImageLoader;
import com.renvenia.imagepicker.view.CropImageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import app.api.ApiHelper;
import app.chat.rtc2.RtmClientManager;
import com.renvenia.imagepicker.ImagePicker;
import app.live.engine.RtcWorkerThread;
import app.location.LocationHelper;
import app.util.AppUtils;
import app.util.ChannelUtils;
import app.util.LogUtils;

import java.util.List;

public abstract class BaseAppApplication extends MultiDexApplication
{
    /**
     * Static flags that other screens set and clear. All start false and keep their values for the
     * life of the process unless some code resets them.
     */
    public static boolean should_load_close_h5_success = false;
    public static boolean should_load_show_dialog = false;
    public static boolean should_load_list = false;
    public static boolean should_load_comment_message_info = false;
    public static boolean should_load_message_info = false;
    public static boolean should_load_recharge_success = false;
    public static boolean should_load_chat_im_list = false;
    public static boolean should_load_live_list_info = false;
    public static boolean should_load_kinship_status = false;
    public static boolean should_load_first_answer_send_minute = false;
    public static boolean should_load_look_video_send_minute = false;
    public static boolean should_load_wxpay_success = false;
    public static boolean should_load_qqpay_success = false;
    public static boolean should_load_profile_page = false;
    public static boolean should_load_message_page = false;
    public static boolean should_load_report_page = false;
    public static boolean should_load_apointment_list = false;
    public static boolean should_load_answer_recharge_success = false;
    public static boolean should_load_live_list_success = false;
    public static boolean should_load_phonenumber_page = false;
    public static boolean should_load_main_apointment_list = false;
    public static boolean should_load_main_stu_success = false;
    public static boolean should_load_main_tea_success = false;
    public static boolean should_load_main_recharge_success = false;

    /**
     * Null until initWorkerThread runs and again after deInitWorkerThread. The synchronized
     * get/init/deInit methods guard it.
     */
    public RtcWorkerThread mWorkerThread;

    public static final int maxImgCount = 8;               //允许选择图片最大数
    /**
     * Assigned in the constructor, which runs before attachBaseContext and onCreate. getInstance
     * therefore returns this object from the earliest application callback on.
     */
    public static BaseAppApplication mInstance;
    public BaseAppApplication() {
        super();
        mInstance = this;
    }

    public static BaseAppApplication getInstance() {
        return mInstance;
    }

    
    /**
     * TextUtils.isEmpty treats both null and "" as empty, so neither is sent to the push service.
     * The bind result is only logged and never reported back to the caller.
     */
    public static void initBindPush(final String account) {
        if(TextUtils.isEmpty(account))
            return;

        PushServiceFactory.getCloudPushService().bindAccount(account, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.error("push bind success!:" + account);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage)
            {
                LogUtils.error("push bind failed!");
            }
        });
    }

    
    public abstract String getAgoraAppId();

    
    /**
     * Detaches whatever account is bound on the push service. Success and failure are only logged.
     */
    public static void initUnbindPush() {
        PushServiceFactory.getCloudPushService().unbindAccount(new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                LogUtils.error("unbind push success");
            }

            @Override
            public void onFailed(String s, String s1) {
                LogUtils.error("unbind push failed");
            }
        });
    }

    
    /**
     * MultiDex.install has to run here, before onCreate, so that classes in secondary dex files
     * can be loaded by the code that onCreate calls.
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this.getApplicationContext());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // AppUtils is initialised before any other helper in this method runs.
        AppUtils.init(getApplicationContext());
        ApiHelper.setBaseUrl("https://www.edu-service.example/api");
        // The one RTM client that the chat, call and live screens log in with.
        RtmClientManager.getInstance().init(this);

        // startLocation is followed at once by stopLocation, so no location updates are left
        // running after onCreate.
        LocationHelper.getInstance().startLocation(this);
        LocationHelper.getInstance().stopLocation();

        //umeng初始化
        UMConfigure.init(this, getUmengAppkey(), ChannelUtils.getChannel(this),
                UMConfigure.DEVICE_TYPE_PHONE, null);
        //统计验证
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        // The image picker is configured before push registration. Push setup also creates the
        // notification channel.
        initImagePicker();
        initCloudChannel(this);
    }


    /**
     * Subclass hooks. getUmengAppkey is read by onCreate for the analytics setup.
     */
    public abstract String getCurrentApp();
    public abstract String getUmengAppkey();

    /**
     * Android calls onTerminate only in emulated processes, never on production devices, so this
     * request runs only there.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        LocationHelper.getInstance().requestLocation();
    }

    /**
     * Finds the running-process entry whose pid matches this process and compares its name with
     * the package name. The main process is named exactly after the package, while a secondary
     * process such as "pkg:push" differs and returns false. If no entry matches the pid, the
     * result is also false.
     */
    public boolean isMainProcess() {
        int myPid = Process.myPid();
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : processInfos)
        {
            if (process.pid == myPid) {
                return this.getApplicationInfo().packageName.equals(process.processName);
            }
        }
        return false;
    }

    /**
     * Creates the notification channel before initialising and registering the push service, so
     * that pushed notifications on API 26+ have a channel to post to. Registration results are
     * only logged.
     */
    private void initCloudChannel(final Context cn) {
        createNotificationChannel();
        PushServiceFactory.init(cn);
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.register(cn, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.error("init cloudchannel success");
            }
            @Override
            public void onFailed(String errorCode, String errorMessage) {
                LogUtils.error("init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }

    /**
     * Multi-select up to maxImgCount (8) images, no camera entry, rectangular crop. The crop frame
     * is 1000x1000 px and the saved file is scaled to 800x800 px.
     */
    private void initImagePicker()
    {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setMultiMode(true);
        imagePicker.setShowCamera(false);                      //显示拍照按钮
        imagePicker.setCrop(true);                           //允许裁剪
        imagePicker.setSelectLimit(maxImgCount);                 //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setOutputWidth(800);                        //保存文件的宽度。单位像素
        imagePicker.setOutputHeight(800);                       //保存文件的高度。单位像素
        imagePicker.setFocusWidth(1000);                        //裁剪框的宽度。单位像素
        imagePicker.setFocusHeight(1000);                       //裁剪框的高度。单位像素
    }

    /**
     * Returns null before initWorkerThread and after deInitWorkerThread.
     */
    public  synchronized RtcWorkerThread getWorkerThread() {
        return mWorkerThread;
    }

    /**
     * Idempotent: a second call finds the field set and does nothing. The first call blocks the
     * caller in waitUntilReady until the thread reports ready. Because the method is synchronized,
     * concurrent callers wait and all end up sharing one thread.
     */
    public synchronized  void initWorkerThread() {
        if (mWorkerThread == null) {
            mWorkerThread = new RtcWorkerThread(getApplicationContext());
            mWorkerThread.start();

            mWorkerThread.waitUntilReady();
        }
    }

    /**
     * Requires a prior initWorkerThread. quit asks the thread to stop, and join waits for it to
     * end. An interruption is printed and swallowed, and the field is cleared in either case, so
     * the next init starts a fresh thread.
     */
    public synchronized void deInitWorkerThread() {
        mWorkerThread.quit();

        try {
            mWorkerThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        mWorkerThread = null;
    }

    /**
     * Notification channels exist only from API 26 (O), so older devices skip this entirely.
     */
    public void createNotificationChannel() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "112";
            CharSequence name = "channel_id";
            String description = "notification description";
            // High importance lets the notification pop up on screen. Calling
            // createNotificationChannel again with the same id does not create a duplicate
            // channel.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            mChannel.setDescription(description);
            // 配置通知渠道的属性
            mChannel.enableLights(true);
            //设置通知出现时的闪灯（如果 android 设备支持的话）
            mChannel.setLightColor(Color.RED);
            // The vibration pattern lists alternating off/on durations in milliseconds, starting
            // with an initial delay of 100 ms.
            mChannel.enableVibration(true);
            // 设置通知出现时的震动（如果 android 设备支持的话）
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400 });
            //最后在notificationmanager中创建该通知渠道
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }
}
