/*
 * Shows a fixed screen with the app's name and version. start opens it from any Context. onCreate
 * fills the title, name and version views from a string resource and AppUtils, and binds the back
 * button.
 */
package com.renvenia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renvenia.student.R;

import app.base.BaseActivity;
import app.util.AppUtils;

/**
 * About the app: its name and version. Opened from the settings screen and the aboutUs deep link.
 */
public class AboutUsActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, AboutUsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        bindBackButton(R.id.iv_back);
        setTextViewText(R.id.tv_title, "关于我们");
        setTextViewText(R.id.tv_app_name, getString(R.string.app_name));
        // E.g. versionName 1.2.0 shows "版本 1.2.0".
        setTextViewText(R.id.tv_version, "版本 " + AppUtils.getVersionName());
    }
}
