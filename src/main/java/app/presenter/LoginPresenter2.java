/*
 * Runs captcha login for a refresh-style view. sendCode requests a code, and on success (803)
 * starts a 60-second countdown whose label is written through showRefreshError. login shows
 * loading and calls doLogin, whose success stores values from the current user and posts 801 to
 * hide the refresh state. handleMessage clears loading for every message first, and -101 errors
 * fall to the default branch. The view's setRefreshing flag is turned off while counting and back
 * on in onFinish.
 */
package app.presenter;

import android.os.Message;

import com.renvenia.model.entity.UserInfo;

import app.api.AccountHelper;
import app.base.Presenter;
import app.contract.RefreshView;
import app.net.ResultCallback2;
import app.ui.widget.CountDownTimer2;
import app.util.AppUtils;

public class LoginPresenter2 extends Presenter<RefreshView> {

    /**
     * 验证码倒计时工具类
     */
    public CountDownTimer2 codeTimer = new CountDownTimer2(60000, 1000) {
        @Override
        public void getStopTimeInMillis(long l) {
            // Each tick shows whole seconds left, so 9 999 ms remaining shows "9s".
            view.showRefreshError((l / 1000) + "s");
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the label asks for a new code, and setRefreshing(true)
            // undoes the false set in resetSendButton.
            view.showRefreshError("重新获取");
            view.setRefreshing(true);
        }
    };

    public LoginPresenter2(RefreshView loginView) {
        setView(loginView);
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (view == null) {
            return;
        }
        view.hideLoading();
        switch (message.what) {
            case 801:
                view.hideRefresh();
                break;
            case 803:
                //发送验证码成功，按钮设为重发状态
                view.showToast("发送成功");
                resetSendButton();
                break;
            default:
                break;
        }
    }

    /**
     * 登录
     */
    public void login(String account, String code) {
        // Whichever message the request ends with, handleMessage hides this loading state.
        view.showLoading("登录中");
        doLogin(account, code);
    }

    /**
     * 取消验证码倒计时
     */
    public void startCountdown() {
        // Any exception from cancel is caught and ignored, so callers never see a failure from
        // stopping the timer.
        try {
            codeTimer.cancel();
        } catch (Exception e) {

        }
    }

    /**
     * 获取验证码按钮设为重发状态
     */
    public void resetSendButton() {
        // setRefreshing(false) here pairs with setRefreshing(true) in onFinish, so the flag stays
        // off for the whole count.
        view.setRefreshing(false);
        codeTimer.start();
    }

    /**
     * 发送验证码
     */
    public void sendCode(final String account) {
        // No check is made on account here; it goes to sendCaptcha as given.
        view.showLoading("发送中");
        AccountHelper.getInstance().sendCaptcha(account, new ResultCallback2() {
            @Override
            public void onError(String msg) {
                sendHandlerMessage(-101, msg);
            }

            @Override
            public void onSuccess(Object s) {
                sendHandlerMessage(803, 0);
            }

            @Override
            public void onFailure() {
                sendHandlerMessage(-101, "发送失败");
            }
        });
    }

    /**
     * 通过手机号和验证码登录
     */
    public final void doLogin(final String account, final String code) {
        AccountHelper.getInstance().loginByMobile(account, code, new ResultCallback2() {
            @Override
            public void onError(String msg) {
                sendHandlerMessage(-101, msg);
            }

            @Override
            public void onSuccess(Object s) {
                // After loginByMobile succeeds, the user is read back from AccountHelper rather
                // than from s, and its uid and isNovice are passed to AppUtils.putString.
                UserInfo userInfo = AccountHelper.getInstance().getCurrentUser();
                AppUtils.putString(userInfo.uid, userInfo.isNovice);

                // 801 makes handleMessage hide loading and call hideRefresh.
                sendHandlerMessage(801, null);
            }

            @Override
            public void onFailure() {
                sendHandlerMessage(-101, "登录失败");
            }
        });
    }
}
