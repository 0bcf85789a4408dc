/*
 * Registration screen for choosing a role. Tapping the student or parent image stores 0 or 1 in
 * identity and shows only that option's check mark. Next, after the debounce and network checks,
 * passes the stored value to the nickname screen.
 */
package com.renvenia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenia.common.base.MvpActivity;
import com.renvenia.common.utils.CommUtils;
import com.renvenia.common.utils.ToastUtil;
import com.renvenia.student.R;
import com.renvenia.student.interfaceview.IRegisterIdentityView;
import com.renvenia.student.presenter.RegisterIdentityPresenter;

/*注册选择角色 ---弃用*/
@Deprecated
public class RegisterIdentityActivity extends MvpActivity<RegisterIdentityPresenter> implements IRegisterIdentityView, View.OnClickListener {

    private TextView tv_next;
    private ImageView iv_parent, iv_parent_select, iv_student, iv_student_select;
    /**
     * 0 is student and 1 is parent. It stays 0 if the user presses next without choosing.
     */
    private int identity = 0;

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, RegisterIdentityActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set before setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager
                .LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_register_identity);
        initView();
    }

    private void initView() {
        tv_next = (TextView) findViewById(R.id.tv_next);
        iv_student = (ImageView) findViewById(R.id.iv_student);
        iv_parent = (ImageView) findViewById(R.id.iv_parent);
        iv_parent_select = (ImageView) findViewById(R.id.iv_parent_select);
        iv_student_select = (ImageView) findViewById(R.id.iv_student_select);
        iv_parent.setOnClickListener(this);
        iv_student.setOnClickListener(this);
        tv_next.setOnClickListener(this);
    }

    /**
     *******************************************************
     Presenter层
     */

    @Override
    protected RegisterIdentityPresenter createPresenter() {
        return new RegisterIdentityPresenter(this);
    }

    @Override
    public void onClick(View view) {
        // Role taps skip the debounce and network checks; only next is gated by them.
        switch (view.getId()) {
            case R.id.iv_student:
                selectIdentity(R.id.iv_student);
                break;
            case R.id.iv_parent:
                selectIdentity(R.id.iv_parent);
                break;
            case R.id.tv_next:
                if(!CommUtils.isCheckClickTime())return;
                if(!CommUtils.hasInternet()){ToastUtil.showShort(this, R.string.net_error);return;}
                RegisterNicknameActivity.startActivity(this, identity);
                break;
        }
    }

    /**
     * 角色选择
     */
    private void selectIdentity(int identity) {
        // Any id other than iv_parent selects student.
        if (identity == R.id.iv_parent) {
            this.identity = 1;
            iv_parent_select.setVisibility(View.VISIBLE);
            iv_student_select.setVisibility(View.GONE);
        } else {
            this.identity = 0;
            iv_parent_select.setVisibility(View.GONE);
            iv_student_select.setVisibility(View.VISIBLE);
        }
    }

}
