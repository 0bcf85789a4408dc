/*
 * Drives the phone-code and WeChat login screen. Network callbacks never touch the view directly:
 * they post a what code and payload through sendMainHandlerMessage, and processMainHandleMessage
 * turns those into view calls. WeChat login runs in two stages. First loginGetWx fetches the user
 * info; then, only when that user already has a mobile number, a NetEase IM login runs with the
 * uid and token held by UserManager. Failures in every stage are posted as code -101 with a
 * message text, and that code has no case in this switch.
 */
package com.renvenia.student.presenter;

import android.os.Message;
import android.text.TextUtils;

import com.renvenia.common.base.BasePresenter;
import com.renvenia.common.net.IApiRequestCallback;
import com.renvenia.common.utils.CommUtils;
import com.renvenia.model.entity.OAuthModel;
import com.renvenia.model.entity.UserInfo;
import com.renvenia.model.manager.UserManager;
import com.renvenia.student.interfaceview.ILoginRegisterView;
import com.renvenia.unit.netease.DemoCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class LoginRegisterPresenter extends BasePresenter<ILoginRegisterView> {

    private static final int MSG_SEND_CODE_SUCCESS = 0x0303;
    private static final int MSG_GET_USER_INFO = 0x0304;
    private static final int MSG_LOGIN_IM_SUCCESS = 0x0305;

    public LoginRegisterPresenter(ILoginRegisterView view) {
        super.attachView(view);
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        // The view gets loginWxSuccess with a UserInfo when the account has no mobile, or with
        // null once the IM login has also succeeded, so the argument tells the two outcomes apart.
        switch (msg.what) {
            case MSG_SEND_CODE_SUCCESS:
                mvpView.hideLoading();
                mvpView.sendCodeSuccess();
                break;
            case MSG_GET_USER_INFO:
                mvpView.hideLoading();
                // Assumes loginGetWx yields a UserInfo; a null or other result would throw here.
                UserInfo userInfo = (UserInfo) msg.obj;
                if (TextUtils.isEmpty(userInfo.mobile)) {
                    mvpView.loginWxSuccess(userInfo);
                } else {
                    // The uid and token come from UserManager's current user info, not from
                    // msg.obj.
                    loginIM(UserManager.getInstance().getUserInfo().uid,
                            UserManager.getInstance().getUserInfo().token);
                }
                break;
            case MSG_LOGIN_IM_SUCCESS:
                mvpView.hideLoading();
                mvpView.loginWxSuccess(null);
                break;
            default:
                break;
        }
    }

    public void sendCode(String phoneNumber) {
        // Validates the text held by the view rather than the phoneNumber argument, so the two are
        // expected to match.
        if (!checkPhoneNumber())
            return;

        mvpView.showLoading("发送中");
        UserManager.getInstance().sendCode(phoneNumber, new IApiRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                sendMainHandlerMessage(MSG_SEND_CODE_SUCCESS, 0);
            }

            @Override
            public void onResponseError(String msg) {
                sendMainHandlerMessage(-101, msg);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(-101, "发送失败");
            }
        });
    }

    /**
     * Empty input and input rejected by CommUtils.isTelPhoneNumber each show their own toast and
     * return false, and the caller then stops without sending.
     */
    public boolean checkPhoneNumber() {
        String phoneNumer = mvpView.getPhoneNumber();
        if (TextUtils.isEmpty(phoneNumer)) {
            mvpView.showToast("请输入手机号");
            return false;
        }
        if (!CommUtils.isTelPhoneNumber(phoneNumer)) {
            mvpView.showToast("请输入正确手机号");
            return false;
        }
        return true;
    }

    public void loginGetWxAccessToken(String code) {
        UserManager.getInstance().loginGetWx(code, new IApiRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                // Clears the stored WeChat OAuth code once loginGetWx reports success, before the
                // result is posted.
                OAuthModel.getInstances().WXEntryOAuthCode = "";
                sendMainHandlerMessage(MSG_GET_USER_INFO, result);
            }

            @Override
            public void onResponseError(String msg) {
                sendMainHandlerMessage(-101, msg);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(-101, "登录失败");
            }
        });
    }

    private void loginIM(String uid, String token) {
        LoginInfo info = new LoginInfo(uid, token);
        NIMClient.getService(AuthService.class).login(info)
                .setCallback(new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo loginInfo) {
                        // Saves the IM account and token to preferences and DemoCache before
                        // notifying the view, so they are in place when loginWxSuccess(null) runs.
                        CommUtils.savePreference("PREF_USER_NAME", loginInfo.getAccount());
                        CommUtils.savePreference("PREF_USER_TOKEN", loginInfo.getToken());
                        DemoCache.setAccount(loginInfo.getAccount());
                        sendMainHandlerMessage(MSG_LOGIN_IM_SUCCESS, null);
                    }

                    @Override
                    public void onFailed(int code) {
                        // Posts its error first, then calls UserManager.logout(); onException does
                        // the same with a different text.
                        sendMainHandlerMessage(-101, "IM登录失败");
                        UserManager.getInstance().logout();
                    }

                    @Override
                    public void onException(Throwable v) {
                        sendMainHandlerMessage(-101, "IM登录异常");
                        UserManager.getInstance().logout();
                    }
                });
    }

}
