/*
 * Runs a whiteboard room together with a one-second session clock. init creates the SDK on the
 * given view, and joinRoom connects to a room and turns off camera moves and device input for it.
 * startTimerInBackground starts a timer whose ticks run on the main thread, count elapsed seconds,
 * report them to the RoomStateCallback and check the network. stop cancels the clock permanently
 * and disconnects the room. The stopped flag, guarded by the instance lock, prevents a start that
 * arrives after stop from running.
 */
package app.chat.rtc2;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.herewhite.sdk.Room;
import com.herewhite.sdk.RoomParams;
import com.herewhite.sdk.WhiteBroadView;
import com.herewhite.sdk.WhiteSdk;
import com.herewhite.sdk.WhiteSdkConfiguration;
import com.herewhite.sdk.WhiteboardView;
import com.herewhite.sdk.domain.DeviceType;
import com.herewhite.sdk.domain.Promise;
import com.herewhite.sdk.domain.SDKError;

import app.base.BaseActivity;
import app.chat.rtc.RoomStateCallback;
import app.util.AppUtils;
import app.util.BackgroundTasks;
import app.util.LogUtils;
import app.util.ScreenUtils;
import app.util.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class WhiteboardManager {

    public WhiteSdk whiteSdk;
    public Room room;
    public Timer timer;
    public TimerTask timerTask;
    /**
     * Starts at 0 and is changed only on the main thread, one step per timer tick.
     */
    public int elapsedSeconds = 0;
    /**
     * Set by stop and never cleared, so once stopped this instance cannot start the clock again.
     */
    private boolean stopped;

    public RoomStateCallback whiteboardListener;

    public Context context;


    public WhiteboardManager(Context context, String firstCourseWareUrl) {
        this.context = context;
    }

    public void init(WhiteBroadView whiteboardView, RoomStateCallback listener) {
        this.whiteboardListener = listener;
        whiteSdk = new WhiteSdk(whiteboardView, context, new WhiteSdkConfiguration(DeviceType.touch, 10, 0.1));
    }

    /**
     * init must have run first. On success the room is kept, camera transforms and device input
     * are turned off, and whiteboardListener.onWait is called; an SDK error passes its message to
     * onError.
     */
    public void joinRoom(String uuid, String roomToken) {
        whiteSdk.joinRoom(new RoomParams(uuid, roomToken), null, new Promise<Room>() {
            @Override
            public void then(Room result) {
                room = result;
                room.disableCameraTransform(true);
                room.disableDeviceInputs(true);
                LogUtils.error("join in room success");
                whiteboardListener.onWait();
            }

            @Override
            public void catchEx(SDKError t) {
                onError(t.getMessage());
            }
        });
    }

    public void startTimerInBackground() {
        BackgroundTasks.runInBackground(new Runnable() {
            @Override
            public void run() {
                // A stop that came first leaves no timer to start.
                synchronized (WhiteboardManager.this) {
                    if (stopped) {
                        return;
                    }
                    startTimer();
                    // The first tick runs immediately, and later ticks follow every 1000 ms.
                    timer.schedule(timerTask, 0, 1000);
                }
            }
        });
    }

    public void stop() {
        try {
            // Setting the flag and cancelling under the same lock used by startTimerInBackground
            // means the timer either starts and is cancelled here, or never starts at all.
            synchronized (this) {
                stopped = true;
                if (timerTask != null & timer != null) {
                    timerTask.cancel();
                    timer.cancel();
                    timerTask = null;
                    timer = null;
                }
            }

            if (room != null)
                room.disconnect();
        } catch (Exception e) {
        }
    }

    /**
     * Each tick only posts its work to the main thread, so the counter and every listener call run
     * there.
     */
    public final void startTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                AppUtils.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        elapsedSeconds++;
                        // Every tenth second (10, 20, 30 and so on) checks the network; if there
                        // is none, it shows a toast, calls onNetworkUnavailable and stop, and that
                        // tick reports no duration.
                        if (elapsedSeconds % 10 == 0) {
                            if (!AppUtils.isNetworkAvailable()) {
                                ToastUtils.showNonEmptyToast(context, "当前网络已断开");
                                whiteboardListener.onNetworkUnavailable();
                                stop();
                                return;
                            }
                        }

                        // True at 1, 61, 121 and so on, the first second of each minute.
                        if (elapsedSeconds % 60 == 1) {
                            whiteboardListener.onCounterChanged(elapsedSeconds);
                        }

                        whiteboardListener.onDurationChanged(elapsedSeconds);
                    }
                });
            }
        };
    }


    /**
     * After 50 ms on the activity's main looper, sets the view's width to the shorter screen side
     * times widthRatio, with height matching the parent: a 1080 by 1920 screen with ratio 0.5
     * gives 540. A non-numeric ratio throws NumberFormatException inside that delayed task.
     */
    public void resizeWhiteboard(BaseActivity activity, WhiteboardView whiteboardView, String widthRatio) {
        new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                int screenHeight = ScreenUtils.getScreenHeight(activity);
                int screenWidth = ScreenUtils.getScreenWidth(activity);
                float ratio = Float.parseFloat(widthRatio);
                int wbWidth;

                int baseSize = screenWidth < screenHeight ? screenWidth : screenHeight;
                wbWidth = (int) (baseSize * ratio);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wbWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                whiteboardView.setLayoutParams(params);
            }
        }, 50);

        // Returning false leaves each touch event unconsumed, so the view's own touch handling
        // still receives it.
        whiteboardView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    public final void onError(String msg) {
    }
}
