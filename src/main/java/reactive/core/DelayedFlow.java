package reactive.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

/**
 * A one-shot timer: timer(delay, unit).subscribe(action) runs the action once on the main thread
 * after the delay, with the value 0.
 */
public class DelayedFlow {

    public interface Action {
        void accept(Long value);
    }

    public final long delayMillis;

    public DelayedFlow(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public static DelayedFlow timer(long delay, TimeUnit unit) {
        return new DelayedFlow(unit.toMillis(delay));
    }

    public void subscribe(final Action action) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                action.accept(0L);
            }
        }, delayMillis);
    }
}
