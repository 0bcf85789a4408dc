/*
 * Shows a full-width, bottom-aligned ActionDialog whose back button closes it. One static dialog
 * field is replaced by each show and cleared by dismiss or the dialog's dismiss callback. The
 * listener passed to show is not used here, and its interface declares no methods.
 */
package app.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StyleRes;
import app.ui.dialog.ActionDialog;

/**
 * 评论浮层对话框
 */
public class CommentFloatingDialog {

    public static ActionDialog dialog;

    /**
     * Each call builds a new dialog and overwrites the field without closing an earlier one.
     */
    public static void show(Context activity, CommentDialogListener listener) {
        dialog = new ActionDialog(activity, StyleRes.CommentActionDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setFullWidth(true);
        dialog.setAlignBottom(true);
        dialog.setOutsideCancelable(true);

        dialog.setContentLayout(LayoutRes.dialog_comment_floating_layout_two);
        ImageView iv_comment_back = (ImageView) dialog.findViewById(ResourceIds.iv_comment_back);
        iv_comment_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Only clears the field when the dismissed dialog is still the current one, so a
                // newer dialog shown meanwhile keeps its reference.
                if (CommentFloatingDialog.dialog == dialog) {
                    CommentFloatingDialog.dialog = null;
                }
            }
        });
        dialog.showDialog();
    }


    public static void dismiss() {

        // If the dialog is not showing, it is not dismissed again, but the reference is still cleared.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }

    }

    public interface CommentDialogListener {

    }
}
