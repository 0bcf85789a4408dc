/*
 * Shows the task center: a row of seven sign-in day markers, a sign-in button and a list of tasks
 * built from presenter data. onCreate reads the free-time extra, binds views and asks the
 * presenter for records. The presenter answers through showSignInfo and showTaskList.
 * showSignEmpty sets a flag and reloads the sign info, so the next showSignInfo also opens the
 * free-minute dialog. onResume consumes a static application flag to show an intro dialog and
 * reload.
 */
package com.renvenia.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renvenia.model.entity.SignInfo;
import com.renvenia.model.entity.TaskCenterInfo;
import com.renvenia.unit.BaseAppApplication;
import com.renvenia.unit.activity.DialogSendFreeMinuteActivity;
import com.renvenia.unit.activity.WebViewActivity;
import com.umeng.analytics.MobclickAgent;

import app.base.BaseMvpActivity;
import app.util.AppUtils;
import app.util.ToastUtils;
import com.renvenia.imagepicker.ImagePicker;
import app.presenter.SignInPresenter;
import app.contract.SignView;

import java.util.ArrayList;

public class TaskCenterActivity extends BaseMvpActivity<SignInPresenter> implements View.OnClickListener, SignView {
    /**
     * Minutes passed in by start, formatted into the free-time text once in initViews.
     */
    public int freeTime;
    public RelativeLayout signButton;
    public TextView signButtonText;
    public TextView daysText;
    public LinearLayout taskListLayout;
    /**
     * Once set by showSignEmpty it stays true, so every later showSignInfo call also opens the
     * dialog.
     */
    public boolean shouldShowSignDialog = false;
    public ArrayList<LinearLayout> dayViews = new ArrayList<LinearLayout>();
    /**
     * The order of these ids sets each dayViews index: the first entry is day 1 and the seventh is
     * day 7.
     */
    public int[] dayViewIds = new int[]{
            2131231201,
            2131231242,
            2131231237,
            2131231181,
            2131231180,
            2131231223,
            2131231220,
    };

    /**
     * The activity is started from the fragment, so its result for request code 837 goes back to
     * that fragment.
     */
    public static void start(Activity activity, Fragment fragment, int freeTime, String lastSignDate) {
        Intent intent = new Intent();
        intent.setClass(activity, TaskCenterActivity.class);
        intent.putExtra("freetime", freeTime);
        intent.putExtra("expire", lastSignDate);
        fragment.startActivityForResult(intent, 837);
    }

    @Override
    public void showSignEmpty() {
        // Sets the flag before reloading, so the showSignInfo that answers this request opens the
        // dialog.
        shouldShowSignDialog = true;
        presenter.loadSignInfo();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427415);
        MobclickAgent.onEvent(activity, "EDU_task_center_page");
        setTextViewText(2131231827, "任务中心");
        bindBackButton(2131231015);

        freeTime = getIntent().getIntExtra("freetime", 0);
        getIntent().getStringExtra("expire");

        initViews();
        initSignButton();

        // Needs initViews and initSignButton first, because the callbacks write into the views
        // they bind.
        presenter.loadRecords();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The static flag is cleared before use, so the dialog and reload happen once per time it
        // is set.
        if (BaseAppApplication.should_load_look_video_send_minute) {
            BaseAppApplication.should_load_look_video_send_minute = false;

            DialogSendFreeMinuteActivity.startWithType(this, "intro");
            presenter.loadRecords();
        }
    }

    @Override
    public SignInPresenter createPresenter() {
        return new SignInPresenter(this);
    }

    public final void initViews() {
        LinearLayout freeTimeButton = findViewById(2131231222);
        daysText = findViewById(2131231841);
        // dayViews is cleared first so that running initViews again does not add duplicate
        // entries.
        dayViews.clear();
        for (int i = 0; i < dayViewIds.length; i++) {
            dayViews.add((LinearLayout) findViewById(dayViewIds[i]));
        }

        TextView freeTimeTextView = findViewById(2131231617);
        freeTimeTextView.setText(Html.fromHtml(getResources().getString(2131558512, freeTime)));

        findViewById(2131231778).setOnClickListener(this);

        signButton = findViewById(2131231393);
        signButtonText = findViewById(2131231638);

        taskListLayout = findViewById(2131231234);
    }

    public final void initSignButton() {
        signButton.setOnClickListener(this);
    }

    @Override
    public void showSignInfo(SignInfo response) {
        // A null response leaves every view unchanged.
        if (response == null) {
            return;
        }
        if (shouldShowSignDialog) {
            DialogSendFreeMinuteActivity.start(this, response);
        }
        // The button is re-enabled first, and each state check below may disable it again.
        signButton.setEnabled(true);
        int i = 0;
        // Example: day 3 with today true marks views 0 to 2, marks index 2 again, disables the
        // button and shows the day count.
        for (; i < response.user.day; i++) {
            dayViews.get(i).setBackgroundResource(2131165320);
        }
        if (response.user.today) {
            dayViews.get(response.user.day - 1).setBackgroundResource(2131165320);
            setSignButtonState("已签到，请明日再来");
            daysText.setText(Html.fromHtml(getResources().getString(2131558516, response.user.day + "")));
        } else if (response.user.day != 0) {
            daysText.setText(Html.fromHtml(getResources().getString(2131558516, response.user.day + "")));
        }
        // Later checks overwrite earlier button text, so with both end and dayTotal of 14 the
        // final text is the completed message.
        if (response.user.end) {
            setSignButtonState("14天活动已结束");
        }
        if (response.user.dayTotal == 14) {
            setSignButtonState("签到14天已完成");
        }
    }

    @Override
    public void showTaskList(ArrayList<TaskCenterInfo> taskCenterInfoList) {
        // Old rows are removed first, so reloads from onResume do not add duplicates.
        taskListLayout.removeAllViews();
        for (TaskCenterInfo task : taskCenterInfoList) {
            addTaskView(task);
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are ignored before the view id is checked; both actions also need a
        // network connection.
        if (!AppUtils.isNotDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case 2131231393: {
                if (!AppUtils.isNetworkAvailable()) {
                    ToastUtils.showToast(activity, 2131558491);
                    return;
                }
                presenter.checkIn();
                break;
            }
            case 2131231778: {
                if (!AppUtils.isNetworkAvailable()) {
                    ToastUtils.showToast(activity, 2131558491);
                    return;
                }
                WebViewActivity.startWithUrl(this, "https://www.app-host.example/h5/fromapp/protocol/signinrule/index.html", "签到规则");
                break;
            }

        }
    }

    /**
     * Puts the button into a finished look: dimmed text, disabled and a different background. Only
     * showSignInfo re-enables it.
     */
    public final void setSignButtonState(String text) {
        signButtonText.setText(text);
        signButtonText.setAlpha(0.5f);
        signButton.setEnabled(false);
        signButton.setBackgroundResource(2131165277);
    }

    public final void addTaskView(final TaskCenterInfo task) {
        View taskView = LayoutInflater.from(this).inflate(2131427675, null);
        ImageView iconView = taskView.findViewById(2131231099);

        ImagePicker.getInstance().getImageLoader().displayCircleImage(this, task.icon, iconView, 0, 0);

        TextView titleView = taskView.findViewById(2131231809);
        TextView freeTimeView = taskView.findViewById(2131231808);
        // Tips replace the row's default text only when they are non-empty.
        if (!TextUtils.isEmpty(task.tips)) {
            freeTimeView.setText(task.tips);
        }
        // When totalNum is present the title is formatted with the finished and total counts;
        // otherwise the plain title is shown.
        if (TextUtils.isEmpty(task.totalNum)) {
            titleView.setText(task.title);
        } else {
            titleView.setText(Html.fromHtml(getResources().getString(2131558513, task.title, task.finishNum, task.totalNum)));
        }
        TextView descView = taskView.findViewById(2131231807);
        descView.setText(task.desc);

        TextView actionButton = taskView.findViewById(2131231834);
        actionButton.setText(task.btnText);
        // Finished tasks keep their button text but are dimmed and cannot be tapped.
        if (task.isFinish) {
            actionButton.setAlpha(0.5f);
            actionButton.setEnabled(false);
        }
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A task with an empty uri does nothing when tapped; otherwise the uri is handed
                // to SchemeActivity.openUrl.
                if (TextUtils.isEmpty(task.uri)) {
                    return;
                }
                SchemeActivity.openUrl(TaskCenterActivity.this, task.uri);
            }
        });
        taskListLayout.addView(taskView);
    }
}
