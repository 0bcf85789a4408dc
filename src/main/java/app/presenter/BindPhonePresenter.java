/*
 * Drives a phone-binding screen: sendCode checks the entered number and requests a captcha, and
 * bindPhone submits the old and new numbers with the code. Both route their network callbacks
 * through sendHandlerMessage into handleMessage. Success codes 1027 and 1028 update the view,
 * while errors and failures are posted as -101, which this switch does not match. After a captcha
 * is sent, the code button is disabled and codeTimer counts down 60 seconds in one-second ticks,
 * rewriting the button label until onFinish restores it.
 */
package app.presenter;

import android.os.Message;
import android.text.TextUtils;

import app.api.AccountHelper;
import app.base.Presenter;
import app.contract.PasswordInputView;
import app.net.ResultCallback2;
import app.ui.widget.CountDownTimer2;

public class BindPhonePresenter extends Presenter<PasswordInputView> {

    /**
     * 验证码倒计时工具类
     */
    public CountDownTimer2 codeTimer = new CountDownTimer2(60000, 1000) {
        @Override
        public void getStopTimeInMillis(long l) {
            view.setCodeButtonText((l / 1000) + " s");
        }

        @Override
        public void onFinish() {
            // Re-enables the code button when the countdown ends, undoing the disable in case 1027.
            view.setCodeButtonEnabled(true);
            view.setCodeButtonText("重新发送");
        }
    };

    public BindPhonePresenter(PasswordInputView passwordInputView) {
        setView(passwordInputView);
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // Messages can arrive after the view is detached, and returning here keeps the cases below
        // from calling into it.
        if (view == null) {
            return;
        }
        switch (message.what) {
            case 1027:
                //发送验证码
                view.hideLoading();
                view.showToast("发送成功");
                // The code button stays disabled for the 60 s countdown; onFinish enables it again.
                view.setCodeButtonEnabled(false);
                codeTimer.start();
                break;

            case 1028:
                //绑定手机号
                view.hideLoading();
                view.showToast("修改成功");
                // After a successful bind the screen is told, and it closes.
                view.onBindSuccess();

                break;


        }
    }

    /**
     * 停止倒计时
     */
    public void startCountdown() {
        // Only cancels codeTimer; this call does not itself re-enable the button or reset its
        // label.
        codeTimer.cancel();
    }

    /**
     * 发送验证码
     */
    public void sendCode(String mobile) {
        // validatePhone reads the number from the view, not from mobile, so the argument is sent
        // only if the view's own text passes the check.
        if (!validatePhone()) {
            return;
        }
        view.showLoading("发送中");
        AccountHelper.getInstance().sendCaptcha(mobile, new ResultCallback2() {
            @Override
            public void onError(String msg) {
                sendHandlerMessage(-101, msg);
            }

            @Override
            public void onSuccess(Object s) {
                sendHandlerMessage(1027, 0);
            }

            @Override
            public void onFailure() {
                sendHandlerMessage(-101, "发送失败");
            }
        });
    }

    /**
     * 绑定手机号
     */
    public void bindPhone(String oldMobile, String newMobile, String code, String header) {
        // No phone check is made here: the numbers, the code and header go to changeMobile exactly
        // as given.
        view.showLoading("绑定中");
        AccountHelper.getInstance().changeMobile(oldMobile, newMobile, code, header, new ResultCallback2() {
            @Override
            public void onError(String msg) {
                sendHandlerMessage(-101, msg);
            }

            @Override
            public void onSuccess(Object s) {
                sendHandlerMessage(1028, 0);
            }

            @Override
            public void onFailure() {
                sendHandlerMessage(-101, "发送失败");
            }
        });
    }

    /**
     * Only emptiness and length are checked, so any 11 characters pass, while a 10-digit entry
     * gets the second toast and nothing is sent.
     */
    public final boolean validatePhone() {
        String phone = view.getPhone();
        if (TextUtils.isEmpty(phone)) {
            view.showToast("请输入手机号");
            return false;
        }
        if (phone.length() != 11) {
            view.showToast("请输入正确手机号");
            return false;
        }
        return true;
    }
}
