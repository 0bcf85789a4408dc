/*
 * Second step of code login: it receives a phone number, shows it in the title, and submits the
 * typed code to LoginPresenter2 as soon as four characters are present. The presenter reports back
 * through RefreshView: setRefreshing switches the resend button between its active and
 * counting-down looks, showRefreshError writes a message into that button, and hideRefresh acts as
 * the login-success hook that routes to grade registration or the main screen. The phone extra
 * must be read before initViews, which formats it into the title.
 */
package com.renvenia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.renvenia.student.R;
import com.renvenia.unit.view.CaptchaInputView;
import com.umeng.analytics.MobclickAgent;

import app.base.BaseMvpActivity;
import app.util.AppUtils;
import app.api.AccountHelper;
import app.contract.RefreshView;
import app.presenter.LoginPresenter2;

public class CodeSendActivity extends BaseMvpActivity<LoginPresenter2> implements RefreshView, View.OnClickListener {

    public TextView tvSendCode;
    public CaptchaInputView verCode;

    public String phone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "EDU_Login_Code_LHC");
        // Read before initViews, which formats this number into the title text and which
        // verifyCode and the resend button later use.
        phone = getIntent().getStringExtra("phoneNumber");

        setContentView(R.layout.activity_varification_code);
        initViews();

        // Runs after initViews so tvSendCode exists when the presenter starts updating the send
        // button.
        presenter.resetSendButton();
    }

    @Override
    public LoginPresenter2 createPresenter() {
        return new LoginPresenter2(this);
    }

    public final void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.tv_phone)).setText(Html.fromHtml(getResources().getString(R.string.title_verification_code_send, "验证码已发送至", phone)));
        tvSendCode = (TextView)findViewById(R.id.tv_sendCode);
        tvSendCode.setOnClickListener(this);

        verCode = (CaptchaInputView) findViewById(R.id.captchaInputView);
        verCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every change that leaves at least four characters, so the login request
                // goes out without a submit button.
                if(s.toString().length() >= 4){//满4位自动提交
                    verifyCode(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Focuses the code input and raises the keyboard as soon as the screen opens.
        AppUtils.requestFocusWithKeyboard(verCode);
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Enabled state follows the flag: true shows the active colour, resets the label and
        // allows a tap, while false greys the button and disables it but keeps whatever text the
        // presenter last set.
        if(refreshing){
            tvSendCode.setTextColor(getResources().getColor(R.color.blue_click_color));
            tvSendCode.setText("重新获取");
        }else {
            tvSendCode.setTextColor(getResources().getColor(R.color.gray_count_down_color));
        }
        tvSendCode.setEnabled(refreshing);
    }

    /**
     * 用验证码登录
     * @param code
     */
    public final void verifyCode(String code){
        presenter.login(getPhone(), code);
    }

    /**
     * Called by the presenter once login succeeds; both branches finish this screen, choosing the
     * target by AccountHelper.hasDegree.
     */
    @Override
    public void hideRefresh() {
        if(!AccountHelper.getInstance().hasDegree()) {
            RegisterGradeActivity.start(this);
            finish();
        }else {
            showToast("登录成功");
            MainContentActivity.start(this);
            finish();
        }
    }

    @Override
    public void showRefreshError(String error) {
        // The error text is inserted into a formatted resource and parsed as HTML, replacing the
        // button label.
        tvSendCode.setText(Html.fromHtml(getResources().getString(R.string.title_resend_verification_code, error)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sendCode:
                presenter.sendCode(getPhone());
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Called after super.onDestroy has run.
        presenter.startCountdown();
    }

    /**
     * Stores the phone under "phoneNumber", the key onCreate reads.
     */
    public static void start(Context context, String phone) {
        Intent intent = new Intent();
        intent.putExtra("phoneNumber", phone);
        intent.setClass(context, CodeSendActivity.class);
        context.startActivity(intent);
    }
}
