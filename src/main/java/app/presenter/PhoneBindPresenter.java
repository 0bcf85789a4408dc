/*
 * Drives the phone bind screen. It checks the phone and code fields on the view, sends a captcha
 * through AccountHelper and the bind through KinshipApi, and posts each reply as a code. On 1042
 * the code button is disabled and a 60 second countdown starts; its ticks rewrite the button, and
 * when it finishes the button is enabled again. Code 1041 reports a successful bind. Every reply
 * hides the loading indicator first, but only while a view is attached.
 */
package app.presenter;

import android.os.Message;
import android.text.TextUtils;

import app.api.KinshipApi;
import app.api.AccountHelper;
import app.base.Presenter;
import app.contract.InputToggleView;
import app.net.ResultCallback2;
import app.ui.widget.CountDownTimer2;
import app.util.AppUtils;

//手机号码绑定
public class PhoneBindPresenter extends Presenter<InputToggleView> {

    /**
     * Counts down 60000 ms in 1000 ms ticks. Each tick gives the remaining milliseconds to
     * getStopTimeInMillis.
     */
    public CountDownTimer2 countDownTimer = new CountDownTimer2(60 * 1000, 1000) {
        //倒计时
        @Override
        public void getStopTimeInMillis(long time) {
            // Integer division truncates, so 42500 ms remaining shows as "42 s".
            long s = time / 1000;
            view.setCodeButtonText(s + " s");
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the code button is enabled again so that a new code can be
            // requested.
            view.setCodeButtonEnabled(true);
            // The fixed label from this literal replaces the last "N s" text once the countdown
            // ends.
            view.setCodeButtonText("\u91cd\u65b0\u53d1\u9001");
        }
    };

    public PhoneBindPresenter(InputToggleView view) {
        setView(view);
    }

    /**
     * All six helpers forward data and code unchanged to sendHandlerMessage. The code is chosen by
     * each callback.
     */
    private void dispatchSendSuccess(PhoneBindPresenter presenter, Object data, int what) {
        presenter.sendHandlerMessage(what, data);
    }

    private void dispatchSendError(PhoneBindPresenter presenter, Object data, int what) {
        presenter.sendHandlerMessage(what, data);
    }

    private void dispatchSendFailure(PhoneBindPresenter presenter, Object data, int what) {
        presenter.sendHandlerMessage(what, data);
    }

    private void dispatchBindSuccess(PhoneBindPresenter presenter, Object data, int what) {
        presenter.sendHandlerMessage(what, data);
    }

    private void dispatchBindError(PhoneBindPresenter presenter, Object data, int what) {
        presenter.sendHandlerMessage(what, data);
    }

    private void dispatchBindFailure(PhoneBindPresenter presenter, Object data, int what) {
        presenter.sendHandlerMessage(what, data);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Replies that arrive after the view is gone are dropped, before hideLoading would be
        // called on null.
        if (null == view){
            return;
        }

        // Also runs for -101 errors, which have no case below, so a failed send or bind still
        // clears its loading indicator.
        view.hideLoading();

        switch (msg.what) {
            case 1041:
                view.onBindSuccess();
                break;
            case 1042:
                view.showToast("\u53d1\u9001\u6210\u529f");
                //发送成功则隐藏loading
                view.setCodeButtonEnabled(false);
                // The button stays disabled until onFinish or until cancelCountDown stops the
                // timer.
                countDownTimer.start();
                break;
        }

    }

    public final boolean isCodeValid() {
        String code = view.getCode();
        // TextUtils.isEmpty is true for both null and "". Only emptiness is checked, not format.
        if (TextUtils.isEmpty(code)) {
            view.showToast("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
            return false;
        }
        return true;
    }

    /**
     * 手机号码是否有效
     */
    public boolean isPhoneValid() {
        String phone = view.getPhone();
        // Empty input is rejected before AppUtils.isPhoneNumber, which therefore only sees
        // non-empty text.
        if (TextUtils.isEmpty(phone)) {
            view.showToast("\u8bf7\u8f93\u5165\u624b\u673a\u53f7");
            return false;
        }
        if (!AppUtils.isPhoneNumber(phone)) {
            view.showToast("\u8bf7\u8f93\u5165\u6b63\u786e\u624b\u673a\u53f7");
            return false;
        }
        return true;
    }

    /**
     * Any exception from cancel is caught and discarded, so it never reaches the caller.
     */
    public void cancelCountDown() {
        try {
            countDownTimer.cancel();
        } catch (Exception e) {

        }
    }

    /**
     * 发送验证码
     */
    public void sendCode(final String phone) {
        if (!isPhoneValid())
            return;
        // Shown only after the phone passes both checks. A rejected phone gets just the toast.
        view.showLoading("\u53d1\u9001\u4e2d");
        AccountHelper.getInstance().sendCaptcha(phone, new ResultCallback2() {

            @Override
            public void onError(String error) {
                dispatchSendError(PhoneBindPresenter.this, error, -101);
            }

            @Override
            public void onSuccess(Object data) {
                // The 0 passed as data is not read, because case 1042 ignores msg.obj.
                dispatchSendSuccess(PhoneBindPresenter.this, 0, 1042);
            }

            @Override
            public void onFailure() {
                dispatchSendFailure(PhoneBindPresenter.this, "\u53d1\u9001\u5931\u8d25", -101);
            }

        });
    }

    /**
     * 手机号码绑定
     */
    public void bindPhone(final String isNew, final String openId, final String socialType, String validateCode) {
        // The check reads view.getCode(), while the request sends validateCode.
        if (!isCodeValid())
            return;

        // Unlike the send path, there is no phone check here. Loading is shown once the code field
        // is non-empty.
        view.showLoading("\u7ed1\u5b9a\u4e2d");
        // isNew, openId, socialType and validateCode are passed to addKinship as given. Success
        // posts 1041, and error or failure post -101.
        KinshipApi.addKinship(isNew, openId, socialType, validateCode, new ResultCallback2() {

            @Override
            public void onError(String error) {
                dispatchBindError(PhoneBindPresenter.this, error, -101);
            }

            @Override
            public void onSuccess(Object data) {
                dispatchBindSuccess(PhoneBindPresenter.this, 0, 1041);
            }

            @Override
            public void onFailure() {
                dispatchBindFailure(PhoneBindPresenter.this, "\u7ed1\u5b9a\u5931\u8d25", -101);
            }
        });
    }
}
