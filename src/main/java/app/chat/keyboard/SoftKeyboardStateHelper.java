package app.chat.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.renvenia.unit.utils.SoftKeyboardState;

/**
 * Watches an activity's window for the soft keyboard: after each layout it compares the visible
 * frame with the root view's height. The part hidden below the frame is the keyboard height;
 * more than a quarter of the root counts as open.
 */
public class SoftKeyboardStateHelper {

    public interface OnKeyboardChangeListener {
        void onKeyboardHeightChanged(int keyboardHeightInPx);

        void onStateChanged(SoftKeyboardState state);
    }

    /**
     * Each listener is told of height and open/hide changes only (not of every layout). A null
     * activity registers nothing.
     */
    public static void register(Activity activity, final OnKeyboardChangeListener listener) {
        if (activity == null || listener == null) {
            return;
        }
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            int lastHeight = -1;
            SoftKeyboardState lastState = SoftKeyboardState.STATE_HIDE;

            @Override
            public void onGlobalLayout() {
                Rect frame = new Rect();
                root.getWindowVisibleDisplayFrame(frame);
                int rootHeight = root.getHeight();
                int height = Math.max(0, rootHeight - frame.bottom);
                if (height != lastHeight) {
                    lastHeight = height;
                    listener.onKeyboardHeightChanged(height);
                }
                SoftKeyboardState state = height > rootHeight / 4
                        ? SoftKeyboardState.STATE_OPEN : SoftKeyboardState.STATE_HIDE;
                if (state != lastState) {
                    lastState = state;
                    listener.onStateChanged(state);
                }
            }
        });
    }
}
