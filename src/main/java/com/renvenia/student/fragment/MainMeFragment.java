/*
 * Shows the "me" page: nickname, avatar and remaining time from cached user info, plus entries for
 * profile, recharge, family group and a phone call. It refreshes on view creation and again on
 * resume when a global flag is set, asking the presenter for the profile each time. The call entry
 * opens a confirm dialog; on Android 6.0 and up a missing CALL_PHONE permission is requested
 * through the parent fragment, and its result comes back here through the parent's forwarding and
 * triggers callPhone.
 */
package com.renvenia.student.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.renvenia.common.base.BaseActivity;
import com.renvenia.common.base.MvpFragment;
import com.renvenia.common.utils.CommUtils;
import com.renvenia.common.utils.ToastUtil;
import com.renvenia.imagepicker.view.CircleImageView;
import com.renvenia.model.entity.ProfileInfo;
import com.renvenia.model.entity.UserInfo;
import com.renvenia.model.manager.UserManager;
import com.renvenia.student.AppApplication;
import com.renvenia.student.R;
import com.renvenia.student.activity.FamilyGroupActivity;
import com.renvenia.student.activity.ProfileInfoActivity;
import com.renvenia.student.activity.ReChargeActivity;
import com.renvenia.student.interfaceview.IMainContentFragmentView;
import com.renvenia.student.presenter.MainContentFragmentPresenter;

/**
 * 我的模块
 */
public class MainMeFragment extends MvpFragment<MainContentFragmentPresenter> implements
        IMainContentFragmentView, View.OnClickListener {
    private TextView tv_nickname, tv_grade, tv_all_time;
    private LinearLayout ll_profile;
    private CircleImageView iv_head_img;
    private BaseActivity activity;
    private MaterialDialog materialDialog;
    /**
     * Request code matched in onRequestPermissionsResult so only this fragment's call request
     * triggers callPhone.
     */
    private static final int REQUEST_CALL_PERMISSION = 8483;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a BaseActivity or this cast throws; setDataToUI uses it to
        // load the avatar.
        activity = (BaseActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View bodyView = inflater.inflate(R.layout.frg_main_me, container, false);
        return bodyView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // The cached user info fills the UI at once, before the presenter's profile request runs.
        setDataToUI();
        mvpPresenter.getUserProfile();
    }

    private void initView(View view) {
        tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
        tv_grade = (TextView) view.findViewById(R.id.tv_grade);
        ll_profile = (LinearLayout) view.findViewById(R.id.ll_profile);
        iv_head_img = (CircleImageView) view.findViewById(R.id.iv_head_img);
        LinearLayout ll_recharge = (LinearLayout) view.findViewById(R.id.ll_recharge);
        tv_all_time = (TextView) view.findViewById(R.id.tv_all_time);
        LinearLayout ll_family_group = (LinearLayout) view.findViewById(R.id.ll_family_group);
        LinearLayout ll_call = (LinearLayout) view.findViewById(R.id.ll_call);
        ll_profile.setOnClickListener(this);
        ll_recharge.setOnClickListener(this);
        ll_family_group.setOnClickListener(this);
        ll_call.setOnClickListener(this);
    }

    private void setDataToUI() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // The remaining time starts at "0分钟" here; the string resource formats the two parts and
        // Html.fromHtml turns the markup into styled text.
        tv_all_time.setText(Html.fromHtml(getResources().getString(R.string.text_green_color, "剩余时长:", "0分钟")));
        tv_nickname.setText(userInfo.name);

        // An empty or null icon shows the default avatar; otherwise the default is also passed
        // along with the icon to BaseActivity.
        if (TextUtils.isEmpty(userInfo.icon)) {
            iv_head_img.setImageResource(R.mipmap.icon_head_default);//设置默认头像
        } else {
            activity.setCircleHeadIcon(iv_head_img, userInfo.icon, R.mipmap.icon_head_default);
        }
    }


    @Override
    protected MainContentFragmentPresenter createPresenter() {
        return new MainContentFragmentPresenter(this);
    }

    @Override
    public void showLoading() {
        mActivity.showProgressDialog();
    }

    @Override
    public void showLoading(String message) {
        mActivity.showProgressDialog(message);
    }

    @Override
    public void hideLoading() {
        mActivity.dismissProgressDialog();
    }

    @Override
    public void showToast(String message) {
        mActivity.showToast(message);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared after the reload, so one set of the flag causes one refresh on the
        // next resume.
        if (AppApplication.should_load_profile_page) {
            setDataToUI();
            mvpPresenter.getUserProfile();
            AppApplication.should_load_profile_page = false;
        }
    }

    @Override
    public void getTimeSuccess(ProfileInfo profileInfo) {

    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped silently by the click-time gate, and with a toast when there is no
        // network.
        if (!CommUtils.isCheckClickTime()) {
            return;
        }
        if (!CommUtils.hasInternet()) {
            ToastUtil.showShort(mActivity, R.string.net_error);
            return;
        }
        switch (v.getId()) {
            case R.id.ll_profile:
                ProfileInfoActivity.start(mActivity);
                break;
            case R.id.ll_recharge:
                ReChargeActivity.start(mActivity);
                break;
            case R.id.ll_family_group:
                FamilyGroupActivity.startActivity(mActivity);
                break;
            case R.id.ll_call:
                showCallPhoneDialog();
                break;
        }
    }

    /**
     * 处理权限执行结果
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 权限申请结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are ignored here, since the parent forwards every result to all its
        // children.
        if (requestCode == REQUEST_CALL_PERMISSION) {
            // grantResults can be empty when the request is interrupted, which counts as denied.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                callPhone();
            } else {
                showToast("权限被禁止，无法呼叫电话");
            }
        }
    }

    /**
     * 拨打电话信息展示
     */
    public void showCallPhoneDialog() {
        // The dialog is stored so dismissCallPhoneDialog can close it from either button.
        materialDialog = new MaterialDialog.Builder(mActivity)
                .content("010-12345678")
                .titleColor(R.drawable.text_color_selector_green)
                .positiveText("呼叫")
                .negativeText("取消")
                .negativeColorRes(R.color.text_common_grey_color)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dismissCallPhoneDialog();
                        // Below API 23 the permission is granted at install time, so the call goes
                        // ahead directly.
                        if (Build.VERSION.SDK_INT >= 23) {//android 6.0及以上 需要动态申请权限
                            if (!mActivity.checkPermission(Manifest.permission.CALL_PHONE)) {
                                // The request goes through the parent fragment, whose
                                // onRequestPermissionsResult forwards the result back here.
                                getParentFragment().requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                                        REQUEST_CALL_PERMISSION);
                                // Returning here defers the call until the permission result
                                // arrives.
                                return;
                            }
                        }
                        callPhone();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dismissCallPhoneDialog();
                    }
                })
                .show();
        // The content text is restyled on the shown dialog, at 16 sp.
        materialDialog.getContentView().setTextSize(16);
        materialDialog.getContentView().setTextColor(getResources().getColor(R.color.text_one_level_color));
    }

    /**
     * 关闭弹窗
     */
    private void dismissCallPhoneDialog() {
        // Guards against a dialog that was never built or is already closed.
        if (null != materialDialog) {
            if (materialDialog.isShowing()) {
                materialDialog.dismiss();
            }
        }
    }

    /**
     * 打电话
     */
    public void callPhone() {
        // ACTION_CALL dials at once without the dialer's confirmation and needs the CALL_PHONE
        // permission, without which startActivity throws a SecurityException.
        Uri data = Uri.parse("tel:010-12345678");
        startActivity(new Intent(Intent.ACTION_CALL, data));
    }
}
