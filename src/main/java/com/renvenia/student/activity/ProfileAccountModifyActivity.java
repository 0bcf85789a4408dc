/*
 * Runs a phone-number change as two instances of the same activity, with the step passed as a
 * ModifyStep ordinal in the EXTRA_CURRENT extra. In the CURRENT step the field holds the signed-in
 * user's mobile, and confirming starts a fresh instance at step NEW that carries that phone and
 * its code, then finishes. In the NEW step confirming sends the old phone, old code, new phone and
 * new code to presenter.bindPhone. onBindSuccess then sets the shared should_load_phonenumber_page
 * flag, which ProfileInfoActivity reads when it resumes.
 */
package com.renvenia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenia.unit.BaseAppApplication;
import com.mobile.auth.R;

import app.api.AccountHelper;
import app.base.BaseMvpActivity;
import app.contract.PasswordInputView;
import app.presenter.BindPhonePresenter;
import app.util.AppUtils;
import app.util.ToastUtils;

public class ProfileAccountModifyActivity extends BaseMvpActivity<BindPhonePresenter> implements PasswordInputView, View.OnClickListener {

    public EditText phoneInput;
    public EditText codeInput;
    public TextView sendCodeButton;
    public TextView confirmButton;
    /**
     * Replaced in onCreate by the extras, which are null when absent. Only the NEW step sends
     * them.
     */
    public String originalPhone = "";
    public String originalCode = "";

    /**
     * Holds a ModifyStep ordinal: 0 is CURRENT, 1 is NEW and 2 is BIND. onCreate replaces it with
     * EXTRA_CURRENT, which defaults to 0.
     */
    public int step = ModifyStep.CURRENT.ordinal();

    public enum ModifyStep {
        CURRENT, NEW, BIND,
    }

    /**
     * current must be a ModifyStep ordinal. The two strings reach the next instance as its
     * originalPhone and originalCode.
     */
    public static void startModify(Context context, int current, String originalPhone, String originalCode) {
        Intent intent = new Intent();
        intent.setClass(context, ProfileAccountModifyActivity.class);
        intent.putExtra("EXTRA_CURRENT", current);
        intent.putExtra("EXTRA_PHONRNUMBER", originalPhone);
        intent.putExtra("EXTRA_CODE", originalCode);
        context.startActivity(intent);
    }

    public final void initViews() {
        phoneInput = (EditText) findViewById(R.id.user_phone_edit_text);
        codeInput = (EditText) findViewById(R.id.user_password_edit_text);
        sendCodeButton = (TextView) findViewById(R.id.user_send_password_button);
        confirmButton = (TextView) findViewById(R.id.ok);
        sendCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public String getPhone() {
        return phoneInput.getText().toString().trim();
    }

    @Override
    public void setCodeButtonText(String text) {
        sendCodeButton.setText(text);
    }

    @Override
    public void onBindSuccess() {//绑定成功
        BaseAppApplication.should_load_phonenumber_page = true;//加载手机号码页面
        finish();
    }

    public String getCode() {
        return codeInput.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        // Both guards run before any button is handled, so a fast second tap does nothing, and no
        // network produces only the toast.
        if (!AppUtils.isNotDoubleClick()) return;
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.showToast(this, R.string.no_internet);
            return;
        }
        switch (v.getId()) {
            case R.id.user_send_password_button://发送验证码
                presenter.sendCode(getPhone());
                break;
            case R.id.ok:
                // The code is checked before the phone, so when both are empty only the code
                // prompt appears.
                if (TextUtils.isEmpty(getCode())) {
                    ToastUtils.showNonEmptyToast(this, "请填写验证码");
                    return;
                }
                if (TextUtils.isEmpty(getPhone())) {
                    ToastUtils.showNonEmptyToast(this, "请填写绑定手机号");
                    return;
                }
                // The CURRENT step only collects the phone and code and moves on; it makes no
                // presenter call on confirm.
                if (step == ModifyStep.CURRENT.ordinal()) {//进入填写新手机号的步骤
                    startModify(ProfileAccountModifyActivity.this, ModifyStep.NEW.ordinal(), getPhone(), getCode());
                    finish();
                } else if (step == ModifyStep.NEW.ordinal()) {//要绑定新的手机号
                    presenter.bindPhone(originalPhone, originalCode, getPhone(), getCode());
                } else if (step == ModifyStep.BIND.ordinal()) {
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_modify);
        step = getIntent().getIntExtra("EXTRA_CURRENT", 0);
        originalPhone = getIntent().getStringExtra("EXTRA_PHONRNUMBER");//上一级手机号码
        originalCode = getIntent().getStringExtra("EXTRA_CODE");//上一级验证码
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initViews();

        // In the CURRENT step the field shows the account's mobile and is disabled, so getPhone
        // returns that number both for sending the code and for the next step.
        if (step == ModifyStep.CURRENT.ordinal()) {
            setTextViewText(R.id.title_text_view, "当前帐号");
            phoneInput.setText(AccountHelper.getInstance().getCurrentUser().mobile);
            phoneInput.setEnabled(false);
            confirmButton.setText("下一步");

        } else if (step == ModifyStep.NEW.ordinal()) {
            setTextViewText(R.id.title_text_view, "修改新帐号");
            confirmButton.setText("确认新帐号");
        } else if (step == ModifyStep.BIND.ordinal()) {
            setTextViewText(R.id.title_text_view, "绑定手机号");
            confirmButton.setText("绑定手机号");
        }

        AppUtils.setHintWithSize(phoneInput, 16, "请输入手机号码");
        AppUtils.setHintWithSize(codeInput, 16, "验证码");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.startCountdown();
    }


    @Override
    public BindPhonePresenter createPresenter() {
        return new BindPhonePresenter(this);
    }

    @Override
    public void setCodeButtonEnabled(boolean isEnabled) {
        sendCodeButton.setEnabled(isEnabled);
    }


}
