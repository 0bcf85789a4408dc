/*
 * Drives phone-number binding: it validates input read from the view, requests a verification code
 * with a 60-second resend countdown, then binds the number through UserManager and logs into the
 * NIM IM service with the resulting account. Network and IM callbacks only post codes through
 * sendMainHandlerMessage, and processMainHandleMessage updates the view. Binding success is
 * reported only after both the server bind and the IM login succeed. The countdown timer is shared
 * state that onDestory cancels.
 */
package com.renvenia.student.presenter;

import android.os.Message;
import android.text.TextUtils;

import com.renvenia.common.base.BasePresenter;
import com.renvenia.common.net.IApiRequestCallback;
import com.renvenia.common.utils.CommUtils;
import com.renvenia.model.entity.UserInfo;
import com.renvenia.model.manager.UserManager;
import com.renvenia.student.interfaceview.IBindingPhoneNumberView;
import android.os.CountDownTimer;
import com.renvenia.unit.netease.DemoCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class BindingPhoneNumberPresenter extends BasePresenter<IBindingPhoneNumberView> {

    private static final int MESSAGE_BINDING_SUCCESS = 0x311;
    private static final int MSG_SEND_CODE_SUCCESS = 0x313;

    /**
     * Counts 60000 ms in 1000 ms ticks; onTick shows whole seconds left, so 59000 ms gives 59000 /
     * 1000 = 59 and the text "59 s". It is started only from the handler after a code was sent,
     * with the button disabled first, and onFinish re-enables it with resend text.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mvpView.setCodeText(millisUntilFinished / 1000 + " s");
        }

        @Override
        public void onFinish() {
            mvpView.setTextEnable(true);
            mvpView.setCodeText("重新发送");
        }
    };

    public BindingPhoneNumberPresenter(IBindingPhoneNumberView view) {
        attachView(view);
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case MESSAGE_BINDING_SUCCESS:
                mvpView.hideLoading();
                mvpView.bindingSuccess();
                break;
            case MSG_SEND_CODE_SUCCESS:
                mvpView.hideLoading();
                mvpView.showToast("发送成功");
                mvpView.setTextEnable(false);
                timer.start();
                break;
        }
    }

    /**
     * Validation reads the number from the view through checkPhoneNumber, while the request sends
     * the phoneNumber argument; a failed check posts nothing and shows no loading.
     */
    public void sendCode(String phoneNumber) {
        if (!checkPhoneNumber()) {
            return;
        }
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
     * Only emptiness and length are checked: exactly 11 characters passes and a 10-character entry
     * is rejected, whatever the characters are. Each rejection shows a toast and returns false.
     */
    private boolean checkPhoneNumber() {
        String phoneNumber = mvpView.getPhoneNumber();
        if (TextUtils.isEmpty(phoneNumber)) {
            mvpView.showToast("请输入手机号");
            return false;
        }
        if (phoneNumber.length() != 11) {
            mvpView.showToast("请输入正确手机号");
            return false;
        }
        return true;
    }

    private boolean checkPhoneCode() {
        if (TextUtils.isEmpty(mvpView.getPhoneCode())) {
            mvpView.showToast("请输入验证码");
            return false;
        }
        return true;
    }

    /**
     * Cancelling stops further onTick and onFinish calls into the view once the screen is gone;
     * any exception from cancel is swallowed.
     */
    public void onDestory() {
        try {
            timer.cancel();
        } catch (Exception e) {

        }
    }

    /**
     * Only the code is checked here and no loading is shown; the server result alone is not
     * reported as success, because the IM login must follow.
     */
    public void bindingPhoneNumber(String phoneNumber, String phoneCode, final UserInfo userInfo) {
        if (!checkPhoneCode()) {
            return;
        }
        UserManager.getInstance().bindingPhoneNumber(phoneNumber, phoneCode, userInfo, new IApiRequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                // The uid and token come from the UserInfo held by UserManager after the bind, not
                // from obj or the userInfo argument; isNovice is stored under a preference keyed
                // by that uid.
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
                sendMainHandlerMessage(-101, "绑定失败");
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
                        sendMainHandlerMessage(MESSAGE_BINDING_SUCCESS, null);
                    }

                    @Override
                    public void onFailed(int code) {
                        // Reports the IM failure and then logs the app user out through
                        // UserManager, so bindingSuccess is only reached when both logins worked.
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
}
