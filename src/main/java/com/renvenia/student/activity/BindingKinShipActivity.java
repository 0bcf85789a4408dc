/*
 * Binds a phone number to the record given by the intent. The user types a phone and a code; the
 * send button asks the presenter for a code, and setCodeButtonText and setCodeButtonEnabled let
 * the presenter change that button. Submit hands kinshipId, bindType, phone and code to the
 * presenter. On success, onBindSuccess sets a global flag and closes the screen, and onDestroy
 * cancels the presenter's countdown.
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

import com.renvenia.student.R;
import com.renvenia.unit.BaseAppApplication;

import app.base.BaseMvpActivity;
import app.util.AppUtils;
import app.util.ToastUtils;
import app.contract.InputToggleView;
import app.presenter.PhoneBindPresenter;

public class BindingKinShipActivity extends BaseMvpActivity<PhoneBindPresenter> implements InputToggleView, View.OnClickListener {

    public EditText phoneInput;
    public EditText codeInput;
    public TextView sendCodeButton;
    public TextView submitButton;

    /**
     * Filled from the "bind_KID" and "bind_type" extras in onCreate; getStringExtra returns null
     * for a missing extra, which then replaces these empty defaults.
     */
    public String kinshipId="";
    public String bindType="";

    public final void initViews(){
        setTextViewText(R.id.common_title,"绑定手机号");
        bindBackButton(R.id.common_back);

        phoneInput=findViewById(R.id.edit_input_phone);
        codeInput=findViewById(R.id.edit_input_code);

        sendCodeButton=findViewById(R.id.text_send_code);
        sendCodeButton.setOnClickListener(this);

        submitButton=findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);

        //监听输入框内容的变化
        phoneInput.addTextChangedListener(inputWatcher);
        codeInput.addTextChangedListener(inputWatcher);
    }

    /**
     * Shared by both inputs, so each change in either field checks both fields.
     */
    public TextWatcher inputWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Submit is enabled and fully opaque only with exactly 11 phone characters and 4 code
            // characters; a 10-character phone, for example, keeps it disabled at half opacity.
            if (phoneInput.getText().length() == 11&&codeInput.getText().length()==4){
                submitButton.setEnabled(true);
                submitButton.setAlpha(1f);
            }else {
                submitButton.setEnabled(false);
                submitButton.setAlpha(0.5f);
            }
        }
    };

    @Override
    public PhoneBindPresenter createPresenter() {
        return new PhoneBindPresenter(this);
    }

    /**
     * The getters trim spaces, so the presenter may get a shorter value than the length the
     * watcher counted.
     */
    @Override
    public String getCode() {
        return codeInput.getText().toString().trim();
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
    public void setCodeButtonEnabled(boolean enabled) {
        sendCodeButton.setEnabled(enabled);
    }

    @Override
    public void onBindSuccess() {
        BaseAppApplication.should_load_kinship_status=true;
        showToast("绑定成功");
        finish();
    }

    @Override
    public void onClick(View v) {
        if(!AppUtils.isNotDoubleClick()){
            return;
        }

        // Both buttons need the network, so an offline tap only shows a toast.
        if (!AppUtils.isNetworkAvailable()){
            ToastUtils.showToast(this, R.string.empty_network);
            return;
        }

        switch (v.getId()){
            case R.id.text_send_code:{//发送验证码
                presenter.sendCode(getPhone());
                break;
            }
            case R.id.btn_submit:{//提交绑定手机号
                // kinshipId and bindType come unchanged from the launching intent.
                presenter.bindPhone(kinshipId,bindType,getPhone(),getCode());
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

       // The extras are read before the layout is set; initViews needs the layout, so it runs
       // after setContentView.
       kinshipId=getIntent().getStringExtra("bind_KID");
       bindType=getIntent().getStringExtra("bind_type");
        setContentView(R.layout.activity_binding_kinship);
        setLightStatusBar(this, false);

        initViews();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the presenter's countdown after the base teardown, so the countdown ends with
        // the screen.
        presenter.cancelCountDown();
    }
    /**
     * These keys match the ones onCreate reads.
     */
    public static void start(Context context,String kid,String type){
        Intent intent=new Intent();
        intent.putExtra("bind_KID",kid);
        intent.putExtra("bind_type",type);
        intent.setClass(context, BindingKinShipActivity.class);
        context.startActivity(intent);
    }
}
