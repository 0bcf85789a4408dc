/*
 * Runs phone-code login: sendCode requests a verification code, and on success the handler starts
 * a 60-second countdown that keeps the code button disabled; loginOrRegister then calls
 * UserManager.registerLogin and, on success, logs into the NIM IM service with the stored uid and
 * token. Background callbacks only post codes through sendMainHandlerMessage, and
 * processMainHandleMessage hides the loading for every code before dispatching. The view learns of
 * login only after both logins succeed; an IM failure logs the app user out.
 */
package com.renvenia.student.presenter;

import android.os.Message;

import com.renvenia.common.base.BasePresenter;
import com.renvenia.common.net.IApiRequestCallback;
import com.renvenia.common.utils.CommUtils;
import com.renvenia.model.entity.UserInfo;
import com.renvenia.model.manager.UserManager;
import com.renvenia.student.interfaceview.ICodeSendView;
import android.os.CountDownTimer;
import com.renvenia.unit.netease.DemoCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class CodeSendPresenter extends BasePresenter<ICodeSendView> {

    private static final int MESSAGE_LOGIN_SUCCESS = 0x321;
    private static final int MSG_SEND_CODE_SUCCESS = 0x323;

    /**
     * 60000 ms in 1000 ms ticks; 42000 ms left shows 42000 / 1000 = 42 as "42s". onFinish restores
     * the text and re-enables the button.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mvpView.setCodeText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            mvpView.setCodeText("重新获取");
            mvpView.setTextEnable(true);
        }
    };

    public CodeSendPresenter(ICodeSendView view) {
        attachView(view);
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        mvpView.hideLoading();
        switch (msg.what) {
            case MESSAGE_LOGIN_SUCCESS:
                mvpView.loginSuccess();
                break;
            case MSG_SEND_CODE_SUCCESS:
                mvpView.showToast("发送成功");
                startTimer();
                break;
        }
    }

    /**
     * No phone-number check happens here, unlike checkPhoneNumber in BindingPhoneNumberPresenter;
     * whatever the caller passes is sent.
     */
    public void sendCode(String phoneNumber) {
        mvpView.showLoading("发送中");
        UserManager.getInstance().sendCode(phoneNumber, new IApiRequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                sendMainHandlerMessage(MSG_SEND_CODE_SUCCESS, 0);
            }

            @Override
            public void onResponseError(String err) {
                sendMainHandlerMessage(-101, err);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(-101, "发送失败");
            }
        });
    }

    /**
     * Cancels on teardown so timer callbacks stop writing to the view; exceptions are ignored.
     */
    public void onDestory() {
        try {
            timer.cancel();
        } catch (Exception e) {

        }
    }

    public void loginOrRegister(final String phoneNumber, final String code) {
        mvpView.showLoading("登录中");
        loginApp(phoneNumber, code);
    }

    private void loginApp(String phoneNumber, String code) {
        UserManager.getInstance().registerLogin(phoneNumber, code, new IApiRequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                // Reads uid and token from UserManager's stored UserInfo rather than obj, then
                // records isNovice under the uid before starting the IM login.
                final UserInfo userInfo = UserManager.getInstance().getUserInfo();
                CommUtils.savePreference(userInfo.uid, userInfo.isNovice);
                loginIM(userInfo.uid, userInfo.token);
            }

            @Override
            public void onResponseError(String err) {
                sendMainHandlerMessage(-101, err);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(-101, "登录失败");
            }
        });
    }

    private void loginIM(String account, String token) {
        LoginInfo info = new LoginInfo(account, token);
        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        CommUtils.savePreference("PREF_USER_NAME", param.getAccount());
                        CommUtils.savePreference("PREF_USER_TOKEN", param.getToken());
                        DemoCache.setAccount(param.getAccount());
                        sendMainHandlerMessage(MESSAGE_LOGIN_SUCCESS, null);
                    }

                    // On IM failure, and likewise on an exception, the app user is logged out
                    // again, so the view never gets loginSuccess with only the server login done.
                    @Override
                    public void onFailed(int code) {
                        sendMainHandlerMessage(-101, "IM登录失败");
                        UserManager.getInstance().logout();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        sendMainHandlerMessage(-101, "IM登录异常");
                        UserManager.getInstance().logout();
                    }
                };

        NIMClient.getService(AuthService.class).login(info)
                .setCallback(callback);
    }

    /**
     * Public so a caller can start the countdown directly; it disables the button first, and
     * within this class only onFinish re-enables it.
     */
    public void startTimer() {
        mvpView.setTextEnable(false);
        timer.start();
    }
}
