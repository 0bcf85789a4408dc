/*
 * Shows the profile tab: the user's name, grade and avatar from AccountHelper, an unread-message
 * badge, and cards that each open another screen. Data comes in two ways: refreshUserInfo reads
 * the current user on resume and on every visible pass, and onVisibleChanged pulls the profile and
 * unread counts that the parent MainFragment holds. updateProfileInfo caches the free minutes and
 * expiry string, which the task-center card later passes on, so they hold 0 and null until a
 * profile with consume data arrives.
 */
package app.student.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import androidx.appcompat.app.AppCompatActivity;

import com.renvenia.imagepicker.loader.ImageLoader;
import com.renvenia.model.entity.ProfileInfo;
import com.renvenia.model.entity.UnreadMessageInfo;
import com.renvenia.model.entity.UserInfo;
import com.renvenia.model.entity.VipInfo;
import com.renvenia.student.activity.InviteActivity;
import com.renvenia.student.activity.MessageInfoActivity;
import com.renvenia.student.activity.MyNewCourseActivity;
import com.renvenia.student.activity.OrderAllActivity;
import com.renvenia.student.activity.ProfileInfoActivity;
import com.renvenia.student.activity.SettingActivity;
import com.renvenia.student.activity.TaskCenterActivity;
import com.renvenia.unit.activity.DialogServiceActivity;
import com.renvenia.unit.activity.FeedbackActivity;

import app.api.AccountHelper;
import app.base.BaseLazyFragment;
import app.contract.VipInfoView;
import com.renvenia.imagepicker.ImagePicker;
import app.presenter.VipPresenter;
import app.ui.widget.GradeConstants;
import app.util.AppUtils;
import app.util.ToastUtils;

public class MineFragment extends BaseLazyFragment<VipPresenter> implements VipInfoView, View.OnClickListener {

    public TextView nameView;
    public TextView degreeView;
    public ImageView avatarView;
    public TextView unreadCountView;
    public MainFragment mainFragment;
    public FrameLayout unreadBadge;
    /**
     * Cached by updateProfileInfo for the task-center card.
     */
    public String expireDate;
    public int freeMinutes;


    /**
     * The arrow, avatar, name and every card route to onClick; the badge container and its text
     * are kept for updateUnreadCount.
     */
    public final void initViews(View paramView) {
        paramView.findViewById(R.id.btn_head_arrow).setOnClickListener(this);
        this.unreadBadge = paramView.findViewById(R.id.unread_badge);
        this.unreadCountView = paramView.findViewById(R.id.badge_text);
        this.avatarView = paramView.findViewById(R.id.mine_icon);
        this.avatarView.setOnClickListener(this);
        this.nameView = paramView.findViewById(R.id.name_t);
        this.nameView.setOnClickListener(this);
        this.degreeView = paramView.findViewById(R.id.text_degree);
        paramView.findViewById(R.id.card_orders).setOnClickListener(this);
        paramView.findViewById(R.id.card_setting).setOnClickListener(this);
        paramView.findViewById(R.id.card_feedback).setOnClickListener(this);
        paramView.findViewById(R.id.card_my_course).setOnClickListener(this);
        paramView.findViewById(R.id.card_invite).setOnClickListener(this);
        paramView.findViewById(R.id.card_message).setOnClickListener(this);
        paramView.findViewById(R.id.card_task_center).setOnClickListener(this);
        paramView.findViewById(R.id.rl_service).setOnClickListener(this);
        paramView.findViewById(R.id.card_appraise).setOnClickListener(this);
    }

    @Override
    public void showToast(String string) {
        this.activity.showToast(string);
    }


    public final void refreshUserInfo() {
        // Views are bound in onViewCreated, so calls made before then do nothing.
        if (this.nameView == null) {
            return;
        }
        UserInfo userInfo = AccountHelper.getInstance().getCurrentUser();
        this.nameView.setText(userInfo.name);
        // degree is a 1-based grade number held as a string, so "3" selects gradeNames[2]; a
        // non-numeric value or one outside 1 to gradeNames.length throws.
        this.degreeView.setText(GradeConstants.gradeNames[Integer.parseInt(userInfo.degree) - 1]);
        // An empty or null icon shows the bundled default avatar; otherwise the image picker's
        // loader draws the URL as a circle, passing the line colour.
        if (TextUtils.isEmpty(userInfo.icon)) {
            this.avatarView.setImageResource(R.drawable.default_icon);
        } else {
            ImageLoader imageLoader = ImagePicker.getInstance().getImageLoader();
            AppCompatActivity activity = this.activity;
            imageLoader.displayCircleImage(activity, userInfo.icon, this.avatarView, 4, activity.getResources().getColor(R.color.line_color));
        }
    }

    @Override
    public void onClick(View view) {
        if (!AppUtils.isNotDoubleClick()) {
            return;
        }
        // Every card needs a network connection, even those that only open local screens.
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.showToast(this.activity, (int) R.string.network_error);
            return;
        }
        switch (view.getId()) {
            // The arrow, avatar and name all open the same profile screen.
            case R.id.btn_head_arrow:
            case R.id.mine_icon:
            case R.id.name_t:
                ProfileInfoActivity.start(this.activity);
                return;
            case R.id.card_feedback:
                FeedbackActivity.launch(this.activity);
                return;
            case R.id.card_invite:
                InviteActivity.start(this.activity);
                return;
            case R.id.card_message:
                MessageInfoActivity.launch(this.activity);
                return;
            case R.id.card_my_course:
                MyNewCourseActivity.launch(this.activity, "type_answer");
                return;
            case R.id.card_orders:
                OrderAllActivity.start(this.activity);
                return;
            case R.id.card_setting:
                SettingActivity.start(this.activity);
                return;
            case R.id.card_task_center:
                // Passes the cached free minutes and expiry, which may still be 0 and null.
                TaskCenterActivity.start(this.activity, this.mainFragment, this.freeMinutes, this.expireDate);
                return;
            case R.id.card_appraise:
                openAppMarket(this.activity);
                return;
            case R.id.rl_service:
                DialogServiceActivity.start(this.activity);
                return;
        }


    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the home and service tabs, this one looks only one level up, using the parent's
        // fragment manager; without a parent fragment getParentFragment() returns null and this
        // throws.
        this.mainFragment = (MainFragment) getParentFragment().getFragmentManager().findFragmentByTag("main_fragment_tag");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is inflated once and reused when the view is recreated.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_new_mine, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hide and show transactions are turned into visibility passes.
        onVisibleChanged(!hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming re-reads the current user, so changes to it made while this fragment was paused
        // show on return.
        refreshUserInfo();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initViews(view);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public VipPresenter createPresenter() {
        return new VipPresenter(this);
    }

    @Override
    public void hideLoading() {
        this.activity.dismissProgressDialog();
    }

    @Override
    public void showVipInfo(VipInfo vipInfo) {
    }

    public void updateProfileInfo(ProfileInfo profileInfo) {
        if (profileInfo != null && profileInfo.consume != null) {
            ProfileInfo.ConsumeInfo consumeInfo = profileInfo.consume;
            int chargeMinutes = (int) consumeInfo.charge / 60;
            // Divided by 60 with truncation, so 150 gives 2.
            this.freeMinutes = (int) consumeInfo.free / 60;
            this.expireDate = consumeInfo.expire;
        }
    }

    public void updateUnreadCount(UnreadMessageInfo unreadMessageInfo) {
        if (unreadMessageInfo != null && this.unreadCountView != null) {
            // A total of zero hides the badge; any other total is shown as its number.
            if (unreadMessageInfo.total == 0) {
                this.unreadBadge.setVisibility(View.GONE);
                return;
            }
            this.unreadBadge.setVisibility(View.VISIBLE);
            this.unreadCountView.setText(String.valueOf(unreadMessageInfo.total));
        }
    }

    public final void openAppMarket(Activity activity){
        try {
            // The market scheme addresses this app's store page by package name, and NEW_TASK
            // starts the store in its own task.
            Uri uri = Uri.parse("market://details?id="+activity.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
        }
    }

    @Override
    public void onVisibleChanged(boolean isVisibleToUser) {
        super.onVisibleChanged(isVisibleToUser);
        // Hiding does nothing here; each show re-reads the current user along with the parent's
        // cached profile and unread counts.
        if (isVisibleToUser) {
            refreshUserInfo();
            if (this.mainFragment != null) {
                updateProfileInfo(this.mainFragment.getProfileInfo());
                updateUnreadCount(this.mainFragment.getUnreadInfo());
            }
        }
    }
}
