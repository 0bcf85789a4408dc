/*
 * Shows one bottom-aligned, full-width dialog for typing a comment, keeping the dialog and its
 * submit listener in static fields so only the latest show call is tracked. show stores the
 * listener, builds the dialog and wires the submit button to hand the trimmed text to whichever
 * listener is current at tap time. The close button goes through dismissDialog, and the dismiss
 * listener hides the keyboard and clears both fields unless a newer dialog has already replaced
 * this one.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.dialog.ActionDialog;
import app.util.AppUtils;

/**
 * Comment dialog
 */
public class CommentDialog {

    public static ActionDialog dialog;
    /**
     * Read through getCallback at tap time, so a listener set by a later show call receives
     * submissions from an open dialog.
     */
    public static SubmitListener callback;

    public static SubmitListener getCallback() {
        return callback;
    }

    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public static void show(Context context, SubmitListener callBack) {
        callback = callBack;
        dialog = new ActionDialog(context, 2131624141);
        dialog.requestWindowFeature(1);
        dialog.setFullWidth(true);
        dialog.setAlignBottom(true);
        dialog.setOutsideCancelable(true);
        dialog.setContentLayout(2131427505);

        final EditText input = (EditText) dialog.findViewById(2131230925);
        ImageView closeBtn = (ImageView) dialog.findViewById(2131231031);
        TextView submitBtn = (TextView) dialog.findViewById(2131231794);

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting does not close the dialog; the text is trimmed, so whitespace-only
                // input arrives as an empty string.
                String content = input.getText().toString().trim();
                if (getCallback() != null) {
                    getCallback().onSubmit(content);
                }
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Show keyboard on dialog show
                input.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.showKeyboard(input);
                    }
                }, 100);
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Hide keyboard on dialog dismiss
                AppUtils.hideKeyboard(input);
                // The parameter shadows the static field, hence the qualified name; the fields are
                // cleared when dismissDialog already nulled them or when they still hold this
                // dialog, so a newer dialog opened in between keeps its state.
                if (CommentDialog.dialog == null || CommentDialog.dialog == dialog) {
                    CommentDialog.dialog = null;
                    callback = null;
                }
            }
        });
        dialog.showDialog();
    }

    public interface SubmitListener {
        void onSubmit(String content);
    }
}
