/*
 * Runs the launch screen. It fades in the content, requests phone state, storage and fine-location
 * permissions on API 23 and later, and then asks PrivacyPresenter to check privacy. The presenter
 * answers through the QrCodeView callbacks, which start the login, main or guide screen and finish
 * this one. The deep-link URI from the launching intent is stored before any of that completes.
 */
package com.renvenia.student.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import com.renvenia.model.entity.ForceShowInfo;
import com.renvenia.student.R;

import app.base.BaseMvpActivity;
import app.util.GlobalStrings;
import app.presenter.PrivacyPresenter;
import app.contract.QrCodeView;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseMvpActivity<PrivacyPresenter> implements QrCodeView {
    /**
     * Each navigation callback requests a garbage collection, starts its target screen and
     * finishes the splash. The login screen is opened with the options flag set to true on this
     * path.
     */
    @Override
    public void showCaptureError() {
        System.gc();
        LoginRegisterActivity.launchWithOptions(SplashActivity.this, true);
        SplashActivity.this.finish();
    }

    @Override
    public void showForceShowImage(ForceShowInfo info) {

    }

    @Override
    public void showQrCode(Bitmap bitmap) {
        logoImage.setImageBitmap(bitmap);
    }

    @Override
    public void onCaptureStart() {
        System.gc();
        LoginRegisterActivity.launch(this);
        SplashActivity.this.finish();
    }

    @Override
    public void onCaptureDone() {
        System.gc();
        MainContentActivity.start(SplashActivity.this);
        SplashActivity.this.finish();
    }

    public ImageView logoImage;
    public View splashView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When another activity already roots this task, the splash finishes at once and skips all
        // setup.
        if(!isTaskRoot()) {
            finish();
            return;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setContentView(R.layout.splash);

        // 绑定views
        bindViews();

        // The presenter loads the background and is expected to call startSplashAnimation, which
        // drives the rest of the launch flow.
        presenter.loadSplashBackground(this);


        Intent intent = getIntent();
        if(intent == null) {
            return;
        }
        Uri uri = intent.getData();
        if(uri == null) {
            return;
        }

        GlobalStrings.setSecondary(uri.toString().replace("eduapp://", ""));
    }

    public final void bindViews() {
        logoImage   = (ImageView) findViewById(R.id.splash_logo);
        splashView  = findViewById(R.id.content_view);
    }

    /**
     * @param duration 渐现动画的播放时长
     * */
    @Override
    public void startSplashAnimation(int duration) {
        // Fades the content from 30% to full opacity and keeps the end state. Preferences are
        // reset when the fade starts, and permission or privacy checks begin only when it ends.
        AlphaAnimation animation   =   new AlphaAnimation(0.3f, 1.0f);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                presenter.resetPrefs();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {

                int version = Build.VERSION.SDK_INT;
                if (version >=23) {
                    //Android 6.0及更高版本
                    checkPermissions();
                } else {
                    // Android版本在6.0以下
                   presenter.checkPrivacy(SplashActivity.this);
                }
            }
        });
        splashView.startAnimation(animation);
    }

    /**
     * Never calls super, so the default Activity handling for any key press is skipped.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键
        return false;
    }

    @Override
    public void setProgressVisible(boolean firstFlag) {
        System.gc();
        Intent intent = new Intent(this, WelcomeGuideActivity.class);
        // "enterflag" passes firstFlag on to the guide screen.
        intent.putExtra("enterflag", firstFlag);
        startActivity(intent);
        finish();
    }


    @Override
    public  PrivacyPresenter createPresenter() {
        return new PrivacyPresenter(this);
    }

    /**
     * @ 检查读取通信状态、写入存储器和获取定位权限
     * */
    @TargetApi(23)
    public final void checkPermissions() {
        // Requests only the permissions not yet granted, in one batch with request code 1024. When
        // all are already held, it goes straight to the privacy check.
        List<String> permissionList = new ArrayList<>();

        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (permissionList.size() == 0) {
           presenter.checkPrivacy(this);
        } else {
            String permissions[] = new String[permissionList.size()];
            permissionList.toArray(permissions);
            requestPermissions(permissions, 1024);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other request code, or any denied permission, shows a toast, opens this app's system
        // settings page and finishes. If the settings page cannot be started, it only shows the
        // toast and finishes.
        if (1024 == requestCode && presenter.allGranted(grantResults)) {
            presenter.checkPrivacy(this);
        } else {

            try {
                String sketch = "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。";
                Toast.makeText(SplashActivity.this, sketch, Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
                finish();
            } catch (Exception e) {

                String sketch = "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。";
                Toast.makeText(SplashActivity.this, sketch, Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }


}
