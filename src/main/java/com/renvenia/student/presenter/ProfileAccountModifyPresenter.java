/*
 * Runs the change-phone-number screen. getCode requests a verification code; once its success
 * reaches the main handler, the send control is disabled and a 60-second countdown starts.
 * bindNumber submits the new number and code together with the old number and code. The shared
 * timer drives the send control's label until it finishes and re-enables the control, and
 * onDestory must be called to cancel it.
 */
package com.renvenia.student.presenter;

import android.os.Message;
import android.text.TextUtils;

import com.renvenia.common.base.BasePresenter;
import com.renvenia.common.net.IApiRequestCallback;
import com.renvenia.model.manager.UserManager;
import com.renvenia.student.interfaceview.IProfileAccountModifyView;
import android.os.CountDownTimer;

public class ProfileAccountModifyPresenter extends BasePresenter<IProfileAccountModifyView> {

    private static final int MSG_SEND_CODE_SUCCESS = 0x0403;
    private static final int MSG_BIND_SUCCESS = 0x0404;

    public ProfileAccountModifyPresenter(IProfileAccountModifyView view) {
        super.attachView(view);
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case MSG_SEND_CODE_SUCCESS:
                mvpView.hideLoading();
                mvpView.showToast("发送成功");
                // The control stays disabled until the timer's onFinish re-enables it.
                mvpView.setTextEnable(false);
                timer.start();
                break;
            case MSG_BIND_SUCCESS:
                mvpView.hideLoading();
                mvpView.showToast("修改成功");
                mvpView.bindSuccess();
                break;
            default:
                break;
        }
    }

    public void getCode(String phoneNumber){
        // Both checks read the view's fields, not the method arguments.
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

    public void bindNumber(String phoneNumber, String code, String oldPhone, String oldCode){
        // The phone check runs first, so an empty code is reported only after the number passes.
        if (!checkPhoneNumber() || !checkPhoneCode())
            return;

        mvpView.showLoading("绑定中");
        UserManager.getInstance().bindPhoneNumber(phoneNumber, code, oldPhone, oldCode,
                new IApiRequestCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        sendMainHandlerMessage(MSG_BIND_SUCCESS, 0);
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

    private boolean checkPhoneNumber() {
        String phone = mvpView.getPhoneNumber();
        if (TextUtils.isEmpty(phone)) {
            mvpView.showToast("请输入手机号");
            return false;
        }
        // Only the length is tested: any 11-character text passes, while 10 characters, such as a
        // number missing its last digit, is rejected.
        if (phone.length() != 11) {
            mvpView.showToast("请输入正确手机号");
            return false;
        }
        return true;
    }

    private boolean checkPhoneCode() {
        String code = mvpView.getPhoneCode();
        if (TextUtils.isEmpty(code)) {
            mvpView.showToast("请输入验证码");
            return false;
        }
        return true;
    }

    /**
     * Ticks every 1000 ms for 60000 ms; integer division truncates, so 45800 ms left shows "45 s".
     * The timer is created with the presenter, so getCode can start it any time after
     * construction.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mvpView.setCodeText(millisUntilFinished / 1000 + " s");
        }

        @Override
        public void onFinish() {
            mvpView.setTextEnable(true);
            mvpView.setCodeText( "重新发送");
        }
    };

    /**
     * Without this call the timer keeps running and keeps calling mvpView after the screen is
     * gone.
     */
    public void onDestory() {
        timer.cancel();
    }
}
