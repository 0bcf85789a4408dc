/*
 * Counts down to a deadline on the elapsed-realtime clock, calling getStopTimeInMillis with the
 * remaining milliseconds once per interval and onFinish when time runs out. start fixes
 * stopTimeInMillis and posts the first message; handleMessage then reposts itself until the
 * deadline, and cancel removes the pending message. With 3500 ms and a 1000 ms interval, ticks
 * report 3500, 2500 and 1500, then a 500 ms wait precedes onFinish.
 */
package app.ui.widget;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountDownTimer2 {

    public final long millisInFuture;
    public long stopTimeInMillis;
    public final long countDownInterval;
    /**
     * The no-argument Handler binds to the creating thread's Looper, so the timer must be built on
     * a thread that has one.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (CountDownTimer2.this) {
                long millisLeft = stopTimeInMillis - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    CountDownTimer2.this.onFinish();
                } else if (millisLeft < countDownInterval) {
                    //小于一个周期的话，打点
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                } else {
                    // If a tick takes 1300 ms with a 1000 ms interval, delay is -300, and the loop
                    // raises it to 700, skipping one tick.
                    long lastTickStart = SystemClock.elapsedRealtime();
                    //处理周期事件
                    CountDownTimer2.this.getStopTimeInMillis(millisLeft);

                    //考虑到用户执行周期事件需要耗时
                    long delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();

                    //特殊情况，执行周期事件超过一个周期间隔，跳过本次周期计时
                    while (delay < 0)
                        delay += countDownInterval;
                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }

        }
    };
    private static final int MSG = 1;

    public CountDownTimer2(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    /**
     * A zero or negative duration calls onFinish at once, on the caller's thread.
     */
    public final synchronized CountDownTimer2 start() {
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        stopTimeInMillis = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(MSG));
        return this;
    }

    /**
     * Without a pending message no further tick or onFinish occurs; start can be called again to
     * set a fresh deadline.
     */
    public final void cancel() {
        handler.removeMessages(MSG);
    }

    public abstract void onFinish();


    public abstract void getStopTimeInMillis(long minsTemp);
}
