/*
 * Shows a full-width, bottom-aligned ActionDialog with four text options and a back button, and
 * passes the tapped option's text to a FeedbackListener. All state is static: one dialog and one
 * listener are shared by every caller, show replaces both, and dismiss or the dialog's dismiss
 * callback clears them. Option clicks do not close the dialog in this class; the back button calls
 * dismiss.
 */
package app.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StyleRes;
import app.ui.dialog.ActionDialog;

public class CommentFeedbackDialog {

    /**
     * The dialog built by the latest show, or null once it has been dismissed.
     */
    public static ActionDialog dialog;
    /**
     * Static, so each show call replaces the previous listener. Cleared when the dialog is dismissed.
     */
    public static FeedbackListener listener;

    /**
     * Click handlers read the listener through here at click time, so a later show's listener
     * receives clicks from an older dialog, and clicks after clearing are dropped.
     */
    public static FeedbackListener getListener() {
        return listener;
    }


    /**
     * Fields are cleared only when the dialog is showing; a built but hidden dialog keeps both
     * references.
     */
    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
            listener = null;
        }
    }

    /**
     * The listener is stored before the dialog exists, and a new dialog replaces the field without
     * closing any earlier one.
     */
    public static void show(Context context, FeedbackListener feedbackListener) {
        listener = feedbackListener;
        dialog = new ActionDialog(context, StyleRes.CommentActionDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setFullWidth(true);
        dialog.setAlignBottom(true);
        dialog.setOutsideCancelable(true);

        // The option views can be found only after the content layout is set, so these lookups
        // must follow it.
        dialog.setContentLayout(LayoutRes.dialog_comment_floating_layout);
        final ImageView iv_comment_back = (ImageView) dialog.findViewById(ResourceIds.iv_comment_back);
        final TextView goodView = (TextView) dialog.findViewById(ResourceIds.tv_good);
        final TextView normalView = (TextView) dialog.findViewById(ResourceIds.tv_normal);
        final TextView noNormalView = (TextView) dialog.findViewById(ResourceIds.tv_no_normal);
        final TextView dislikeView = (TextView) dialog.findViewById(ResourceIds.tv_dislike);
        goodView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener gets the label text shown in the layout, not a fixed code, so
                // changing the label changes the reported value.
                if (null != getListener())
                    getListener().onSelect(goodView.getText().toString());
            }
        });

        normalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (null != getListener())
                    getListener().onSelect(normalView.getText().toString());
            }
        });

        noNormalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (null != getListener())
                    getListener().onSelect(noNormalView.getText().toString());
            }
        });

        dislikeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != getListener())
                    getListener().onSelect(dislikeView.getText().toString());
            }
        });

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
                // The parameter shadows the field, hence the class-qualified name; the identity
                // check stops an older dialog's dismissal from clearing a newer dialog and
                // listener.
                if (CommentFeedbackDialog.dialog == dialog) {
                    CommentFeedbackDialog.dialog = null;
                    listener = null;
                }
            }
        });
        dialog.showDialog();
    }

    public interface FeedbackListener {

        /**
         * 选择feedback成功
         */
        void onSelect(String content);
    }

}
