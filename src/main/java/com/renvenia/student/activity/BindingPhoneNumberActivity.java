/*
 * Binds a phone number for the UserInfo and platform id handed in through start: the user types a
 * phone number and a verification code, and AccountBindPresenter sends the code and performs the
 * bind. The presenter talks back through the InputStateView methods, reading input with getPhone
 * and getCode and driving the code button with setCodeButtonText and setCodeButtonEnabled. The
 * next-step button is enabled only while both fields have the expected lengths, and onBindSuccess
 * routes to grade registration or the main screen depending on whether the account already has a
 * degree.
 */
package com.renvenia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenia.model.entity.UserInfo;
import com.renvenia.student.R;
import com.umeng.analytics.MobclickAgent;

import app.base.BaseMvpActivity;
import app.util.AppUtils;
import app.util.ToastUtils;
import app.api.AccountHelper;
import app.contract.InputStateView;
import app.presenter.AccountBindPresenter;

public class BindingPhoneNumberActivity extends BaseMvpActivity<AccountBindPresenter> implements InputStateView, View.OnClickListener {

    public EditText editPhone;
    public EditText editCode;
    public TextView tvGetCode;
    public TextView tvNextStep;

    /**
     * Both values come from the launching intent and are passed unchanged to bindAccount; onCreate
     * reads them before initViews, so a click can never see them unset.
     */
    public UserInfo userInfo;
    public String id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "EDU_Login_Bind_LHC");
        setContentView(R.layout.activity_binding_phone_number);
        // The extra keys must match the ones written in start; the id is stored under the key
        // "platform".
        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        id = getIntent().getStringExtra("platform");
        initViews();
    }

    @Override
    public AccountBindPresenter createPresenter() {
        return new AccountBindPresenter(this);
    }

    /**
     * Must run after setContentView, because every view here is looked up by id in the inflated
     * layout.
     */
    public final void initViews() {
        // The back arrow has its own listener, so it skips the double-click and network checks in
        // onClick.
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_jumpToIntroGrade).setOnClickListener(this);

        editPhone = (EditText) findViewById(R.id.et_bind_phone);
        editCode = (EditText) findViewById(R.id.et_varification_code);
        tvGetCode = (TextView) findViewById(R.id.tv_getCode);
        tvGetCode.setOnClickListener(this);
        tvNextStep = (TextView) findViewById(R.id.tv_nextStep);
        tvNextStep.setOnClickListener(this);
        // One watcher serves both fields, so an edit in either one re-checks the lengths of both.
        editPhone.addTextChangedListener(inputWatcher);
        editCode.addTextChangedListener(inputWatcher);
    }

    @Override
    public void setCodeButtonText(String text) {
        tvGetCode.setText(text);
    }

    @Override
    public void setCodeButtonEnabled(boolean enabled) {
        tvGetCode.setEnabled(enabled);
    }

    /**
     * Either branch finishes this screen; only the toast and the target differ, picked by
     * AccountHelper.hasDegree.
     */
    @Override
    public void onBindSuccess() {
        if(!AccountHelper.getInstance().hasDegree()) {
            showToast("绑定成功");
            RegisterGradeActivity.start(this);
            finish();
        }else {
            showToast("登录成功");
            MainContentActivity.start(this);
            finish();
        }
    }

    @Override
    public String getCode() {
        return editCode.getText().toString().trim();
    }

    @Override
    public String getPhone() {
        return editPhone.getText().toString().trim();
    }

    public TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Raw lengths are checked, not the trimmed values that getPhone and getCode return.
            // For example, 11 phone digits and 4 code digits enable the button, while a trailing
            // space in the phone field makes it 12 and disables it.
            if(editPhone.getText().length() == 11 && editCode.getText().length() == 4) {
                tvNextStep.setEnabled(true);
                tvNextStep.setBackground(getResources().getDrawable(R.drawable.background_button_login));
                tvNextStep.setTextColor(getResources().getColor(R.color.white_pure));
            }else {
                tvNextStep.setEnabled(false);
                tvNextStep.setBackground(getResources().getDrawable(R.drawable.button_unenable));
                tvNextStep.setTextColor(getResources().getColor(R.color.login_unenable_color));
            }
        }
    };

    @Override
    public void onClick(View v) {
        // These guards cover the skip, get-code and next-step buttons alike: a rapid second tap or
        // a missing network drops the click.
        if (!AppUtils.isNotDoubleClick()) {
            return;
        }
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.showToast(this, R.string.network_unavaidable);
            return;
        }

        switch (v.getId()) {
            case R.id.tv_jumpToIntroGrade:
                RegisterGradeActivity.start(this);
                finish();
                break;
            case R.id.tv_getCode:
                presenter.sendCode(getPhone());
                break;
            case R.id.tv_nextStep:
                // The loading indicator is shown before the bind request starts, using the trimmed
                // phone and code.
                showLoading("绑定中");
                presenter.bindAccount(getPhone(), getCode(), userInfo, id);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The presenter's countdown is cancelled when the screen is destroyed, after the base
        // class has run its own teardown.
        presenter.cancelCountDown();
    }

    /**
     * Writes the extras that onCreate reads back; the id travels under "platform".
     */
    public static void start(Context context, UserInfo userInfo, String id) {
        Intent intent = new Intent();
        intent.putExtra("userInfo", userInfo);
        intent.putExtra("platform", id);
        intent.setClass(context, BindingPhoneNumberActivity.class);
        context.startActivity(intent);
    }
}
