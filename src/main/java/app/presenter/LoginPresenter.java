/*
 * Drives the login screen: it checks the phone number before requesting an SMS captcha, logs in
 * with a third-party code and signature, and runs one-tap phone-number login through
 * PhoneNumberAuthHelper. Network callbacks hand results to static relay methods, which forward an
 * id and payload to sendHandlerMessage, and handleMessage maps each id to UserInfoView calls.
 * initAuthHelper must run first, since it creates authHelper, which getAuthHelper, authHelperOf
 * and the token listener's failure path all read. A 600000 token result feeds loadPage, which
 * posts 0x311 on success or 0x310 otherwise.
 */
package app.presenter;

import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.renvenia.model.entity.UserInfo;
import com.renvenia.student.activity.LoginRegisterActivity;
import com.google.gson.Gson;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

import app.api.AccountHelper;
import app.base.Presenter;
import app.contract.UserInfoView;
import app.net.ResultCallback2;
import app.util.AppUtils;
import app.util.LogUtils;

public class LoginPresenter extends Presenter<UserInfoView> {

    /**
     * 授权页结果的回调
     */
    public TokenResultListener tokenListener;
    /**
     * Null until initAuthHelper assigns it; onTokenFailed calls quitLoginPage on it, so it must
     * exist before any token callback fires.
     */
    public PhoneNumberAuthHelper authHelper;

    public LoginPresenter(UserInfoView view) {
        setView(view);
    }

    /**
     * Reads the number from view.getToken() and shows a toast for the first problem found,
     * checking empty input before the format test in AppUtils.isPhoneNumber; returns true only
     * when both checks pass.
     */
    public boolean checkPhoneNumber() {

        String phone = view.getToken();

        if (TextUtils.isEmpty(phone)) {
            view.showToast("请输入手机号");
            return false;
        }

        if (!AppUtils.isPhoneNumber(phone)) {
            view.showToast("请输入正确手机号");
            return false;
        }
        return true;
    }

    public void sendCode(String mobile) {

        // Validation uses the number read from the view; on failure the toast has already been
        // shown, and neither the loading indicator nor the request starts.
        if (!checkPhoneNumber())
            return;

        view.showLoading("发送中");

        AccountHelper.getInstance().sendCaptcha(mobile, new ResultCallback2() {
            @Override
            public void onSuccess(Object obj) {

                // The payload 0 is not used; case 0x303 hides loading and calls clearUserData.
                relayLogin(LoginPresenter.this, 0x303, 0);
            }

            @Override
            public void onError(String msg) {

                relayLoginError(LoginPresenter.this, -0x65, msg);
            }

            @Override
            public void onFailure() {
                relayLoginFailure(LoginPresenter.this, -0x65, "发送失败");
            }
        });
    }

    public void loginWithWechat(String code, String sign) {

        AccountHelper.getInstance().loginWithThirdParty(code, sign, new ResultCallback2() {
            @Override
            public void onSuccess(Object obj) {

                UserInfo info = (UserInfo) obj;

                // Clears the stored login_wechat_info object, then stores isNovice under a key
                // equal to the user's uid.
                AppUtils.putObject("login_wechat_info", null);
                AppUtils.putString(info.uid, info.isNovice);

                // For 0x304, handleMessage checks info.mobile to decide which showUserInfo call to
                // make.
                relayLoginUser(LoginPresenter.this, 0x304, obj);
            }

            @Override
            public void onError(String msg) {
                relayLoginUserError(LoginPresenter.this, -0x65, msg);
            }

            @Override
            public void onFailure() {
                relayLoginUserFailure(LoginPresenter.this, -0x65, "登录失败");
            }
        });
    }

    // 一键登录
    // --------------------

    public PhoneNumberAuthHelper getAuthHelper() {
        return authHelper;
    }

    public void initAuthHelper(final LoginRegisterActivity activity) {

        // Built before the helper because PhoneNumberAuthHelper.getInstance takes it as an
        // argument; each onTokenSuccess call is told apart by tokenRet's code, and only one code
        // carries the token to use.
        tokenListener = new TokenResultListener() {

            @Override
            public void onTokenSuccess(final String s) {

                TokenRet tokenRet = null;

                try {
                    // A parse failure leaves tokenRet null, so every branch below is skipped and
                    // the callback does nothing.
                    tokenRet = new Gson().fromJson(s, TokenRet.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (tokenRet != null && "600024".equals(tokenRet.getCode())) {

                    // 终端自检成功
                    LogUtils.error("终端自检成功:" + s);

                } else if (tokenRet != null && "600001".equals(tokenRet.getCode())) {

                    // 唤起授权页成功
                    LogUtils.error("唤起授权页成功:" + s);

                } else if (tokenRet != null && "600000".equals(tokenRet.getCode())) {

                    // 获取token成功（不记录 token 本身）
                    LogUtils.error("获取token成功");

                    String token = tokenRet.getToken();
                    // Only this branch reaches the server; the token goes to loadPage, and the
                    // outcome arrives as 0x311 or 0x310.
                    loadPage(token);

                } else if (tokenRet != null && "700001".equals(tokenRet.getCode())) {

                    // 切换其他方式
                    LogUtils.error("切换其他方式:" + s);

                    // Choosing another method hides the spinner and calls onLogout on the view.
                    view.hideLoading();
                    view.onLogout();

                } else if (tokenRet != null && "700002".equals(tokenRet.getCode())) {

                    // 点击登录按钮
                    LogUtils.error("点击登录按钮:" + s);
                    view.hideLoading();
                }
            }

            @Override
            public void onTokenFailed(final String s) {

                // Every failure hides loading, calls onLogout and closes the auth page before the
                // code is inspected, whatever that code is.
                view.hideLoading();

                view.onLogout();
                authHelper.quitLoginPage();
                try {

                    // Parsed with fastjson here, while onTokenSuccess uses Gson; any exception is
                    // caught and only printed, after the view calls above have already run.
                    TokenRet tokenRet = JSON.parseObject(s, TokenRet.class);

                    // For 700001, onLogout runs a second time; 700002 only logs, and 700000 skips
                    // both branches.
                    if (!"700000".equals(tokenRet.getCode())) {
                        if (tokenRet != null && "700001".equals(tokenRet.getCode())) {
                            // 切换其他方式
                            LogUtils.error("切换其他方式:" + s);
                            view.onLogout();

                        } else if (tokenRet != null && "700002".equals(tokenRet.getCode())) {
                            // 点击登录按钮
                            LogUtils.error("点击登录按钮:" + s);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // The listener is passed in here, so it must be assigned above before this call.
        authHelper = PhoneNumberAuthHelper.getInstance(activity, tokenListener);

        authHelper.setAuthSDKInfo("YOUR_AUTH_SDK_SECRET");
        authHelper.checkEnvAvailable(2);
    }

    /**
     * Exchanges a one-tap token for a login through AccountHelper. Success posts 0x311 with the
     * result, while error and failure both post 0x310 with a String, so handleMessage can pass it
     * to showUserMessage.
     */
    public void loadPage(final String token) {

        AccountHelper.getInstance().loginWithAliyun(token, new ResultCallback2() {
            @Override
            public void onSuccess(Object obj) {
                relayPageLoaded(LoginPresenter.this, 0x311, obj);
            }

            @Override
            public void onError(String msg) {
                relayPageError(LoginPresenter.this, 0x310, msg);
            }

            @Override
            public void onFailure() {
                relayPageFailure(LoginPresenter.this, 0x310, "加载失败");
            }
        });
    }

    // Handler
    // --------------------

    @Override
    public void handleMessage(Message msg) {
        // There is no null check on view here, so every case below needs the view still attached
        // when its message is handled.
        super.handleMessage(msg);

        switch (msg.what) {
            case 0x303: {
                view.hideLoading();
                view.clearUserData();
                break;
            }
            case 0x304: {
                view.hideLoading();

                UserInfo info = (UserInfo) msg.obj;

                // Example: a UserInfo whose mobile is empty is shown directly, while one with a
                // mobile number makes the handler post 0x305, which calls showUserInfo with null
                // instead.
                if (TextUtils.isEmpty(info.mobile))
                    view.showUserInfo(info);
                else
                    sendHandlerMessage(0x305, null);
                break;
            }
            case 0x305: {
                view.hideLoading();
                // The cast fixes the argument's static type as UserInfo, which decides the
                // overload if showUserInfo has several.
                view.showUserInfo((UserInfo) null);
                break;
            }
            case 0x310: {
                view.hideLoading();
                // The payload is the String from onError or onFailure in loadPage.
                view.showUserMessage((String) msg.obj);
                break;
            }
            case 0x311: {
                view.hideLoading();
                view.showUserUpdate((UserInfo) msg.obj);
                break;
            }
            case 0x309: {
                view.hideLoading();
                view.showUserError();
                break;
            }
            default:
                break;
        }
    }

    // Send Handler Message
    // --------------------

    public static void relayLogin(LoginPresenter presenter,
                                  int msgId, Object obj) {
        // Each relay here forwards its id and payload unchanged to sendHandlerMessage; the id
        // chosen by the caller, not the relay's name, decides the switch case.
        presenter.sendHandlerMessage(msgId, obj);
    }

    public static void relayLoginError(LoginPresenter presenter,
                                       int msgId, Object obj) {
        presenter.sendHandlerMessage(msgId, obj);
    }

    public static void relayLoginFailure(LoginPresenter presenter,
                                         int msgId, Object obj) {
        presenter.sendHandlerMessage(msgId, obj);
    }

    public static void relayLoginUser(LoginPresenter presenter,
                                      int msgId, Object obj) {
        presenter.sendHandlerMessage(msgId, obj);
    }

    public static void relayLoginUserError(LoginPresenter presenter,
                                           int msgId, Object obj) {
        presenter.sendHandlerMessage(msgId, obj);
    }

    public static void relayLoginUserFailure(LoginPresenter presenter,
                                             int msgId, Object obj) {
        presenter.sendHandlerMessage(msgId, obj);
    }

    public static void relayPageLoaded(LoginPresenter presenter,
                                       int msgId, Object obj) {
        presenter.sendHandlerMessage(msgId, obj);
    }

    public static void relayPageError(LoginPresenter presenter,
                                      int msgId, Object obj) {
        presenter.sendHandlerMessage(msgId, obj);
    }

    public static void relayPageFailure(LoginPresenter presenter,
                                        int msgId, Object obj) {
        presenter.sendHandlerMessage(msgId, obj);
    }

    // For Inner Class
    // --------------------

    public static PhoneNumberAuthHelper authHelperOf(LoginPresenter presenter) {
        // Lets code outside the instance reach authHelper; it returns null before initAuthHelper
        // has run.
        return presenter.authHelper;
    }
}
