/*
 * Shows a single question image; a tap, after a click throttle and an internet check, makes sure
 * the camera permission is held and then routes by the NetEase IM login state. A logged-in user
 * goes to the picture-taking screen and a logged-out user goes to the login screen. On Android M
 * and later without the camera permission, the request goes through the parent fragment with code
 * 8481, and a grant reported here under that code leads into the same routing. The presenter is
 * created for the MVP base class, and the loading and toast callbacks pass straight to the host
 * activity.
 */
package com.renvenia.student.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvenia.common.base.MvpFragment;
import com.renvenia.common.utils.CommUtils;
import com.renvenia.common.utils.ToastUtil;
import com.renvenia.model.entity.ProfileInfo;
import com.renvenia.student.R;
import com.renvenia.student.activity.LoginRegisterActivity;
import com.renvenia.student.activity.PictureTakeActivity;
import com.renvenia.student.interfaceview.IMainContentFragmentView;
import com.renvenia.student.presenter.MainContentFragmentPresenter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

public class MainQuestionFragment extends MvpFragment<MainContentFragmentPresenter> implements IMainContentFragmentView, View.OnClickListener {
    /**
     * Request code that onRequestPermissionsResult matches to tell the camera request apart from
     * any other permission result.
     */
    private static final int REQUEST_PERMISSION_CAMERA = 8481;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_main_question, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Only the question image is wired up, and its clicks arrive in onClick below.
     */
    private void initView(View view) {
        ImageView iv_question = (ImageView) view.findViewById(R.id.iv_question);
        iv_question.setOnClickListener(this);
    }

    @Override
    protected MainContentFragmentPresenter createPresenter() {
        return new MainContentFragmentPresenter(this);
    }

    @Override
    public void getTimeSuccess(ProfileInfo info) {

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
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CAMERA) {
            // Only the first result is read because exactly one permission, CAMERA, is requested
            // under this code; an empty array, as when the request is cancelled, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showLogin();
            } else {
                showToast("权限被禁止，无法打开相机");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped here, before any network check or navigation.
        if (!CommUtils.isCheckClickTime()) {
            return;
        }
        if (!CommUtils.hasInternet()) {
            ToastUtil.showShort(mActivity, R.string.net_error);
            return;
        }
        switch (v.getId()) {
            case R.id.iv_question:
                // Below M, permissions are granted at install, so the check is skipped and routing
                // happens at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !mActivity.checkPermission(Manifest.permission.CAMERA)) {
                    Fragment f = getParentFragment();
                    f.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
                } else {
                    showLogin();
                }
                break;
        }

    }

    private void showLogin() {
        StatusCode status = NIMClient.getStatus();
        // Any other status, such as a login still in progress, matches no case, so the tap is
        // ignored until the state settles.
        switch (status) {
            case LOGINED:
                PictureTakeActivity.startActivity(mActivity);
                break;
            case UNLOGIN:
                LoginRegisterActivity.launchWithOptions(mActivity, true);
                break;
            default:
                break;
        }
    }
}
