/*
 * Shows a dialog telling the user they lack answering time, with optional tip text taken from a
 * ConsumeInfo extra. Two buttons send the user elsewhere through implicit intents limited to this
 * app's package: one to a task center screen and one to a recharge screen. The close button only
 * dismisses. Any dismissal finishes the activity after a short pause. The dialog is built on every
 * resume and dismissed on every pause.
 */
package com.renvenia.unit.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenia.model.entity.ConsumeInfo;

import app.base.BaseActivity;
import app.resources.AnimRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StyleRes;
import app.ui.dialog.ActionDialog;
import app.util.AppUtils;

public class DialogNoTimeActivity extends Activity
{
    public ActionDialog dialog;
    public ConsumeInfo consumeInfo;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Null when the activity was launched through start() rather than startWithInfo. The tip
        // text then stays as the layout defines it.
        consumeInfo = (ConsumeInfo)getIntent().getSerializableExtra("time_info");
    }

    @Override
    public void onPause()
    {
        // Dismissing here triggers the listener, so leaving the screen finishes the activity.
        super.onPause();
        dismissDialog();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        showDialog();
    }

    /**
     * Passes the ConsumeInfo so the dialog can show its tips. start() below opens the same dialog
     * without them.
     */
    public static void startWithInfo(BaseActivity act, ConsumeInfo info) {
        final Intent intent = new Intent(act, DialogNoTimeActivity.class);
        intent.putExtra("time_info", info);
        act.startActivity(intent);
        act.overridePendingTransition(AnimRes.alpha_in, AnimRes.alpha_out);
    }

    public static void start(BaseActivity act) {
        act.startActivity(new Intent(act, DialogNoTimeActivity.class));
        act.overridePendingTransition(AnimRes.alpha_in, AnimRes.alpha_out);
    }

    public static void closeDialog(DialogNoTimeActivity activity) {
        activity.dismissDialog();
    }

    public void showDialog() {
        // A new dialog is built on each call and replaces the field. Back and outside taps cannot
        // cancel it, so only the three buttons close it.
        dialog = new ActionDialog(DialogNoTimeActivity.this, StyleRes.ActionDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setBackCancelable(false);
        dialog.setOutsideCancelable(false);
        dialog.setContentLayout(LayoutRes.dialog_no_time_answer);

        final TextView getFreeView = (TextView) dialog.findViewById(ResourceIds.tv_get_free);
        final TextView tv_tip = (TextView) dialog.findViewById(ResourceIds.tv_tip);
        // Only consumeInfo itself is null-checked. Its answerLeastTime is read directly.
        if(consumeInfo != null)
            tv_tip.setText(consumeInfo.answerLeastTime.tips);
        final TextView okView = (TextView) dialog.findViewById(ResourceIds.tv_ok);
        final ImageView closeView = (ImageView) dialog.findViewById(ResourceIds.iv_close);

        getFreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The action runs only when AppUtils.isNotDoubleClick() returns true.
                if(!AppUtils.isNotDoubleClick())
                    return;

                final Intent intent = new Intent("com.atfd.edu.taskcenter");
                // setPackage limits the implicit action to this app's own package, so no other app
                // can handle it.
                intent.setPackage(AppUtils.getPackageName());
                startActivity(intent);
                // Closing finishes this activity once the target screen has been started.
                closeDialog(DialogNoTimeActivity.this);
            }
        });
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(!AppUtils.isNotDoubleClick())
                    return;
                final Intent intent = new Intent("com.atfd.edu.recharge");
                intent.setPackage(AppUtils.getPackageName());
                startActivity(intent);
                closeDialog(DialogNoTimeActivity.this);
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog(DialogNoTimeActivity.this);
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Sleeps 500 ms on the main thread, then finishes with the same fade used on
                // entry.
                android.os.SystemClock.sleep(500);
                finish();
                overridePendingTransition(AnimRes.alpha_in, AnimRes.alpha_out);
            }
        });
    }

    /**
     * Clearing the field after dismiss makes a second call, such as onPause after a button tap, do
     * nothing.
     */
    public final void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
