/*
 * Shows and edits the signed-in user's profile: avatar, nickname, grade and gender, plus a logout
 * entry. presenter.userInfo is the working copy that the edit paths change. For the avatar, an
 * image is picked and its local path is resolved on a background thread, then handleMessage passes
 * it to saveUserInfo. A nickname returned from another screen goes to submitProfile.
 * onSmsTimerFinish reloads the user from AccountHelper and redraws, and onResume reloads it when
 * ProfileAccountModifyActivity has flagged a phone change.
 */
package com.renvenia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.imagepicker.bean.ImageItem;
import com.renvenia.imagepicker.ui.ImageGridActivity;
import com.renvenia.imagepicker.view.CropImageView;
import com.renvenia.model.entity.FileInfo;
import com.renvenia.model.entity.UserInfo;
import com.renvenia.unit.BaseAppApplication;
import com.mobile.auth.R;
import com.umeng.analytics.MobclickAgent;

import app.api.AccountHelper;
import app.base.BaseMvpActivity;
import app.contract.SmsTimerView;
import app.file.FilePathResolver;
import com.renvenia.imagepicker.ImagePicker;
import app.presenter.ProfileEditPresenter;
import app.ui.widget.GradeConstants;
import app.util.AppUtils;
import app.util.BackgroundTasks;
import app.util.ScreenUtils;
import app.util.ToastUtils;

import java.util.ArrayList;

/**
 * 用户资料编辑
 */
public class ProfileInfoActivity extends BaseMvpActivity<ProfileEditPresenter> implements SmsTimerView, View.OnClickListener {

    public ImageView avatarView;
    public TextView nameText;
    public TextView degreeText;
    public TextView genderText;

    public final void initViews() {
        ((FrameLayout) findViewById(R.id.avatar_layout)).setOnClickListener(this);//展示头像
        avatarView = (ImageView) findViewById(R.id.avatar_image);
        LinearLayout nickName_root = (LinearLayout) findViewById(R.id.nick_name_root);//昵称按钮区
        nameText = (TextView) findViewById(R.id.name);
        nickName_root.setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.degree_root)).setOnClickListener(this);//年级选择区域
        degreeText = (TextView) findViewById(R.id.degree);
        ((LinearLayout) findViewById(R.id.gender_root)).setOnClickListener(this);//性别选择区域
        findViewById(R.id.exitLayout).setOnClickListener(this);//退出登录点击
        genderText=(TextView)findViewById(R.id.gender);
    }

    /**
     * degree is a 1-based number string: "1" shows gradeNames[0] and "3" shows gradeNames[2],
     * while a non-numeric degree throws NumberFormatException. For gender, "0" shows unselected,
     * "1" shows male, and any other value shows female.
     */
    public final void showUserInfo(UserInfo userInfo) {
        nameText.setText(userInfo.name);
        String degree = GradeConstants.gradeNames[Integer.parseInt(userInfo.degree) - 1];
        degreeText.setText(degree);
        if (TextUtils.isEmpty(userInfo.icon)) {
            avatarView.setImageResource(R.drawable.default_head);
        } else {
            setCircleImage(avatarView, userInfo.icon, R.drawable.default_head);
        }
        if (userInfo.gender.equals("0")) {
            genderText.setText("未选择");
        } else if( userInfo.gender.equals("1")){
            genderText.setText("男");
        }else{
            genderText.setText("女");
        }

    }

    /**
     * Replaces the working copy with AccountHelper's current user and redraws from that, not from
     * the edited copy.
     */
    @Override
    public void onSmsTimerFinish() {
        ToastUtils.showNonEmptyToast(AppUtils.getAppContext(), "保存成功");
        presenter.userInfo=AccountHelper.getInstance().getCurrentUser();
        showUserInfo(presenter.userInfo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 8481 is the request code the avatar click uses for ImageGridActivity, and only result
        // 1004 with data carries the picks under extra_result_items. Multi mode is switched off
        // before picking, so the first item is the chosen image.
        if (requestCode == 8481 && resultCode == 1004 && data != null) {//头像更换
            final ArrayList<ImageItem> mSelectedImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");//选择的图片列表
            if (mSelectedImages != null) {
                final ImageItem mImageItem = mSelectedImages.get(0);
                showProgressDialog("保存中");
                // Path resolution runs off the main thread. The outcome returns through
                // handleMessage: 8482 carries the local path and 8483 reports failure.
                BackgroundTasks.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        FileInfo fileInfo = new FileInfo();//文件信息
                        fileInfo.setFile(mImageItem.path);
                        String _localPath = FilePathResolver.resolveLocalPath(fileInfo);
                        if (TextUtils.isEmpty(_localPath)) {
                            postResult(ProfileInfoActivity.this, 8483, 0);
                            return;
                        }
                        postUpdate(ProfileInfoActivity.this, 8482, _localPath);
                    }
                });
            }
        }
        // Result 838 for request 837 carries a new nickname. It is written into the working copy
        // and the whole profile is submitted.
        if(requestCode==837 && resultCode==838&&data!=null){
            presenter.userInfo.name=data.getStringExtra("name");
            presenter.submitProfile(presenter.userInfo);
        }
    }

    /**
     * Both helpers forward unchanged to sendHandlerMessage, so only the code decides the branch in
     * handleMessage.
     */
    public static void postResult(ProfileInfoActivity activity, int code, Object obj) {
        activity.sendHandlerMessage(code, obj);
    }

    public static void postUpdate(ProfileInfoActivity activity, int code, Object obj) {
        activity.sendHandlerMessage(code, obj);
    }

    @Override
    public void onClick(View v) {
        if (!AppUtils.isNotDoubleClick()) return;
        // This guard covers every entry, logout included, so nothing on this screen responds while
        // offline.
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.showToast(this, R.string.no_internet);
            return;
        }
        switch (v.getId()) {
            case R.id.avatar_layout:
                // The square crop is the screen width minus 200 px. On a 1080 px screen that gives
                // an 880×880 circle. These settings go on the shared ImagePicker, so they
                // stay in effect after this screen.
                int avatarWidth = ScreenUtils.getScreenWidth(this) - 200;
                ImagePicker.getInstance().setMultiMode(false);
                ImagePicker.getInstance().setCrop(true);
                ImagePicker.getInstance().setStyle(CropImageView.Style.CIRCLE);
                ImagePicker.getInstance().setFocusWidth(avatarWidth);
                ImagePicker.getInstance().setFocusHeight(avatarWidth);
                ImagePicker.getInstance().setOutputWidth(avatarWidth);
                ImagePicker.getInstance().setOutputHeight(avatarWidth);
                startActivityForResult(new Intent(this, ImageGridActivity.class),
                        8481);//打开相册
                break;
            case R.id.nick_name_root://昵称更换
                ProfileNickNameActivity.start(this,presenter.userInfo.name);
                break;
            case R.id.degree_root://年级更换
                MobclickAgent.onEvent(this, "EDU_HPage_Class_LHC");
                presenter.showDegreeDialog(this);
                break;
            case R.id.gender_root://更改性别
                presenter.showGenderDialog(this);
                break;

            case R.id.exitLayout://退出按钮
                LoginRegisterActivity.launchWithOptions(this, true);//登录注册启动
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "EDU_Mine_Profile_LHC");
        setContentView(R.layout.activity_profile_edit);
        setTextViewText(R.id.title_text_view, "编辑信息");
        bindBackButton(R.id.back);
        initViews();
        showUserInfo(presenter.userInfo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is set by ProfileAccountModifyActivity.onBindSuccess. It is handled once here,
        // by raising should_load_profile_page and reloading the working copy, and then cleared.
        if (BaseAppApplication.should_load_phonenumber_page) {
            BaseAppApplication.should_load_profile_page = true;//加载个人资料页面
            presenter.userInfo=AccountHelper.getInstance().getCurrentUser();
            BaseAppApplication.should_load_phonenumber_page = false;//置为时机过
        }
        // Gender is refreshed from AccountHelper on every resume, using the same mapping as
        // showUserInfo, so a value saved elsewhere shows even while presenter.userInfo is older.
        if(AccountHelper.getInstance().getCurrentUser().gender.equals("0")) {
            genderText.setText("未选择");
        }else if(AccountHelper.getInstance().getCurrentUser().gender.equals("1")){
            genderText.setText("男");
        }else{
            genderText.setText("女");
        }
    }

    /**
     * 启动个人信息编辑主界面
     *
     * @param context 上下文
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ProfileInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    public ProfileEditPresenter createPresenter() {
        return new ProfileEditPresenter(this);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 8482://用户信息
                // The resolved local path becomes the new icon and the full profile is saved. The
                // progress dialog opened in onActivityResult is dismissed in this method only on
                // the failure branch.
                presenter.userInfo.icon = ((String) msg.obj);
                presenter.saveUserInfo(presenter.userInfo);
                break;
            case 8483://失败
                dismissProgressDialog();
                ToastUtils.showNonEmptyToast(ProfileInfoActivity.this, "操作失败");
                break;
        }
    }
}
