/*
 * Hosts a dialog in which the user enters a phone number, requests a verification code and binds
 * the number to the current account. Network callbacks never touch views directly. They post codes
 * 787, 788 or 785 through sendMessage to the handler, and processMessage then updates the UI on
 * the main thread. The dialog is built on resume if none is showing. Dismissing it finishes the
 * activity, and a 60-second countdown keeps the send-code button disabled after a successful send.
 */
package com.renvenia.unit.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenia.model.entity.UserInfo;

import app.api.AccountHelper;
import app.base.BaseActivity;
import app.net.ResultCallback2;
import app.resources.AnimRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StyleRes;
import app.ui.dialog.ActionDialog;
import app.ui.widget.CountDownTimer2;
import app.util.AppUtils;
import app.util.ToastUtils;

public class DialogBindPhoneActivity extends Activity implements View.OnClickListener {
    public ActionDialog dialog;
    public EditText phoneEdit;
    public EditText codeEdit;
    public TextView sendCodeView;
    public TextView okView;
    /**
     * Created while the activity is constructed, so it uses the main thread's looper. Every
     * message therefore reaches processMessage on the UI thread.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            processMessage(msg);
        }
    };

    public void setCodeButtonText(String text) {
        sendCodeView.setText(text);
    }

    /**
     * Shows a toast and returns false for an empty number, then again for one that
     * AppUtils.isPhoneNumber rejects. Only a number passing both checks returns true.
     */
    public boolean checkPhoneNumber() {
        final String phone = getPhone();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showNonEmptyToast(this, "请输入手机号");
            return false;
        }

        if (!AppUtils.isPhoneNumber(phone)) {
            ToastUtils.showNonEmptyToast(this, "请输入正确手机号");
            return false;
        }
        return true;
    }

    /**
     * 60 s total with a 1 s tick. The value passed to getStopTimeInMillis is divided by 1000 for
     * display, so 45000 shows as "45 s".
     */
    public CountDownTimer2 countDownTimer = new CountDownTimer2(60 * 1000L, 1000L) {
        @Override
        public void getStopTimeInMillis(long stopTimeInFuture) {
            setCodeButtonText(stopTimeInFuture / 1000 + " s");
        }

        @Override
        public void onFinish() {
            setCodeEnabled(true);
            setCodeButtonText("重新发送");
        }
    };



    /**
     * Clearing the field lets showDialog build a fresh dialog. dismiss also fires the dismiss
     * listener, which finishes the activity.
     */
    public final void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public String getCode()
    {
        return codeEdit.getText().toString().trim();
    }

    public String getPhone() {
        return phoneEdit.getText().toString().trim();
    }

    /**
     * The early return stops repeated onResume calls from stacking dialogs. The edit and text
     * fields are only assigned here, so getPhone and getCode depend on this having run.
     */
    public void showDialog() {
        if(dialog != null && dialog.isShowing()) {
            return;
        }

        dialog = new ActionDialog(DialogBindPhoneActivity.this,
                StyleRes.ActionDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back cannot cancel the dialog, but a tap outside it can, and that also finishes the
        // activity.
        dialog.setBackCancelable(false);
        dialog.setOutsideCancelable(true);
        dialog.setContentLayout(LayoutRes.dialog_bind_phone);

        final ImageView closeView = (ImageView) dialog.findViewById(ResourceIds.iv_close);
        phoneEdit = (EditText) dialog.findViewById(ResourceIds.et_phone);
        codeEdit = (EditText) dialog.findViewById(ResourceIds.et_code);
        sendCodeView = (TextView) dialog.findViewById(ResourceIds.tv_code);
        okView = (TextView) dialog.findViewById(ResourceIds.tv_ok);

        sendCodeView.setOnClickListener(DialogBindPhoneActivity.this);
        okView.setOnClickListener(DialogBindPhoneActivity.this);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDialog(DialogBindPhoneActivity.this);
            }
        });

        // Every way of closing the dialog ends here: close button, outside tap or a successful
        // bind. The listener sleeps 500 ms on the main thread, then finishes with a fade.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                android.os.SystemClock.sleep(500);
                finish();
                overridePendingTransition(AnimRes.alpha_in, AnimRes.alpha_out);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps that AppUtils.isNotDoubleClick rejects are ignored for both buttons.
        if(!AppUtils.isNotDoubleClick()) {
            return;
        }

        if (v.getId() == ResourceIds.tv_code)
        {
            sendCode(getPhone());
        }
        else if (v.getId() == ResourceIds.tv_ok)
        {
            ToastUtils.showNonEmptyToast(DialogBindPhoneActivity.this, "绑定中");
            // The flag comes from the first non-empty social id, checked in the order QQ, Weibo,
            // WeChat. A user holding both openidqq and openid therefore gets "qq", and a user with
            // none gets "login".
            UserInfo info = AccountHelper.getInstance().getCurrentUser();
            String flag;
            if (!TextUtils.isEmpty(info.openidqq)) {
                flag = "qq";
            }
            else if (!TextUtils.isEmpty(info.openidweibo)) {
                flag = "weibo";
            }
            else if (!TextUtils.isEmpty(info.openid)) {
                flag = "wechat";
            }
            else {
                flag = "login";
            }

            bindPhone(getPhone(), getCode(), info, flag);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Stops the countdown so it cannot update views after destruction. Any exception from cancel
     * is swallowed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            countDownTimer.cancel();
        }catch (Exception e) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog is (re)shown on every resume. showDialog's guard prevents duplicates.
        showDialog();
    }

    public static void startDialog(BaseActivity act) {
        act.startActivity(new Intent(act, DialogBindPhoneActivity.class));
        act.overridePendingTransition(AnimRes.alpha_in, AnimRes.alpha_out);
    }

    public static void closeDialog(DialogBindPhoneActivity activity) {
        activity.dismissDialog();
    }

    /**
     * Only checks that the code is non-empty. Its length and format are left to the server.
     */
    public final boolean checkCode() {
        final String code = getCode();
        if (TextUtils.isEmpty(code))
        {
            ToastUtils.showNonEmptyToast(this, "请输入验证码");
            return false;
        }

        return true;
    }

    /**
     * Routes a callback result through the main-thread handler, whatever thread the callback ran
     * on.
     */
    public void sendMessage(int what, Object obj) {
        android.os.Message msg = getHandler().obtainMessage();
        msg.what = what;
        msg.obj = obj;
        getHandler().sendMessage(msg);
    }

    public void setCodeEnabled(boolean enabled) {
        sendCodeView.setEnabled(enabled);
    }

    public void onBindSuccess()
    {
        ToastUtils.showNonEmptyToast(DialogBindPhoneActivity.this, "绑定成功");
        dismissDialog();
    }

    /**
     * 787 confirms the send, disables the button and starts the countdown. 788 shows msg.obj as
     * the toast text. 785 completes the bind. Any other code is ignored.
     */
    public void processMessage(android.os.Message msg)
    {
        switch (msg.what) {
            case 787:
                ToastUtils.showNonEmptyToast(this, "发送成功");
                setCodeEnabled(false);
                countDownTimer.start();
                break;
            case 788:
                final String errdes = (String) msg.obj;
                ToastUtils.showNonEmptyToast(this, errdes);
                break;
            case 785:
                onBindSuccess();
                break;
        }
    }

    /**
     * Validates the number before any request. Success posts 787 with an unused payload. A server
     * error posts 788 with the server's text, and a transport failure posts 788 with a fixed
     * message.
     */
    public void sendCode(final String phone) {
        if (!checkPhoneNumber()) {
            return;
        }

        ToastUtils.showNonEmptyToast(this, "发送中");
        AccountHelper.getInstance().sendCaptcha(phone, new ResultCallback2() {
            @Override
            public void onSuccess(Object data) {
                sendMessage(787, 0);
            }

            @Override
            public void onError(String errdes) {
                sendMessage(788, errdes);
            }

            @Override
            public void onFailure() {
                sendMessage(788, "发送失败");
            }
        });
    }

    public void bindPhone(final String phone, final String auth_code,
                             final UserInfo info, final String flag) {
        // The phone number and the code are validated before any request is sent.
        if (!checkPhoneNumber() || !checkCode())
            return;

        // The user info and the flag chosen in onClick are sent together with the phone and code.
        // Success posts 785, which closes the dialog via onBindSuccess.
        AccountHelper.getInstance().loginWithSocial(phone, auth_code, info, flag, new ResultCallback2() {
            @Override
            public void onSuccess(Object data) {
                AccountHelper.getInstance().getCurrentUser();
                sendMessage(785, null);
            }
            @Override
            public void onError(String errdes) {
                sendMessage(788, errdes);
            }
            @Override
            public void onFailure() {
                sendMessage(788, "绑定失败");
            }
        });
    }
}
