package com.renvenia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenia.model.entity.ProfileInfo;
import com.renvenia.model.entity.UnreadMessageInfo;
import com.renvenia.student.view.BadgeView;
import com.umeng.analytics.MobclickAgent;

import app.base.BaseMvpActivity;
import app.util.AppUtils;
import app.util.BackgroundTasks;
import app.util.ToastUtils;
import app.ui.widget.GradeConstants;
import app.api.MessageApi;
import app.api.AccountHelper;
import app.contract.ProfileSummaryView;
import app.presenter.ProfilePresenter;

/**
 * Shows the student's name, grade, remaining minutes and unread-message badge, and links to
 * profile, answer-detail and message screens.
 */
public class UserCenterActivity extends BaseMvpActivity<ProfilePresenter> implements ProfileSummaryView, View.OnClickListener {

    public LinearLayout featureLayout, answerDetailLayout, messageLayout, profileLayout;
    public TextView nameView, degreeView, minutesView;
    public BadgeView unreadBadge;
    public ImageView avatarView, backButton;

    @Override
    public ProfilePresenter createPresenter() {
        return new ProfilePresenter(this);
    }

    /**
     * The unread count is fetched off the main thread. The result comes back through
     * sendHandlerMessage and is handled in handleMessage under the same what value.
     */
    public final void loadUnreadMessages() {

        BackgroundTasks.runInBackground(new Runnable() {
            @Override
            public void run() {
                UnreadMessageInfo info = MessageApi.getUnreadCount();
                sendHandlerMessage(20754, info);
            }
        });
    }

    @Override
    public void showProfileSummary(ProfileInfo profileInfo) {
        // Integer division by 60 gives whole minutes, dropping any remainder: 150 becomes "2分钟".
        minutesView.setText(profileInfo.consume.surplus_total / 60L + "分钟");
    }

    public final void initExtras() {
    }

    public final void initViews() {
        featureLayout = (LinearLayout) findViewById(2131231325);
        answerDetailLayout = (LinearLayout) findViewById(2131231307);
        messageLayout = (LinearLayout) findViewById(2131231275);
        profileLayout = (LinearLayout) findViewById(2131231865);
        nameView = (TextView) findViewById(2131231280);
        degreeView = (TextView) findViewById(2131230980);
        minutesView = (TextView) findViewById(2131231308);
        unreadBadge = (BadgeView) findViewById(2131231268);

        featureLayout.setOnClickListener(this);
        answerDetailLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        profileLayout.setOnClickListener(this);

        nameView.setOnClickListener(this);
        degreeView.setOnClickListener(this);
        minutesView.setOnClickListener(this);
        unreadBadge.setOnClickListener(this);

        backButton = (ImageView) findViewById(2131231015);
        backButton.setOnClickListener(this);
        avatarView = (ImageView) findViewById(2131231049);
        // degree is a 1-based number string indexing gradeNames: "1" reads gradeNames[0]. A
        // non-numeric or out-of-range value throws.
        degreeView.setText(GradeConstants.gradeNames[Integer.parseInt(AccountHelper.getInstance().getCurrentUser().degree) - 1]);
        presenter.loadProfile();

        if (TextUtils.isEmpty(AccountHelper.getInstance().getCurrentUser().icon)) {
            avatarView.setImageResource(2131493041);
        } else {
            setCircleImage(avatarView, AccountHelper.getInstance().getCurrentUser().icon, 2131493041);
        }
    }

    @Override
    public void onClick(View view) {

        // The network check runs before the switch, so every click needs a network, including
        // back.
        if (!AppUtils.isNetworkAvailable()) {
            ToastUtils.showToast(this, 2131558491);
            return;
        }

        switch (view.getId()) {

            case 2131231015:

                finish();
                break;
            case 2131231865:

                Intent intent = new Intent();
                intent.setClass(this, ProfileInfoActivity.class);
                startActivity(intent);
                break;
            case 2131231325:

                Toast.makeText(this, "该功能暂未开放~", Toast.LENGTH_SHORT).show();
                break;
            case 2131231307:

                Intent answerDetailIntent = new Intent();
                answerDetailIntent.setClass(this, AnswerDetailActivity.class);
                startActivity(answerDetailIntent);
                break;
            case 2131231275:

                Intent intent1 = new Intent();
                intent1.setClass(this, MessageInfoActivity.class);
                startActivity(intent1);
                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "EDU_Mine_LHC");
        setContentView(2131427418);
        initExtras();
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadUnreadMessages();
        // Name, grade and avatar are read again on resume, so values changed while another screen
        // was on top show on return.
        degreeView.setText(GradeConstants.gradeNames[Integer.parseInt(AccountHelper.getInstance().getCurrentUser().degree) - 1]);
        nameView.setText(AccountHelper.getInstance().getCurrentUser().name);
        if (TextUtils.isEmpty(AccountHelper.getInstance().getCurrentUser().icon)) {
            avatarView.setImageResource(2131493041);
        } else {
            setCircleImage(avatarView, AccountHelper.getInstance().getCurrentUser().icon, 2131493041);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {

            // This what value must match the one sent by loadUnreadMessages.
            case 20754:

                UnreadMessageInfo unreadMessageInfo = (UnreadMessageInfo) msg.obj;
                if (unreadMessageInfo != null && unreadBadge != null) {
                    // A total of zero hides the badge. Any other total is shown as the badge text.
                    if (unreadMessageInfo.total == 0) {
                        unreadBadge.setVisibility(View.GONE);
                    } else {
                        unreadBadge.setVisibility(View.VISIBLE);
                        unreadBadge.setTextColor(getResources().getColor(2131034339));
                        unreadBadge.setText("" + unreadMessageInfo.total);
                    }
                }
                break;
        }

    }

    public static void open(Context context) {

        openActivity(context, false);
    }

    public static void openActivity(Context context, boolean open) {

        Intent intent = new Intent();
        intent.setClass(context, UserCenterActivity.class);
        context.startActivity(intent);
    }
}
