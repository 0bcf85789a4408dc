/*
 * Drives the social-account bind screen. It checks the phone and code fields on the view, sends a
 * captcha or a social login through AccountHelper, and turns each async reply into a message code.
 * Each callback hands its code and data to sendHandlerMessage, and handleMessage switches on
 * msg.what for the same codes. Code 787 disables the code button and starts the 60 second
 * countdown, whose ticks and finish then rewrite that button. Code 785 tells the view the bind
 * succeeded, and every reply hides the loading indicator first.
 */
package app.presenter;

import android.os.Message;
import android.text.TextUtils;

import com.renvenia.model.entity.UserInfo;

import app.api.AccountHelper;
import app.base.Presenter;
import app.contract.InputStateView;
import app.net.ResultCallback2;
import app.ui.widget.CountDownTimer2;
import app.util.AppUtils;

/**
 * 账户绑定逻辑
 */
public class AccountBindPresenter extends Presenter<InputStateView> {

    /**
     * 60 second countdown in 1 second ticks. The remaining seconds are written onto the code
     * button, so 42000 ms shows as "42 s".
     */
    public CountDownTimer2 countDownTimer = new CountDownTimer2(60 * 1000, 1000) {

        //倒计时
        @Override
        public void getStopTimeInMillis(long time) {
            // Integer division truncates toward zero, so 59500 ms remaining gives 59 and the
            // button reads "59 s".
            long s = time / 1000;
            view.setCodeButtonText(s + " s");
        }

        @Override
        public void onFinish() {
            // Re-enables the code button when the countdown ends so that another code can be requested.
            view.setCodeButtonEnabled(true);
            // Replaces the last "N s" text with the fixed label from this literal, so the
            // countdown text never stays on the button after the timer ends.
            view.setCodeButtonText("\u91cd\u65b0\u53d1\u9001");
        }
    };

    public AccountBindPresenter(InputStateView view) {
        // The view stored here is what handleMessage, the validators and the countdown callbacks
        // read through the inherited view field.
        setView(view);
    }

    /**
     * All six dispatch helpers pass data and code unchanged to sendHandlerMessage. They differ
     * only in name, so the code that is sent is chosen entirely by each call site.
     */
    private void dispatchSendSuccess(AccountBindPresenter presenter, Object data, int what) {
        presenter.sendHandlerMessage(what, data);
    }

    private void dispatchSendError(AccountBindPresenter presenter, Object data, int what) {
        presenter.sendHandlerMessage(what, data);
    }

    private void dispatchSendFailure(AccountBindPresenter presenter, Object data, int what) {
        presenter.sendHandlerMessage(what, data);
    }

    private void dispatchBindSuccess(AccountBindPresenter presenter, Object data, int what) {
        presenter.sendHandlerMessage(what, data);
    }

    private void dispatchBindError(AccountBindPresenter presenter, Object data, int what) {
        presenter.sendHandlerMessage(what, data);
    }

    private void dispatchBindFailure(AccountBindPresenter presenter, Object data, int what) {
        presenter.sendHandlerMessage(what, data);
    }



    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Drops any reply that arrives once no view is attached, before hideLoading would be
        // called on null.
        if (null == view){
            return;
        }

        // Runs for every code, including the -101 errors that have no case below, so a failed send
        // still clears the loading that sendCode showed.
        view.hideLoading();

        switch (msg.what) {
            case 785:
                view.onBindSuccess();
                break;

            case 787:
                view.showToast("\u53d1\u9001\u6210\u529f");
                //发送成功则隐藏loading
                view.setCodeButtonEnabled(false);
                // From here the button stays disabled until onFinish re-enables it, one minute
                // later, or until cancelCountDown stops the timer first.
                countDownTimer.start();
                break;
        }
    }

    /**
     * Checks only that the code is non-empty: TextUtils.isEmpty is true for both null and "". No
     * format or length is checked.
     */
    public final boolean isCodeValid() {
        String code = view.getCode();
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
        // The phone number checked comes from view.getPhone(), while sendCode sends its own
        // phone argument.
        String phone = view.getPhone();
        // Rejects null or empty input first, so AppUtils.isPhoneNumber is only ever given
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
     * Any exception thrown by cancel is caught and ignored, so it never reaches the caller.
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
        // Loading is shown only after validation passes, so a rejected phone shows just the toast.
        view.showLoading("\u53d1\u9001\u4e2d");

        AccountHelper.getInstance().sendCaptcha(phone, new ResultCallback2() {

            @Override
            public void onError(String error) {
                // Errors and failures both post -101. Error carries the server's text, while
                // failure carries a fixed literal.
                dispatchSendError(AccountBindPresenter.this, error, -101);
            }

            @Override
            public void onSuccess(Object data) {
                // The 0 passed as data is never read, because case 787 ignores msg.obj.
                dispatchSendSuccess(AccountBindPresenter.this, 0, 787);
            }

            @Override
            public void onFailure() {
                dispatchSendFailure(AccountBindPresenter.this, "\u53d1\u9001\u5931\u8d25", -101);

            }

        });
    }

    /**
     * 账户绑定
     * openId 第三方平台用户id
     * socialType 第三方平台
     * isNoviceUser 是否为新手
     */
    public void bindAccount(final String openId, final String socialType, UserInfo userInfo, final String isNoviceUser) {
        // Only the code field is checked here. Unlike sendCode, no loading is shown before the
        // request, though handleMessage still calls hideLoading on the reply.
        if (!isCodeValid())
            return;

        AccountHelper.getInstance().loginWithSocial(openId, socialType, userInfo, isNoviceUser, new ResultCallback2() {

            @Override
            public void onError(String error) {
                dispatchBindError(AccountBindPresenter.this, error, -101);
            }

            @Override
            public void onSuccess(Object data) {
                // After the login succeeds, reads the user AccountHelper now holds as current. Its
                // isNovice value is stored under its uid through AppUtils.putString before 785 is
                // posted.
                UserInfo userInfo = AccountHelper.getInstance().getCurrentUser();
                AppUtils.putString(userInfo.uid, userInfo.isNovice);
                // Success posts 785 with no data, and the view only hears of the bind's success.
                dispatchBindSuccess(AccountBindPresenter.this, null, 785);
            }

            @Override
            public void onFailure() {
                dispatchBindFailure(AccountBindPresenter.this, "\u7ed1\u5b9a\u5931\u8d25", -101);

            }
        });
    }


}
