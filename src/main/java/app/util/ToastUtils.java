/*
 * Shows toasts through one shared Toast that is created on first use and afterwards only has its
 * text replaced, so a new message takes over the visible toast instead of queueing another. The
 * enabled flag silences every method.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class ToastUtils {
    public static Toast toast;
    public static boolean enabled = true;
    public static void showToast(Context context, int resID) {
        if (enabled) {
            if (toast == null) {
                // Built on the application context, so the static field holds that context rather
                // than the caller's.
                toast = Toast.makeText(new WeakReference<>(context).get().getApplicationContext(), resID, Toast.LENGTH_SHORT);
            } else {
                // The duration is fixed when the toast is first created; later calls only change
                // the text.
                toast.setText(resID);
            }

            toast.show();
        }
    }

    /**
     * A null or empty message returns without showing or changing the toast.
     */
    public static void showNonEmptyToast(Context context, CharSequence msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (enabled) {
            if (toast == null) {
                toast = Toast.makeText(new WeakReference<>(context).get().getApplicationContext(), msg, Toast.LENGTH_SHORT);
            } else {
                toast.setText(msg);
            }

            toast.show();
        }
    }

    /**
     * The LENGTH_LONG default applies only when this call creates the toast; otherwise the
     * existing duration remains.
     */
    public static void showToast(Context context, CharSequence msg) {
        if (enabled) {
            if (toast == null) {
                toast = Toast.makeText(new WeakReference<>(context).get().getApplicationContext(), msg, Toast.LENGTH_LONG);
            } else {
                toast.setText(msg);
            }

            toast.show();
        }
    }

    /**
     * The given duration takes effect only if the toast does not exist yet.
     */
    public static void showToast(Context context, CharSequence msg, int duration) {
        if (enabled) {
            if (toast == null) {
                toast = Toast.makeText(new WeakReference<>(context).get().getApplicationContext(), msg, duration);
            } else {
                toast.setText(msg);
            }

            toast.show();
        }
    }

}
