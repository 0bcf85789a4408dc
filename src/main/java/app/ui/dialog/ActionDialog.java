package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog filled from a layout id. setContentLayout sets the content, applies the width and
 * gravity options and shows the dialog; findViewById works after it.
 */
public class ActionDialog extends Dialog {
    private boolean backCancelable = true;
    private boolean fullWidth = false;
    private boolean alignBottom = false;

    public ActionDialog(Context context) {
        super(context);
    }

    public ActionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Whether the back key closes the dialog; kept apart from the outside-tap option.
     */
    public void setBackCancelable(boolean cancelable) {
        this.backCancelable = cancelable;
    }

    public void setOutsideCancelable(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    /**
     * Width of the screen instead of the theme's width; takes effect at setContentLayout.
     */
    public void setFullWidth(boolean fullWidth) {
        this.fullWidth = fullWidth;
    }

    /**
     * Sits at the bottom of the screen instead of the centre; takes effect at setContentLayout.
     */
    public void setAlignBottom(boolean alignBottom) {
        this.alignBottom = alignBottom;
    }

    public void setContentLayout(int layoutResId) {
        setContentView(layoutResId);
        Window window = getWindow();
        if (window != null) {
            if (alignBottom) {
                window.setGravity(Gravity.BOTTOM);
            }
            if (fullWidth) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
            }
        }
        show();
    }

    public void showDialog() {
        if (!isShowing()) {
            show();
        }
    }

    /**
     * A listener set after setContentLayout has shown the dialog is called at once, so callers
     * that set it last still get the call.
     */
    @Override
    public void setOnShowListener(OnShowListener listener) {
        super.setOnShowListener(listener);
        if (listener != null && isShowing()) {
            listener.onShow(this);
        }
    }

    @Override
    public void onBackPressed() {
        if (backCancelable) {
            super.onBackPressed();
        }
    }
}
