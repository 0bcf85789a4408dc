/*
 * Full-screen prompt that shows an optional title and confirm label from the launching intent.
 * Back presses are swallowed, so the only ways out are the confirm and close buttons. Both of them
 * open LoginRegisterActivity with true and then finish.
 */
package com.renvenia.student.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.renvenia.student.R;

public class DialogExitActivity extends Activity {
    public TextView confirmView;
    public TextView titleView;
    public String title;
    public String positiveDes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_exit);
        title = getIntent().getStringExtra("title");
        getIntent().getStringExtra("content");
        positiveDes = getIntent().getStringExtra("positiveDes");
        getIntent().getStringExtra("negativeDes");
        confirmView = findViewById(R.id.confirm_button);
        titleView = findViewById(R.id.title_button);
        // Layout defaults stay in place when an extra is missing or empty.
        if(!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if(!TextUtils.isEmpty(positiveDes)) {
            confirmView.setText(positiveDes);
        }

        confirmView.setOnClickListener(view->{
            LoginRegisterActivity.launchWithOptions((Context) this,true);
            finish();
        });

        findViewById(R.id.close_button).setOnClickListener(view->{
            LoginRegisterActivity.launchWithOptions((Context) this,true);
            finish();
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Left empty so the back key cannot close the prompt without going to login.
     */
    @Override
    public void onBackPressed() {

    }
}
