package com.renvenia.unit.view;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog filled from a layout id: showDialog sets the layout and shows it, so findViewById works
 * after it.
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context) {
        super(context);
    }

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /** Whether a tap outside the dialog closes it */
    public void setTouchOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
    }

    /** Whether the back key closes the dialog */
    public void setCanceled(boolean cancel) {
        setCancelable(cancel);
    }

    public void showDialog(int layoutResId) {
        setContentView(layoutResId);
        show();
    }
}
