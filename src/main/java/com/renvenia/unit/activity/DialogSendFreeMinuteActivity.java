/*
 * An activity with no layout of its own that, on each resume, builds an ActionDialog announcing
 * awarded free minutes and finishes itself once that dialog is dismissed. The two static starters
 * put either a SignInfo or a type string into the intent, onCreate reads both back into fields,
 * and showDialog picks the title and minute texts from them. onPause dismisses the dialog, and the
 * dismiss listener then finishes the activity, so leaving the screen also closes it.
 */
package com.renvenia.unit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenia.model.entity.SignInfo;

import app.base.BaseActivity;
import app.resources.AnimRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringRes;
import app.resources.StyleRes;
import app.ui.dialog.ActionDialog;

public class DialogSendFreeMinuteActivity extends Activity implements View.OnClickListener {

    /**
     * Rebuilt on every resume and set to null once dismissed, so it holds only the current dialog.
     */
    public ActionDialog dialog;
    public TextView titleView;
    public SignInfo signInfo;
    public TextView sendMinuteView;
    public String type;

    /**
     * Builds the dialog and fills its two texts from type, falling back to signInfo when type
     * matches none of the known values.
     */
    public void showDialog() {
        dialog = new ActionDialog(this, StyleRes.ActionDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setBackCancelable(true);
        dialog.setOutsideCancelable(true);

        dialog.setContentLayout(LayoutRes.dialog_send_free_minute);

        ImageView closeView = dialog.findViewById(ResourceIds.iv_close);
        titleView = dialog.findViewById(ResourceIds.tv_title);
        sendMinuteView = dialog.findViewById(ResourceIds.tv_send_minute);

        // "answer" and "intro" format the minutes string with 5 and "comment" with 1. The isEmpty
        // checks keep a null type away from equals, so a null or unknown type falls through to the
        // sign-in branch.
        if (!TextUtils.isEmpty(this.type) && this.type.equals("answer")) {
            titleView.setText("恭喜你完成首次答疑!");
            sendMinuteView.setText(Html.fromHtml(
                    getResources().getString(StringRes.task_center_free_minute, "5")
            ));
        } else if (!TextUtils.isEmpty(this.type) && this.type.equals("intro")) {
            titleView.setText("视频学习完成!");
            sendMinuteView.setText(Html.fromHtml(
                    getResources().getString(StringRes.task_center_free_minute, "5")
            ));
        } else if (!TextUtils.isEmpty(this.type) && this.type.equals("comment")) {
            titleView.setText("评价老师成功!");
            sendMinuteView.setText(Html.fromHtml(
                    getResources().getString(StringRes.task_center_free_minute, "1")
            ));
        } else {
            // user.day is treated as 1-based: day 3 fills the title with "3" and reads list.get(2)
            // for the minutes. The list value is divided by 60 in integer division, so 150 gives
            // "2".
            titleView.setText(Html.fromHtml(
                    getResources().getString(StringRes.task_center_sign_day, signInfo.user.day + "")
            ));
            sendMinuteView.setText(Html.fromHtml(
                    getResources().getString(
                            StringRes.task_center_free_minute,
                            signInfo.list.get(signInfo.user.day-1)/60+""
                    )
            ));
        }

        TextView tvMinuteExpiry = dialog.findViewById(ResourceIds.tv_minute_expiry);
        closeView.setOnClickListener(v -> {
            DialogSendFreeMinuteActivity.this.dismissDialog();
        });

        // After a 500 ms pause the activity finishes, using the same fade that the starters use to
        // open it.
        dialog.setOnDismissListener(dialog -> {
            SystemClock.sleep(500);
            DialogSendFreeMinuteActivity.this.finish();
            DialogSendFreeMinuteActivity.this.overridePendingTransition(AnimRes.alpha_in, AnimRes.alpha_out);
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each starter sets only one of these extras, so the other one is read back as null.
        signInfo = (SignInfo) getIntent().getSerializableExtra("signInfo");
        this.type = getIntent().getStringExtra("type");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing here runs the dismiss listener, which finishes the activity.
        dismissDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Builds a fresh dialog on each resume. The previous one was already cleared by onPause.
        showDialog();
    }

    @Override
    public void onClick(View v) {

    }

    public static void start(BaseActivity activity, SignInfo signInfo){
        Intent intent = new Intent(activity, DialogSendFreeMinuteActivity.class);
        intent.putExtra("signInfo", signInfo);
        activity.startActivity(intent);
        activity.overridePendingTransition(AnimRes.alpha_in, AnimRes.alpha_out);
    }

    public static void startWithType(BaseActivity activity, String type){
        Intent intent = new Intent(activity, DialogSendFreeMinuteActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
        activity.overridePendingTransition(AnimRes.alpha_in, AnimRes.alpha_out);
    }

    /**
     * Clearing the field makes repeated calls do nothing, and the isShowing check skips a dialog
     * that is already closed.
     */
    public final void dismissDialog() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }
}
