/*
 * Settings screen for a signed-in user. It shows the current account's masked phone number and its
 * WeChat and QQ binding state, and it handles taps for binding, the about page, the app market, QQ
 * customer service, copying the gift card text and signing out. Binding goes through authHelper
 * with authCallback. A pending WeChat result is read from the stored "login_wechat_info" object in
 * onResume and cleared in onStop. Each successful path shows loading and calls
 * presenter.bindWechat; hideLoadingView then re-reads the account to redraw the labels.
 */
package com.renvenia.student.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenia.model.entity.UserInfo;
import com.renvenia.student.R;
import com.renvenia.unit.activity.DialogBindPhoneActivity;

import app.api.AccountHelper;
import app.share.ShareListener;
import app.share.ShareHelper;
import app.share.model.ShareResult;
import app.share.model.ShareError;
import app.presenter.WechatPresenter;
import app.contract.LoadingView;
import app.base.BaseMvpActivity;
import app.util.AppUtils;
import app.util.ToastUtils;

/**
 * 设置
 */
public class SettingActivity extends BaseMvpActivity<WechatPresenter> implements View.OnClickListener, LoadingView {

    /**
     * Assigned in initViews from onCreate. refreshBindState and onClick dereference them, so
     * initViews must run before either one.
     */
    public TextView phoneStateView, wechatStateView, qqStateView, cardView;

    /**
     * Both are created in initAuth during onCreate. onClick and onActivityResult use them without
     * a null check.
     */
    public ShareListener authCallback;
    public ShareHelper authHelper;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SettingActivity.class);
        context.startActivity(intent);
    }


    @Override
    public WechatPresenter createPresenter() {
        return new WechatPresenter(this);
    }

    @Override
    public void hideLoadingView() {
        hideLoading();
        // Runs once a bind request finishes, so the labels are redrawn from the updated current
        // account.
        refreshBindState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_set_activity);

        setTextViewText(R.id.head_title, "设置");
        bindBackButton(R.id.back_btn);
        initViews();
        presenter.submitException("end");

        initAuth();
    }

    public final void refreshBindState() {
        UserInfo userInfo = AccountHelper.getInstance().getCurrentUser();
        if (userInfo == null) return;
        if (!TextUtils.isEmpty(userInfo.mobile)) {
            // Masks the middle four digits of an 11-digit run, e.g. 13812345678 becomes
            // 138****5678. Text without such a run is shown unchanged.
            String phone = userInfo.mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            phoneStateView.setText(phone);//手机号显示
            phoneStateView.setTextColor(getResources().getColor(R.color.c_999999));
            // A known number removes the listener, so onClick's phone case only fires while
            // setBindState(false) has attached it.
            phoneStateView.setOnClickListener(null);
        } else {
            setBindState(phoneStateView, false);
        }
        if (!TextUtils.isEmpty(userInfo.openid)) {
            setBindState(wechatStateView, true);// 微信
        } else {
            setBindState(wechatStateView, false);// 微信
        }
        if (!TextUtils.isEmpty(userInfo.openidqq)) {
            setBindState(qqStateView, true);// qq
        } else {
            setBindState(qqStateView, false);// qq
        }
    }

    /**
     * Only these rows and the exit button get listeners here. The three state labels get theirs
     * from setBindState, and only while unbound.
     */
    public final void initViews() {
        ((RelativeLayout) findViewById(R.id.ryt_about)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.ryt_packages)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.ryt_qq)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.ryt_mark)).setOnClickListener(this);
        ((TextView) findViewById(R.id.btn_setting_exit)).setOnClickListener(this);
        phoneStateView = findViewById(R.id.tv_phone_state);//手机
        wechatStateView = findViewById(R.id.tv_wechat_state);//微信
        qqStateView = findViewById(R.id.tv_qq_state);//QQ
        cardView = findViewById(R.id.tv_card);//礼包卡
    }

    public final void checkWechatBind() {
        ShareError data = AppUtils.getObject("login_wechat_info", ShareError.class);
        // Nothing is pending when no result is stored: WeChat's entry sets code (the outcome's
        // text) on every answer, and the sign-in code in message on success.
        if (data == null || TextUtils.isEmpty(data.code)) return;
        // A stored failure only shows its code text and makes no bind call.
        if (!data.success) {
            ToastUtils.showToast(activity, "微信绑定失败:" + data.code);
            return;
        }
        showLoading("绑定中");
        presenter.bindWechat(data.message, "wechat");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Uses the platform saved by the last bind tap. It falls back to "wechat" when nothing was
        // saved.
        String operationType = AppUtils.getStringPref("operation_type",
                "wechat");
        authHelper.handleActivityResultWithListener(requestCode, resultCode, data, operationType, authCallback);
    }

    @Override
    public void onClick(View view) {
        // Repeated taps are dropped first. After that, every action requires a logged-in account.
        if (!AppUtils.isNotDoubleClick()) return;
        if (!AccountHelper.getInstance().isLoggedIn()) {
            ToastUtils.showToast(this, R.string.user_not_login);
            return;
        }
        switch (view.getId()) {
            case R.id.tv_phone_state://绑定手机号
                // If a mobile number already exists, this case breaks and does nothing.
                if (!AccountHelper.getInstance().hasMobile()) {
                    DialogBindPhoneActivity.startDialog(this);
                    return;
                }
                break;
            case R.id.tv_wechat_state://绑定微信
                // The platform is saved before starting sign-in, so onActivityResult can pass it
                // to authHelper later.
                AppUtils.putString("operation_type", "wechat");
                authHelper.loginWechat(authCallback);
                break;
            case R.id.tv_qq_state://绑定QQ
                AppUtils.putString("operation_type", "qq");
                authHelper.loginQq(authCallback);
                break;
            case R.id.ryt_about://关于
                AboutUsActivity.start(this);
                break;
            case R.id.ryt_mark://去应用市场
                goToMarket(this);
                break;
            case R.id.ryt_packages://礼包卡
                // The card label is filled by showLoadError. Nothing is copied while it is blank.
                String card = cardView.getText().toString().trim();
                if (!TextUtils.isEmpty(card)) {
                    copyToClipboard(card);
                }
                break;
            case R.id.ryt_qq://qq
                if (AppUtils.isQQInstalled(this)) {
                    openQQService();
                } else {
                    AppUtils.showToast("没有安装QQ客户端");
                }
                break;
            case R.id.btn_setting_exit://退出
                // Opens the login screen and finishes this activity. No account state is cleared
                // in this method.
                LoginRegisterActivity.launchWithOptions(this, true);
                this.finish();
                break;
        }
    }

    public final void goToMarket(Activity activity) {
        try {
            Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // If no market app handles the URI, the ActivityNotFoundException is only printed.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public final void openQQService() {
        // The boolean from openQQ is ignored. onClick checks that QQ is installed before calling
        // this.
        openQQ("YOUR_QQ_SERVICE_KEY");
    }

    public final void initAuth() {
        authHelper = new ShareHelper(this);
        authCallback = new ShareListener() {

            @Override
            public void onFailure(ShareResult authUtil) {
                ToastUtils.showToast(activity, "授权出错:" + authUtil.message);
            }

            @Override
            public void onSuccess(ShareResult authUtil) {
                // Success (the QQ sign-in; WeChat's result comes back through storage) binds with
                // the token and platform the result carries.
                showLoading("绑定中");
                // The same presenter call handles both platforms. The platform string comes from
                // the result rather than from operation_type.
                presenter.bindWechat(authUtil.token, authUtil.platform);
            }

            @Override
            public void onCancel() {
                ToastUtils.showToast(activity, "取消绑定");
            }
        };
    }

    /**
     * 绑定的视图
     */
    public final void setBindState(TextView tv, boolean isBind) {
        // A bound label turns grey and ignores taps. An unbound one turns red and routes taps to
        // onClick, whose state-label cases depend on this listener.
        if (isBind) {
            tv.setText("已绑定");
            tv.setTextColor(getResources().getColor(R.color.c_999999));
            tv.setOnClickListener(null);
        } else {
            tv.setText("去绑定");
            tv.setTextColor(getResources().getColor(R.color.c_ec2a27));
            tv.setOnClickListener(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the stored WeChat result, so the next onResume does not bind the same answer
        // again.
        AppUtils.putObject("login_wechat_info", null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Consumes any pending WeChat result first, then draws the labels from the account as it
        // is now.
        checkWechatBind();
        refreshBindState();
    }

    /**
     * 复制数据到粘贴板
     */
    public final void copyToClipboard(String mark) {
        ClipboardManager copy = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        // Places the text on the clipboard as plain text under a fixed label. The toast follows
        // whether or not the text changed.
        ClipData textCd = ClipData.newPlainText("Label", mark);
        copy.setPrimaryClip(textCd);
        ToastUtils.showToast(this, "复制成功");
    }

    @Override
    public void showLoadError(String data) {
        // Text sent to this callback is shown in the gift card label, which ryt_packages later
        // copies.
        cardView.setText(data);
    }

    /* 实现点击Button按钮打开QQ客服的逻辑 */
    public boolean openQQ(String key) {
        Intent intent = new Intent();
        // The key is appended as is, without URL encoding.
        String url = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                + key;
        intent.setData(Uri.parse(url));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // Returns false if no app can open the URI or startActivity fails for any other
            // reason.
            return false;
        }
    }

}
