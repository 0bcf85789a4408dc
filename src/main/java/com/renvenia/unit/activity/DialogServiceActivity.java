/*
 * Opens a contact dialog on each resume: one row places a phone call and the other copies a fixed
 * handle to the clipboard. Dismissing the dialog by any route finishes the activity after a short
 * pause. Calling follows a permission round trip: callNumber asks ensurePermission, which requests
 * CALL_PHONE if it is not granted, and onRequestPermissionsResult calls callNumber again when the
 * user grants it.
 */
package com.renvenia.unit.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

import app.base.BaseActivity;
import app.util.AppUtils;
import app.util.ToastUtils;
import app.resources.AnimRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StyleRes;
import app.ui.dialog.ActionDialog;

public class DialogServiceActivity extends Activity {

    public ActionDialog dialog;

    public void showDialog() {
        dialog = new ActionDialog(this, StyleRes.ActionDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key cannot cancel this dialog, but a touch outside it can.
        dialog.setBackCancelable(false);
        dialog.setOutsideCancelable(true);

        dialog.setContentLayout(LayoutRes.dialog_my_service);

        TextView service_number = dialog.findViewById(ResourceIds.tv_service_number);
        TextView wx = dialog.findViewById(ResourceIds.tv_wx);

        service_number.setText("");
        wx.setText("vendortech");

        LinearLayout ll_service_number = dialog.findViewById(ResourceIds.ll_service_number);
        LinearLayout ll_service_wx = dialog.findViewById(ResourceIds.ll_service_wx);
        ImageView iv_close = dialog.findViewById(ResourceIds.iv_close);

        // isNotDoubleClick drops rapid repeat taps, so one tap leads to a single dismiss and a
        // single call attempt. The dialog is dismissed before the call is started.
        ll_service_number.setOnClickListener(v -> {
            if (!AppUtils.isNotDoubleClick()){
                return;
            }
            dismissDialog();
            callNumber("");
        });
        // Copies first and then dismisses, again only once per tap because of the double-click
        // guard.
        ll_service_wx.setOnClickListener(v -> {
            if (!AppUtils.isNotDoubleClick()){
                return;
            }
            copyToClipboard("vendortech");
            dismissDialog();
        });
        iv_close.setOnClickListener(v -> {
            dismissDialog();
        });

        // Every dismissal path ends here: the close button, either row, an outside touch and
        // onPause.
        dialog.setOnDismissListener(dialog -> {
            SystemClock.sleep(500);
            DialogServiceActivity.this.finish();
            DialogServiceActivity.this.overridePendingTransition(AnimRes.alpha_in, AnimRes.alpha_out);
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 10111 is the request code that callNumber passes. A grantResults[0] of 0 is
        // PERMISSION_GRANTED, so a grant retries the call, and an empty permissions array also
        // takes the call path.
        if (requestCode == 10111) {
            if (permissions.length == 0 || grantResults[0] == 0) {
                callNumber("");
            } else {
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showDialog();
    }

    public final void copyToClipboard(String msg) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the current primary clip with a plain-text clip labelled "Label".
        ClipData mClipData = ClipData.newPlainText("Label", msg);
        cm.setPrimaryClip(mClipData);
        ToastUtils.showNonEmptyToast(this, "");
    }

    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, DialogServiceActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(AnimRes.alpha_in, AnimRes.alpha_out);
    }

    public void callNumber(String number){
        // Returns false while a permission request is pending. In that case the call is made later
        // from onRequestPermissionsResult, not here.
        if (ensurePermission(Manifest.permission.CALL_PHONE, 10111)) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("" + number));
            startActivity(intent);
        }
    }

    public boolean ensurePermission(String permission, int code) {
        // 0 is PERMISSION_GRANTED. Any other result starts a request under the given code and
        // returns false.
        if (ContextCompat.checkSelfPermission(this, permission) != 0) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, code);
            return false;
        }
        return true;
    }

    public final void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
