/*
 * Registration screen for entering a nickname. It reads the role value from the launch intent and
 * sets the title and hint for the user's own nickname or a child's. A text watcher enables the
 * next button and changes its background only while the field has text. Pressing next trims the
 * input and rejects an empty result with a toast.
 */
package com.renvenia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenia.common.base.MvpActivity;
import com.renvenia.common.utils.CommUtils;
import com.renvenia.common.utils.ToastUtil;
import com.renvenia.student.R;
import com.renvenia.student.interfaceview.IRegisterNicknameView;
import com.renvenia.student.presenter.RegisterNicknamePresenter;

/*注册昵称界面 ---弃用*/
@Deprecated
public class RegisterNicknameActivity extends MvpActivity<RegisterNicknamePresenter> implements IRegisterNicknameView, View.OnClickListener {

    /**
     * Key shared by startActivity and onCreate. If the extra is missing, the value defaults to 0.
     */
    private static final String EXTRA_STUDENT = "EXTRA_STUDENT";
    private int identity = 0;

    private EditText et_nickname;
    private TextView tv_next;
    private TextView tv_nickname_title;

    public static void startActivity(Context context ,int identity) {
        Intent intent = new Intent();
        intent.setClass(context, RegisterNicknameActivity.class);
        intent.putExtra(EXTRA_STUDENT,identity);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager
                .LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_register_nickname);
        identity = getIntent().getIntExtra(EXTRA_STUDENT,0);
        initView();
        // Runs after initView because it writes to the views that initView looks up.
        updateUIText(identity);
    }

    /**
     *******************************************************
     Presenter层
     */

    @Override
    protected RegisterNicknamePresenter createPresenter() {
        return new RegisterNicknamePresenter(this);
    }

    private void initView() {
        tv_nickname_title = (TextView) findViewById(R.id.tv_nickname_title);
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        tv_next = (TextView) findViewById(R.id.tv_next);

        tv_next.setOnClickListener(this);
        et_nickname.addTextChangedListener(textWatcher);

    }

    /**
     * 根据 学生/家长 切换显示的文本内容
     */
    private void updateUIText(int identity) {
        // Only 0 shows the wording for the user's own nickname; any other value, such as 1, shows
        // the wording for the child's nickname.
        if (identity == 0) {
            tv_nickname_title.setText("您的昵称");
            et_nickname.setHint("请输入您的昵称");
        } else {
            tv_nickname_title.setText("您孩子的昵称");
            et_nickname.setHint("请输入您孩子的昵称");
        }
    }

    @Override
    public void onClick(View view) {
        // Debounce and network are checked before the id is inspected.
        if(!CommUtils.isCheckClickTime())return;
        if(!CommUtils.hasInternet()){ToastUtil.showShort(this, R.string.net_error);return;}
        switch (view.getId()) {
            case R.id.tv_next:
                // Only the trimmed text is validated. Input such as "   " has length 3, so the
                // watcher enables the button, but it trims to empty here and shows the toast.
                String nickName = et_nickname.getText().toString().trim();
                if(TextUtils.isEmpty(nickName)){
                    ToastUtil.showToast(this,"昵称不能为空");
                    return;
                }
                break;
        }
    }

    /**
     * 设置是否能够注册
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Uses the untrimmed length, so whitespace alone enables the button; setEnabled and
            // the background are always switched together.
            if (et_nickname.getText().length() > 0) {
                tv_next.setEnabled(true);
                tv_next.setBackgroundResource(R.drawable.selector_btn_corner_green);
            } else {
                tv_next.setEnabled(false);
                tv_next.setBackgroundResource(R.drawable.shape_corner_grey);
            }
        }
    };

}
