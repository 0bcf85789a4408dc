/*
 * Static input helpers: debouncing touches and Enter presses, showing and hiding the soft
 * keyboard, sliding a view in or out while switching full-screen mode, and masking phone numbers.
 * The two block methods share lastEventTime, so an accepted touch also suppresses an Enter press
 * within the next 500 ms, and the reverse.
 */
package app.ui.input;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.util.AppUtils;

import java.lang.ref.WeakReference;

public class InputHelper {
    public static final String TAG = "";
    /**
     * Elapsed-realtime millis of the last accepted event; -1 means none has been accepted yet,
     * which disables blocking. Only accepted events advance it, so a burst of blocked events
     * cannot extend the window.
     */
    public static long lastEventTime = -1;

    // Swallows a touch-down that follows the previous accepted one within 500 ms.
    public static final boolean blockTouchEvent(MotionEvent event, View view) {
        Log.d(TAG, "dispatchTouchEvent " + lastEventTime + " " + event);
        // Action 0 is ACTION_DOWN, so moves and ups always pass. Example: downs at 1000 and 1300
        // ms block the second, while a third at 1600 passes because the window still runs from
        // 1000.
        if (event.getAction() == 0) {
            if (lastEventTime != -1 && SystemClock.elapsedRealtime() - lastEventTime < 500) {
                Log.w(TAG, "too many touch events " + view + " 0");
                return true;
            }
            lastEventTime = SystemClock.elapsedRealtime();
        }
        return false;
    }


    // Swallows an Enter key-down that follows the previous accepted event within 500 ms.
    public static boolean blockKeyEvent(KeyEvent keyEvent, View view) {
        Log.d(TAG, "dispatchKeyEvent " + lastEventTime + " " + keyEvent);
        // Key code 66 is KEYCODE_ENTER and action 0 is ACTION_DOWN, so key-ups and other keys are
        // never blocked.
        if (keyEvent.getAction() == 0 && keyEvent.getKeyCode() == 66) {
            if (lastEventTime != -1 && SystemClock.elapsedRealtime() - lastEventTime < 500) {
                Log.w(TAG, "too many key events " + view + " 0");
                return true;
            }
            lastEventTime = SystemClock.elapsedRealtime();
        }
        return false;
    }

    public static void showKeyboard(View view) {
        InputMethodManager imm;
        view.requestFocus();
        if (view instanceof EditText) {
            EditText editText = (EditText) view;
            editText.setCursorVisible(true);
        }
        imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    public static void hideKeyboard(Activity activity) {
        View currentFocus = activity.getCurrentFocus();
        // With no focused view there is no window token to hide from, so nothing happens.
        if (currentFocus != null) {
            ((InputMethodManager) currentFocus.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(currentFocus.getApplicationWindowToken(), 0);
        }
    }

    public static void slideDownAndShow(Activity activity, final View view) {
        // get() on a just-created WeakReference returns the passed activity, so the flag step is
        // skipped only when null is passed.
        Activity activity2 = new WeakReference<>(activity).get();
        if (activity2 != null) {
            // 1024 is FLAG_FULLSCREEN; clearing it brings the status bar back as the view slides
            // in.
            activity2.getWindow().clearFlags(1024);
        }
        // Slides from one view height above rest down to rest over 300 ms; the one-element array
        // lets the listener clear the animator reference. A view not yet laid out has height 0 and
        // does not move.
        final ObjectAnimator[] animatorHolder = {ObjectAnimator.ofFloat(view, "translationY", new float[]{(float) (-view.getHeight()), 0.0f})};
        animatorHolder[0].setDuration(300);
        animatorHolder[0].addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                animatorHolder[0] = null;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animatorHolder[0] = null;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animatorHolder[0].start();
    }

    public static void slideUpAndHide(Activity activity, final View view) {
        Activity activity2 = new WeakReference<>(activity).get();
        if (activity2 != null) {
            // Adding FLAG_FULLSCREEN hides the status bar as the view slides up out of sight.
            activity2.getWindow().addFlags(1024);
        }
        final ObjectAnimator[] animatorHolder = {ObjectAnimator.ofFloat(view, "translationY", new float[]{0.0f, (float) (-view.getHeight())})};
        animatorHolder[0].setDuration(300);
        animatorHolder[0].addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // GONE is set on cancel as well as on end, so the view ends hidden even if the
                // slide is interrupted.
                animatorHolder[0] = null;
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animatorHolder[0] = null;
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animatorHolder[0].start();
    }

    public static String maskPhoneNumber(String str) {
        // Non-phone strings are returned unchanged; for a phone number, the first three characters
        // plus four asterisks are passed to String.format as its argument.
        if (AppUtils.isPhoneNumber(str)) {
            return String.format("", str.substring(0, 3) + "****");
        }
        return str;
    }
}
