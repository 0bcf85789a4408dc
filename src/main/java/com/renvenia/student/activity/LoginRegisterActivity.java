/*
 * Runs the student app's login screen: a one-tap phone-number authorization page, phone entry for
 * a verification code, and WeChat, QQ and Weibo authorization. onCreate wires the views, builds
 * the ShareHelper and its listener, has the presenter create the phone-number auth helper, then
 * configures and opens that helper's authorization page. The presenter answers through the
 * UserInfoView callbacks, which route to phone binding, grade registration or the main screen.
 * Third-party results reach one shared listener through onActivityResult and onNewIntent, and the
 * "operation_type" preference tells the helper which platform began the flow. A text watcher
 * formats the phone field as 3-4-4 digits and enables the next button only at 13 characters.
 */
package com.renvenia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.model.entity.UserInfo;
import com.renvenia.student.R;
import com.renvenia.unit.BaseAppApplication;
import com.renvenia.unit.activity.WebViewActivity;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.umeng.analytics.MobclickAgent;

import app.api.AccountHelper;
import app.base.BaseMvpActivity;
import app.chat.rtc2.RtmClientManager;
import app.contract.UserInfoView;
import app.presenter.LoginPresenter;
import app.share.ShareHelper;
import app.share.ShareListener;
import app.share.model.ShareError;
import app.share.model.ShareResult;
import app.util.AppUtils;
import app.util.ToastUtils;

public class LoginRegisterActivity extends BaseMvpActivity<LoginPresenter> implements UserInfoView, View.OnClickListener {

    /**
     * Opens the login screen without signing the current user out; same as
     * launchWithOptions(context, false).
     */
    public static void launch(Context context) {
        launchWithOptions(context, false);
    }

    /**
     * Starts this activity as the only one in a fresh task; when isExited is true it first wipes
     * the stored user name and token and logs out of the account and of the RTM client.
     */
    public static void launchWithOptions(Context context, boolean isExited) {
        Intent intent = new Intent();
        if (isExited) {
            //清除用户名和token
            AppUtils.putString("PREF_USER_NAME", "");
            AppUtils.putString("PREF_USER_TOKEN", "");
            AccountHelper.getInstance().logout();
            RtmClientManager.getInstance().getClient().logout(null);
        }
        // NEW_TASK lets a non-activity context start this screen, and CLEAR_TASK drops every
        // activity already in the task, so back cannot return to a logged-in screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(context, LoginRegisterActivity.class);
        context.startActivity(intent);
    }

    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenter(this);
    }

    public LinearLayout mLogin, mLoginCode;
    public TextView mSmsLogin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order below matters: requestLoginToken reads presenter.getAuthHelper(), so
        // initAuthHelper must run first, and any login button tap uses authHelper and
        // authCallback, which initAuthCallbacks creates.
        super.onCreate(savedInstanceState);
        //解绑推送
        BaseAppApplication.initUnbindPush();
        MobclickAgent.onEvent(this, "EDU_Login_LHC");
        setContentView(R.layout.activity_login_register);
        initViews();
        initAuthCallbacks();
        presenter.initAuthHelper(this);
        requestLoginToken();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The auth helper can be null if the activity is destroyed before onCreate reached
        // initAuthHelper, so the check avoids a crash while still closing an open authorization
        // page.
        if (presenter.getAuthHelper() != null) {
            presenter.getAuthHelper().quitLoginPage();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes the new intent to authHelper so a Weibo authorization that returns through this
        // activity reaches authCallback; setIntent keeps getIntent() pointing at the latest
        // intent.
        authHelper.handleWeiboIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so a WeChat result left in preferences while this screen was hidden
        // is acted on when the user comes back.
        handleWechatLoginInfo();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the stored WeChat result when the screen stops means the next onResume cannot
        // replay an old success or failure.
        AppUtils.putObject("login_wechat_info", null);
    }

    /**
     * Builds the single listener shared by all three platforms; on success result.platform is kept
     * in loginType and the token goes to presenter.loginWithWechat whatever the platform.
     */
    public final void initAuthCallbacks() {
        authHelper = new ShareHelper(this);
        authCallback = new ShareListener() {
            @Override
            public void onSuccess(ShareResult result) {
                showLoading("正在登录");
                loginType = result.platform;
                presenter.loginWithWechat(result.token, result.platform);
            }

            @Override
            public void onFailure(ShareResult result) {
                ToastUtils.showNonEmptyToast(activity, "授权出错:" + result.message);
            }

            @Override
            public void onCancel() {
                ToastUtils.showNonEmptyToast(activity, "取消登录");
            }
        };
    }

    /**
     * Looks up the views, builds the agreement link text, hooks up the checkbox and text
     * listeners, and fills the phone field with the last stored number.
     */
    public final void initViews() {
        mLogin = findViewById(R.id.login_page);
        mLoginCode = findViewById(R.id.login_page_code);
        TextView toolbar = findViewById(R.id.login_toolbar);
        mSmsLogin = findViewById(R.id.sms_login);
        mSmsLogin.setOnClickListener(this);
        TextView skip = findViewById(R.id.skip);
        TextView back = findViewById(R.id.back);
        back.setOnClickListener(this);
        mPhoneInput = findViewById(R.id.et_phoneNumber);
        mNextBtn = findViewById(R.id.bt_phoneNumber_next);
        clearPhoneNumber = findViewById(R.id.clear_phoneNumber);

        TextView phoneRule = findViewById(R.id.phone_rule);
        TextView oneKeyLogin = findViewById(R.id.one_key_login);
        // R.string.phone_rule is a format string filled with the two Chinese fragments and parsed
        // as HTML, so markup in the resource is rendered.
        oneKeyLogin.setText(Html.fromHtml(getResources().getString(R.string.phone_rule, "一键登录即同意", "《使用条款和隐私策略》")));

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("登录或注册即同意《服务协议》和《隐私政策》");
        // 需要实现span对象
        ClickableSpan serviceProtocol = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                WebViewActivity.startWithUrl(LoginRegisterActivity.this,
                        "https://www.campus-app.example/h5/fromapp/protocol/serviceagreement/index.html", "服务协议");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                //去除超链接下划线
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan hideProtocol = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.startWithUrl(LoginRegisterActivity.this,
                        "https://www.campus-app.example/h5/fromapp/protocol/privacyagreement/index.html", "隐私政策");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        // Offsets count characters of the text appended above: 8 to 14 covers the six characters
        // of 《服务协议》 and 15 to 21 covers 《隐私政策》, with the single character 和 at 14 between them.
        // Changing the text means recounting these.
        builder.setSpan(serviceProtocol, 8, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(hideProtocol, 15, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        phoneRule.setText(builder);
        // Adds a colour span over the same two ranges on top of the clickable spans; setting the
        // builder again afterwards makes the view show both span kinds.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FCEA7A")), 8, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FCEA7A")), 15, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpans and
        // neither agreement page would open.
        phoneRule.setMovementMethod(LinkMovementMethod.getInstance());
        phoneRule.setText(builder);

        findViewById(R.id.btn_wechat_login).setOnClickListener(this);
        findViewById(R.id.btn_qq_login).setOnClickListener(this);
        findViewById(R.id.btn_sina_login).setOnClickListener(this);
        mProtocol = findViewById(R.id.my_login_protocol_apk);
        mHideProtocol = findViewById(R.id.my_login_protocol_privacy);

        mProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mNextBtn.setEnabled(false);
                    mNextBtn.setBackground(getResources().getDrawable(R.drawable.phone_input_next_off));
                    mNextBtn.setTextColor(getResources().getColor(R.color.login_color_30));
                } else {
                    // 13 characters is a full formatted number such as "138 1234 5678": 11 digits
                    // plus the two spaces inserted by mTextWatcher.
                    if (mPhoneInput.getText().length() == 13) {
                        mNextBtn.setEnabled(true);
                        mNextBtn.setBackground(getResources().getDrawable(R.drawable.phone_input_next));
                        mNextBtn.setTextColor(getResources().getColor(R.color.login_color_8));
                    } else {
                        mNextBtn.setEnabled(false);
                        mNextBtn.setBackground(getResources().getDrawable(R.drawable.phone_input_next_off));
                        mNextBtn.setTextColor(getResources().getColor(R.color.login_color_30));
                    }
                }
            }
        });
        mHideProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mSmsLogin.setEnabled(false);
                    mSmsLogin.setBackground(getResources().getDrawable(R.drawable.phone_input_next_off));
                    mSmsLogin.setTextColor(getResources().getColor(R.color.login_color_30));
                } else {
                    mSmsLogin.setEnabled(true);
                    mSmsLogin.setBackgroundResource(R.drawable.selector_log_login_bt);
                    mSmsLogin.setTextColor(getResources().getColor(R.color.login_color_8));
                }
            }
        });
        clearPhoneNumber.setOnClickListener(this);
        oneKeyLogin.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        mPhoneInput.addTextChangedListener(mTextWatcher);
        // The stored value includes the spaces (getToken saves the raw field text), so setText
        // passes it unchanged through mTextWatcher, which still runs and enables the next button
        // when it holds 13 characters.
        String phoneNum = AppUtils.getStoredString("PREF_USER_PHONE_NUMBER");
        if (!TextUtils.isEmpty(phoneNum)) {
            mPhoneInput.setText(phoneNum);
            mPhoneInput.setSelection(phoneNum.length());
        }
    }

    /**
     * Records the platform in "operation_type" before authorizing so onActivityResult can tell
     * authHelper which platform's result it is handling.
     */
    public final void loginByQq() {
        AppUtils.putString("operation_type", "qq");
        authHelper.loginQq(authCallback);
    }

    public final void loginByWechat() {
        AppUtils.putString("operation_type", "wechat");
        MobclickAgent.onEvent(this, "EDU_Login_Quick_LHC");
        authHelper.loginWechat(authCallback);
    }

    public final void loginByWeibo() {
        AppUtils.putString("operation_type", "weibo");
        authHelper.loginWeibo(authCallback);
    }

    /**
     * Reads a ShareError stored under "login_wechat_info"; nothing happens when it is absent or
     * its message is empty. On failure it shows the code and clears the entry; on success message
     * is used as the token for the WeChat login.
     */
    public final void handleWechatLoginInfo() {
        ShareError errorInfo = AppUtils.getObject("login_wechat_info",
                ShareError.class);
        if (errorInfo != null && !TextUtils.isEmpty(errorInfo.message)) {
            if (!errorInfo.success) {
                ToastUtils.showNonEmptyToast(activity, "微信登录失败:" + errorInfo.code);
                AppUtils.putObject("login_wechat_info", null);
                return;
            }

            showLoading("正在登录");
            loginType = "wechat";
            presenter.loginWithWechat(errorInfo.message, "wechat");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //把第三方授权返回的结果交给authHelper处理
        super.onActivityResult(requestCode, resultCode, data);
        // Defaults to "login" when no platform was recorded; onClick resets the key to "login"
        // before each action and the loginBy methods overwrite it.
        String type = AppUtils.getStringPref("operation_type", "login");
        authHelper.handleActivityResultWithListener(requestCode, resultCode, data, type, authCallback);
    }

    @Override
    public void onClick(View view) {
        // Each tap first passes the double-click guard and a network check, so fast repeated taps
        // or taps while offline do nothing except the offline toast.
        if (!AppUtils.isNotDoubleClick()) {
            return;
        }
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.showToast(this, R.string.no_network);
            return;
        }
        AppUtils.putString("operation_type", "login");
        switch (view.getId()) {
            case R.id.btn_wechat_login:
                loginByWechat();
                break;
            case R.id.btn_sina_login:
                loginByWeibo();
                break;
            case R.id.btn_qq_login:
                loginByQq();
                break;
            case R.id.clear_phoneNumber:
                mPhoneInput.setText("");
                break;
            case R.id.one_key_login:
                WebViewActivity.startWithUrl(LoginRegisterActivity.this,
                        "https://www.campus-app.example/h5/fromapp/protocol/serviceagreement/index.html", "服务协议");
                break;
            case R.id.bt_phoneNumber_next:
                // getToken strips the display spaces, so the presenter receives plain digits such
                // as "13812345678".
                presenter.sendCode(getToken());
                break;
            case R.id.back:
                setPanelsVisible(false);
                break;
            case R.id.sms_login:
            default:
                break;
        }
    }

    @Override
    public void clearUserData() {
        goToCodeSend();
    }

    /**
     * A null info falls back to the account's current user. Without a mobile number and without a
     * grade the user goes to phone binding and this screen stays open; otherwise a missing grade
     * leads to grade registration, and only a user with a grade reaches the main screen.
     */
    @Override
    public void showUserInfo(UserInfo info) {
        if (info == null) {
            info = AccountHelper.getInstance().getCurrentUser();
        }
        //没有年级并且没有手机号的时候才走绑定手机号页面，否则跳过
        if (TextUtils.isEmpty(info.mobile) && !AccountHelper.getInstance().hasDegree()) {
            BindingPhoneNumberActivity.start(this, info, loginType);
            // Reset so a later login on this same screen starts again from "login" instead of the
            // platform that was just used.
            loginType = "login";
        } else {
            if (!AccountHelper.getInstance().hasDegree()) {
                RegisterGradeActivity.start(this);
                finish();
                return;
            }
            showToast("登录成功");
            MainContentActivity.start(this);
            finish();
        }
    }

    @Override
    public String getToken() {
        String editable = mPhoneInput.getText().toString();
        AppUtils.putString("PREF_USER_PHONE_NUMBER", editable);
        return editable.replaceAll(" ", "");
    }

    @Override
    public void showUserUpdate(UserInfo info) {
        // Stores info.isNovice in preferences under the user's uid as the key, closes the
        // authorization page, then routes the user exactly as showUserError does.
        AppUtils.putString(info.uid, info.isNovice);
        presenter.getAuthHelper().quitLoginPage();
        showUserError();
    }

    @Override
    public void showUserError() {
        // Users without a grade go to grade registration, everyone else to the main screen; both
        // paths finish this activity.
        if (!AccountHelper.getInstance().hasDegree()) {
            RegisterGradeActivity.start(this);
            finish();
            return;
        }
        showToast("登录成功");
        MainContentActivity.start(this);
        finish();
    }

    @Override
    public void showUserMessage(String s) {
        if (!TextUtils.isEmpty(s)) {
            ToastUtils.showNonEmptyToast(this, s);
        }
        // Whatever the message, the authorization page is closed and the main login panel is shown
        // so the user can choose another way in.
        presenter.getAuthHelper().quitLoginPage();
        setPanelsVisible(false);
    }

    @Override
    public void onLogout() {
        setPanelsVisible(false);
    }

    /**
     * presenter.checkPhoneNumber decides whether the code screen opens; when it fails nothing
     * happens here, and otherwise the number is passed without spaces.
     */
    public final void goToCodeSend() {
        if (!presenter.checkPhoneNumber()) {
            return;
        }
        CodeSendActivity.start(this, getToken());
    }

    /**
     * Keeps the phone field in the 3-4-4 pattern and ties the next button's state to the formatted
     * length.
     */
    public TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            // The clear icon shows only while the field has text, so an empty field never offers
            // an action with nothing to clear.
            if (TextUtils.isEmpty(mPhoneInput.getText())) {
                clearPhoneNumber.setVisibility(View.GONE);
            } else {
                clearPhoneNumber.setVisibility(View.VISIBLE);
            }
            if (mPhoneInput.getText().length() == 13) {
                mNextBtn.setEnabled(true);
                mNextBtn.setBackground(getResources().getDrawable(R.drawable.phone_input_next));
                mNextBtn.setTextColor(getResources().getColor(R.color.login_color_8));
            } else {
                mNextBtn.setEnabled(false);
                mNextBtn.setBackground(getResources().getDrawable(R.drawable.phone_input_next_off));
                mNextBtn.setTextColor(getResources().getColor(R.color.login_color_30));
            }
        }


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An empty field returns to 13sp normal text and skips formatting, so clearing the
            // field never triggers the setText below.
            if (s == null || s.length() == 0) {
                mPhoneInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                mPhoneInput.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                return;
            }

            //有输入时放大字号并加粗
            mPhoneInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            mPhoneInput.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

            StringBuilder builder = new StringBuilder();                //构造新的手机号
            // Spaces typed at any other position are dropped, and a space is forced in whenever
            // the rebuilt text reaches length 4 or 9. Typing "1381" gives "138" then '1' at length
            // 4, so a space is inserted before it: "138 1".
            for (int i = 0; i < s.length(); i++) {
                //除第4、9位外的空格不追加,其余元素追加
                if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                    continue;
                }
                builder.append(s.charAt(i));
                if (builder.length() == 4 || builder.length() == 9) {
                    //如果手机格式不是（? ）类型，添加空格
                    if ((builder.charAt(builder.length() - 1)) != ' ') {
                        builder.insert(builder.length() - 1, ' ');
                    }
                }
            }

            //将拼接正确的字符串设置给EditText，判断新的手机号与原手机号是否一样，不一样添加，一样则不添加，防止死循环
            if (!builder.toString().equals(s.toString())) {
                // Places the cursor after the edit. For "1381" with start 3 and before 0, index 3
                // holds the new space, so index goes from 4 to 5, the end of "138 1"; Math.min
                // keeps it within the text.
                int index = start + 1;    //记录光标位置
                if (start < builder.length() && builder.charAt(start) == ' ') {
                    if (before == 0) {    //向前光标移一位
                        index++;
                    } else {
                        index--;        //向后光标移一位
                    }
                } else {
                    if (before == 1) {
                        index--;
                    }
                }
                // This setText calls the watcher again, but the second pass rebuilds the same
                // string, so the equality check above stops it.
                mPhoneInput.setText(builder.toString());        //set text的时候start会变成0
                mPhoneInput.setSelection(Math.min(index, builder.length()));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    };

    /**
     * true shows the code panel and hides the main login panel, false does the opposite; onClick,
     * onLogout and the authorization page's buttons all pass false.
     */
    public final void setPanelsVisible(boolean isCodePageVisible) {
        mLogin.setVisibility(isCodePageVisible ? View.GONE : View.VISIBLE);
        mLoginCode.setVisibility(isCodePageVisible ? View.VISIBLE : View.GONE);
    }


    /**
     * 获取登录验证的token
     */
    public final void requestLoginToken() {
        // 配置授权页
        configureAuthPage(this);
        // 1.拉起授权页
        presenter.getAuthHelper().getLoginToken(LoginRegisterActivity.this, 5000);
        // The loading indicator is shown after the request is made, so it is up while the
        // authorization page is opening.
        showLoading("正在唤起授权页");
    }


    /**
     * Rebuilds the authorization page's setup on each call: earlier XML and view registrations are
     * removed first, so repeated calls do not stack extra custom layouts.
     */
    public final void configureAuthPage(LoginRegisterActivity activity) {
        //授权页面上的第三方登录按钮：退出授权页并走对应的第三方登录
        PhoneNumberAuthHelper helper = presenter.getAuthHelper();
        helper.removeAuthRegisterXmlConfig();
        helper.removeAuthRegisterViewConfig();
        helper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.activity_login_custom, new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                        // Buttons in the custom layout each close the authorization page, show the
                        // main login panel and start their platform's login; unlike onClick they
                        // skip the double-click and network checks.
                        View button = findViewById(R.id.btn_qq_login);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                helper.quitLoginPage();
                                setPanelsVisible(false);
                                loginByQq();
                            }
                        });

                        View wechat = findViewById(R.id.btn_wechat_login);
                        wechat.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                helper.quitLoginPage();
                                setPanelsVisible(false);
                                loginByWechat();
                            }
                        });

                        View weibo = findViewById(R.id.btn_sina_login);
                        weibo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                helper.quitLoginPage();
                                setPanelsVisible(false);
                                loginByWeibo();
                            }
                        });
                    }
                }).build());
        //授权页面配置
        int req = Build.VERSION.SDK_INT == 26 ? ActivityInfo.SCREEN_ORIENTATION_BEHIND
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        // The orientation value req is chosen above: SCREEN_ORIENTATION_BEHIND on API 26 and
        // sensor portrait on every other version, passed in through setScreenOrientation at the
        // end.
        AuthUIConfig uiConfig = new AuthUIConfig.Builder().setStatusBarHidden(false).setNavReturnHidden(true).setNavText("本机号码登录")
                .setNavColor(Color.WHITE).setNavTextColor(Color.parseColor("#303030")).setNavTextSize(18).setLightColor(true)
                .setLogoImgPath("logo_register").setLogoOffsetY(64).setSloganTextColor(Color.parseColor("#BCBECB")).setSloganTextSize(10)
                .setSloganOffsetY(170).setNumberColor(Color.parseColor("#303030")).setNumberSize(18).setNumFieldOffsetY(190)
                .setLogBtnText("一键登录").setLogBtnTextSize(15).setLogBtnTextColor(Color.parseColor("#303030"))
                .setLogBtnHeight(50).setLogBtnWidth(264).setLogBtnBackgroundPath("phone_input_next")
                .setLogBtnOffsetY(230).setSwitchAccText("其他方式登录>").setSwitchAccTextSize(12).setSwitchAccTextColor(Color.parseColor("#303030"))
                .setSwitchOffsetY(310).setWebNavColor(Color.WHITE).setWebNavReturnImgPath("back_black").setWebNavTextColor(Color.parseColor("#303030"))
                .setWebNavTextSize(18).setPrivacyTextSize(12).setAppPrivacyColor(Color.parseColor("#BCBECB"), Color.parseColor("#FCEA7A"))
                .setCheckedImgPath("login_checked").setUncheckedImgPath("login_uncheck")
                .setPrivacyState(true).setCheckboxHidden(false).setProtocolGravity(Gravity.CENTER_VERTICAL)
                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity")
                .setAppPrivacyOne("《隐私协议》", "https://www.campus-app.example/h5/fromapp/protocol/privacyagreement/index.html")
                .setVendorPrivacyPrefix("《").setVendorPrivacySuffix("》").setProtocolLayoutGravity(Gravity.CENTER_VERTICAL)
                .setProtocolGravity(Gravity.CENTER_VERTICAL).setPrivacyOffsetY_B(30).setScreenOrientation(req).create();
        // The config must be set before getLoginToken opens the page, which is why
        // requestLoginToken calls configureAuthPage first.
        helper.setAuthUIConfig(uiConfig);
    }

    /**
     * Phone field watched by mTextWatcher; its text holds display spaces, which getToken removes.
     */
    public EditText mPhoneInput;
    public TextView mNextBtn;
    public ImageView clearPhoneNumber;
    public CheckBox mProtocol;
    public CheckBox mHideProtocol;
    /**
     * Created in initAuthCallbacks; onNewIntent, onActivityResult and the loginBy methods use it
     * and assume that call has already run.
     */
    public ShareHelper authHelper;
    public ShareListener authCallback;
    /**
     * Holds "login" until a third-party authorization succeeds, then the platform name, which
     * showUserInfo passes to phone binding.
     */
    public String loginType = "login";
}
