/*
 * Lets the user edit a nickname and returns it to the caller as an activity result. start launches
 * this screen for a result and passes the current name under "EXTRA_NICKNAME". onCreate pre-fills
 * the input with that name. Tapping save trims the text, refuses an empty name, and hands it to
 * returnNickName, which sets the result and finishes the screen.
 */
package com.renvenia.student.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenia.student.R;

import app.base.BaseActivity;
import app.util.AppUtils;
import app.util.ToastUtils;

public class ProfileNickNameActivity extends BaseActivity implements View.OnClickListener {
    public EditText nickNameInput;
    public String nickName = "";

    public TextView saveView;

    public ProfileNickNameActivity() {
    }

    /**
     * Casts the context to Activity, so the caller must be an Activity; its onActivityResult sees
     * request code 837.
     */
    public static void start(Context context, String nickName) {
        Intent i = new Intent();
        i.setClass(context, ProfileNickNameActivity.class);
        i.putExtra("EXTRA_NICKNAME", nickName);
        ((Activity) context).startActivityForResult(i, 837);
    }

    @Override
    public void onClick(View v) {
        // Repeated taps and an offline device stop here before the input is read, so saving needs
        // a network connection even though nothing is sent.
        if (!AppUtils.isNotDoubleClick()) return;
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.showToast(this, R.string.common_network_error);
            return;
        }
        switch (v.getId()) {
            case R.id.ok_text:
                // The text is trimmed first, so input made only of spaces counts as empty and is
                // refused.
                String newName = nickNameInput.getText().toString().trim();
                if (TextUtils.isEmpty(newName)) {
                    ToastUtils.showNonEmptyToast(this, "昵称不能为空");
                    return;
                }
                returnNickName(newName);
                break;
        }
    }

    public final void returnNickName(String name) {
        Intent intent = new Intent();
        intent.putExtra("name", name);
        // Sends result code 838 with the new name under "name"; finish then returns control to the
        // caller.
        setResult(838, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_set_nickname);

        nickName = getIntent().getStringExtra("EXTRA_NICKNAME");

        saveView = findViewById(R.id.ok_text);
        saveView.setTextColor(getResources().getColor(R.color.base_color_blue_deep));

        setTextViewText(R.id.head_content_title, "修改昵称");
        setTextViewAction(R.id.ok_text, "保存", this);
        bindBackButton(R.id.back_image);

        nickNameInput = findViewById(R.id.nickname_input);
        // A name longer than 11 characters keeps only its first 11; a 14-character name keeps
        // characters 0 to 10.
        if (nickName.length() > 11) {
            nickName = nickName.substring(0, 11);
        }
        nickNameInput.setText(nickName);
        // Puts the cursor after the last character of the pre-filled name.
        nickNameInput.setSelection(nickName.length());
    }
}
