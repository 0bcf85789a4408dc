package openlive.gesture;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch event listener for a view that manages click, double-tap
 */
public class DoubleTapTouchListener implements View.OnTouchListener {
    /**
     * Holds the last touched view so the double-tap callback can receive it when one listener
     * serves several views.
     */
    public GestureDetector gestureDetector;
    public View touchedView;

    public DoubleTapTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new TapGestureListener());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        touchedView = v;
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Invoked when a double tap is reported
     *
     * @param view the touched view
     * @param e    the motion event
     */
    public void onDoubleTap(View view, MotionEvent e) {
        // The base version always throws, so subclasses must override both tap callbacks.
        throw new NullPointerException();
    }

    /**
     * Invoked when a single tap is reported
     */
    public void onSingleTap() {
        throw new NullPointerException();
    }

    public final class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true here lets the detector see the rest of the gesture. Without it, no
            // tap is reported.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // This fires on each tap-up, including the first tap of a double tap. So onSingleTap
            // also runs before onDoubleTap.
            onSingleTap();
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            DoubleTapTouchListener.this.onDoubleTap(touchedView, e);
            return super.onDoubleTap(e);
        }
    }
}
