/*
 * Home screen with a toolbar, a side drawer showing the user's profile, and buttons that open
 * question capture, history, messages, profile, recharge and a phone-call dialog. In onCreate it
 * registers two IM SDK observers, one for online status and one for broadcast messages, and
 * onDestroy removes both using the same instances. A status that won't auto-login shows a modal
 * dialog that leads to the login screen, and every broadcast message becomes a system
 * notification. onResume asks the presenter for messages, and the answer returns through
 * getMessageInfo to toggle the red dot. The two MaterialDialogs share one field, so
 * dismissJoinDialog closes whichever was shown last.
 */
package com.renvenia.student.activity;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.renvenia.common.base.MvpActivity;
import com.renvenia.common.utils.CommUtils;
import com.renvenia.common.utils.ToastUtil;
import com.renvenia.imagepicker.view.CircleImageView;
import com.renvenia.model.entity.SystemMessageInfo;
import com.renvenia.model.entity.UserInfo;
import com.renvenia.model.manager.UserManager;
import com.renvenia.student.AppApplication;
import com.renvenia.student.R;
import com.renvenia.student.compoment.CustomAttachParser;
import com.renvenia.student.interfaceview.IMainContentView;
import com.renvenia.student.presenter.MainContentPresenter;
import com.renvenia.unit.view.CommonDialog;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;

/*首页*/
@Deprecated
public class MainContentNewActivity extends MvpActivity<MainContentPresenter> implements IMainContentView,
        View.OnClickListener {

    /**
     * Request codes that tell the camera and call permission requests apart in
     * onRequestPermissionsResult; the two values only need to differ.
     */
    private static final int REQUEST_PERMISSION_CAMERA = 8481;
    private static final int REQUEST_CALL_PERMISSION = 8482;
    /**
     * Time of the last back press that showed the exit toast. Starting at 0 makes the first press
     * always show the toast, because the current time minus 0 is far above 2000.
     */
    private long exitTime = 0;
    private final String MAIN_FRAGMENT_TAG = "main_fragment_tag";

    private TextView tv_grade, tv_nickname, tv_all_time;
    private CircleImageView iv_head_img;
    private LinearLayout header_container;
    private ImageView iv_red_point;
    /**
     * Holds the first-launch tip dialog and is set back to null when that dialog is dismissed.
     */
    private CommonDialog commonDialog;
    /**
     * Shared by the kicked-off dialog and the call dialog; showing one replaces the reference to
     * the other.
     */
    private MaterialDialog materialDialog;

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MainContentNewActivity.class);
        context.startActivity(intent);
    }

    /**
     * 监听登录状态的变化，如被T
     */
    private Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            // wontAutoLogin marks statuses from which the SDK will not reconnect by itself, so the
            // user has to log in again. Any exception from building or showing the dialog is
            // dropped so it does not propagate out of the SDK callback.
            if (code.wontAutoLogin()) {
                try {
                    showRemoveDialog();
                } catch (Exception e) {
                    // ignore
                }
            }
            switch (code) {
                default:
                    break;
            }
        }
    };

    /**
     * 监听广播消息
     */
    private Observer<BroadcastMessage> observer = new Observer<BroadcastMessage>() {
        @Override
        public void onEvent(BroadcastMessage message) {
            // Each broadcast message, whatever its content, is turned into a notification.
            simpleNotify(message);
        }
    };

    /**
     * 接收用户状态通知
     */
    private void registerOnlineStatusObservers(boolean register) {
        // true adds the observer and false removes it; removal only works because the same field
        // instance is passed both times.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, register);
    }

    /**
     * ************************************************************** activity生命周期
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main_new);
        // The observers are registered before the views exist, so their callbacks must not depend
        // on anything set up later in onCreate.
        registerOnlineStatusObservers(true);
        //注册系统消息
        registerNimBroadcastMessage(true);
        initView();
        // Must run before setDataToUI, because initDrawerView assigns the drawer fields that
        // setDataToUI writes to.
        initMainToolbar();
        setDataToUI();
        // The first-launch flag is a boolean preference keyed by the user's uid, defaulting to
        // false, so the tip dialog shows once per user on this device. This needs UserManager to
        // already hold a user.
        if (!CommUtils.getPreferenceBoolean(UserManager.getInstance().getUserInfo().uid, false)) {
            showGiveDialog(this);
            CommUtils.savePreference(UserManager.getInstance().getUserInfo().uid, true);
        }
        //注册自定义附件解析器
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
    }

    private void initView() {
        RelativeLayout rlMessage = (RelativeLayout) findViewById(R.id.rl_message);
        iv_red_point = (ImageView) findViewById(R.id.iv_red_point);
        ImageView ivHistory = (ImageView) findViewById(R.id.iv_history);

        rlMessage.setOnClickListener(this);
        ivHistory.setOnClickListener(this);
        findViewById(R.id.iv_question).setOnClickListener(this);
    }

    // 初始化toolbar
    private void initMainToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's navigation icon to the drawer, and syncState sets that
        // icon to match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout,
                toolbar, R.string.navigation_drawer_open, R.string
                .navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        // The drawer layout is passed as the search root so the header views are found inside it.
        initDrawerView(drawerLayout);
    }

    // 初始化侧滑菜单
    private void initDrawerView(View mainView) {
        tv_nickname = (TextView) mainView.findViewById(R.id.tv_nickname);
        tv_grade = (TextView) mainView.findViewById(R.id.tv_grade);
        header_container = (LinearLayout) mainView.findViewById(R.id.header_container);
        iv_head_img = (CircleImageView) mainView.findViewById(R.id.iv_head_img);
        tv_all_time = (TextView) mainView.findViewById(R.id.tv_all_time);
        LinearLayout ll_call = (LinearLayout) mainView.findViewById(R.id.ll_call);
        LinearLayout ll_recharge = (LinearLayout) mainView.findViewById(R.id.ll_recharge);
        header_container.setOnClickListener(this);
        ll_recharge.setOnClickListener(this);
        ll_call.setOnClickListener(this);
    }

    /**
     * 设置数据到布局
     */
    private void setDataToUI() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // The remaining-time line always shows 0 minutes here. The string resource takes a label
        // and a value, and Html renders the formatting, for example "剩余时长:" followed by "0分钟".
        tv_all_time.setText(Html.fromHtml(getResources().
                getString(R.string.text_green_color, "剩余时长:", "0" + "分钟")));
        tv_nickname.setText(userInfo.name);
        // A null or empty icon uses the default image; otherwise the icon is loaded with the
        // default as a fallback.
        if (TextUtils.isEmpty(userInfo.icon))
            iv_head_img.setImageResource(R.mipmap.icon_head_default);
        else
            setCircleHeadIcon(iv_head_img, userInfo.icon, R.mipmap.icon_head_default);
    }

    @Override
    public void onResume() {
        super.onResume();
        mvpPresenter.deleteQuestionPic();
        // The static flag is cleared right after the refresh, so another screen must set it again
        // to force the next reload.
        if (AppApplication.should_load_profile_page) {
            setDataToUI();
            AppApplication.should_load_profile_page = false;
        }
        // Runs on every resume; the result comes back through getMessageInfo.
        mvpPresenter.getAllMessage();
    }

    /**
     * ************************************************************* Presenter层的逻辑
     */

    @Override
    protected MainContentPresenter createPresenter() {
        return new MainContentPresenter(this);
    }

    /**
     * ************************************************************* 回退、销毁
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer is closed first. Otherwise two presses within 2000 ms minimise the app.
        // For example, a press at 10000 shows the toast and stores 10000; a press at 11500 (1500
        // ms later) goes home; a press at 12500 (2500 ms later) would show the toast again. Going
        // home leaves this activity in place instead of finishing it.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.next_exit_app));
                exitTime = System.currentTimeMillis();
            } else {
                // 最小化app
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                home.addCategory(Intent.CATEGORY_HOME);
                startActivity(home);
            }
        }
    }

    /**
     * 弹出被挤下线对话框
     */
    public void showRemoveDialog() {
        // The dialog cannot be cancelled by back or an outside touch, so confirming and going to
        // login is the only way out.
        materialDialog = new MaterialDialog.Builder(this)
                .content("其他设备登录，此设备需要退出登录")
                .titleColorRes(R.color.app_green)
                .positiveText("确定")
                .negativeText("")
                .negativeColorRes(R.color.text_one_level_color)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dismissJoinDialog();
                        //登出时跳转到登陆界面
                        LoginRegisterActivity.launchWithOptions(MainContentNewActivity.this, true);
                    }
                }).show();
        // The content view is styled after show(), once the dialog has built it.
        materialDialog.getContentView().setTextSize(16.0f);
        materialDialog.getContentView().setTextColor(getResources().getColor(R.color.text_one_level_color));
    }

    private void dismissJoinDialog() {
        // This also works when no dialog was ever created or when it is already closed, as happens
        // in onDestroy.
        if (materialDialog != null && materialDialog.isShowing()) {
            materialDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both observers are removed with the instances used to add them, and any open dialog is
        // closed so it does not outlive the activity.
        registerOnlineStatusObservers(false);
        registerNimBroadcastMessage(false);
        dismissJoinDialog();
    }

    @Override
    public void onClick(View view) {
        // Debounce and network checks run before every click. If either fails, the method returns
        // before the drawer-closing step at the end.
        if (!CommUtils.isCheckClickTime())
            return;
        if (!CommUtils.hasInternet()) {
            ToastUtil.showShort(this, R.string.net_error);
            return;
        }
        switch (view.getId()) {
            /*提问界面*/
            case R.id.iv_question:
                //判断6.0以上获取拍照权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkPermission(Manifest.permission.CAMERA)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                            REQUEST_PERMISSION_CAMERA);
                    return;
                }
                PictureTakeActivity.startActivity(mActivity);
                break;
            case R.id.iv_history:
                HistoryQuestionActivity.startActivity(mActivity);
                break;
            case R.id.rl_message:
                MessageInfoActivity.launch(mActivity);
                break;
            case R.id.header_container:
                ProfileInfoActivity.start(mActivity);
                break;
            //充值界面
            case R.id.ll_recharge:
                ReChargeActivity.start(mActivity);
                break;
            //拨打电话
            case R.id.ll_call:
                showCallPhoneDialog();
                break;
        }
        // Any click that passes the checks closes the drawer, including clicks from the main area.
        DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    public void showCallPhoneDialog() {
        materialDialog = new MaterialDialog.Builder(this)
                .content("12300000000")
                .titleColor(R.drawable.text_color_selector_green)
                .positiveText("呼叫")
                .negativeText("取消")
                .negativeColorRes(R.color.text_common_grey_color)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dismissJoinDialog();
                        // Like the camera path, a missing CALL_PHONE permission is requested and
                        // the call resumes from onRequestPermissionsResult.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkPermission(Manifest.permission.CALL_PHONE)) {
                            ActivityCompat.requestPermissions(MainContentNewActivity.this,
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    REQUEST_CALL_PERMISSION);
                            return;
                        }
                        callPhone();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dismissJoinDialog();
                    }
                }).show();
        materialDialog.getContentView().setTextSize(16.0f);
        materialDialog.getContentView().setTextColor(getResources().getColor(R.color.text_one_level_color));
    }

    public void callPhone() {
        Uri uri = Uri.parse("tel:12300000000");
        // ACTION_CALL places the call directly, without asking in the dialer first.
        Intent intent = new Intent(Intent.ACTION_CALL, uri);
        // The permission is checked again, so the method does nothing when it is not granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager
                .PERMISSION_GRANTED) {
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CAMERA) {
            // Android returns an empty results array when the request is interrupted, and that
            // case is treated as a denial with a toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                PictureTakeActivity.startActivity(mActivity);
            else {
                showToast("权限被禁止，无法打开相机");
            }
        } else if (requestCode == REQUEST_CALL_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callPhone();
            } else {
                showToast("权限被禁止，无法呼叫电话");
            }
        }
    }

    @Override
    public void getMessageInfo(boolean hasUnReadMsg) {
        // Called by the presenter after getAllMessage and shows the dot only when there are unread
        // messages.
        iv_red_point.setVisibility(hasUnReadMsg ? View.VISIBLE : View.GONE);
    }

    /**
     * 注册系统消息观察者
     */
    private void registerNimBroadcastMessage(boolean enable) {
        // Follows the same add/remove pattern as the online-status observer and must be called
        // with false in onDestroy.
        NIMClient.getService(MsgServiceObserve.class).observeBroadcastMessage(observer, enable);
    }

    /**
     * 通知
     */
    private void simpleNotify(BroadcastMessage imMessage) {
        Intent intent = new Intent(this, MessageInfoActivity.class);
        // Tapping the notification opens the message screen.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        NotificationManager notifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only on API 26 and above. Creating the same channel id on every message
        // does not make duplicate channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("channel_id", "channel", NotificationManager.IMPORTANCE_LOW);
            channel.setLightColor(Color.GREEN);
            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notifyMgr.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "channel_id");
        String content = imMessage.getContent();
        SystemMessageInfo messageInfo = new Gson().fromJson(content, SystemMessageInfo.class);
        String title = messageInfo.title;
        String text = messageInfo.content;
        //含有升级链接时提示更新
        if (!TextUtils.isEmpty(messageInfo.url) && messageInfo.url.startsWith("http")) {
            title = "爱特辅导有新的版本啦！";
            text = "点击更新";
        }
        builder.setContentTitle(title)
                .setContentText(text)
                .setTicker("您有一条爱特辅导的系统消息")
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.push_small)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.push))
                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND)
                .setAutoCancel(true);
        builder.setContentIntent(pendingIntent);
        // The fixed id 1 makes each new broadcast replace the previous notification instead of
        // adding another.
        notifyMgr.notify(1, builder.build());
    }

    public void showGiveDialog(Context context) {
        commonDialog = new CommonDialog(context);
        // The no-title feature is requested before the dialog shows its layout, which Android
        // requires. Tapping either the background image or the close icon dismisses the dialog.
        commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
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
            // The reference is cleared, so later calls do nothing.
            commonDialog.dismiss();
            commonDialog = null;
        }
    }
}
