package app.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Base of the screen presenters. Network callbacks arrive on other threads and post their results
 * here as messages; handleMessage then runs on the main thread, where the view may be touched.
 * The shared code -101 carries an error text: the base hides the loading and shows it as a toast.
 */
public class Presenter<V extends ViewCallback> {
    private static final int MSG_TOAST_VIEW = -101;

    public V view;

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Presenter.this.handleMessage(msg);
        }
    };

    public void setView(V view) {
        this.view = view;
    }

    public Handler getHandler() {
        return handler;
    }

    public void sendHandlerMessage(int what, Object obj) {
        handler.sendMessage(handler.obtainMessage(what, obj));
    }

    public void sendMessage(int what, Object obj) {
        sendHandlerMessage(what, obj);
    }

    public void sendResult(int what, Object obj) {
        sendHandlerMessage(what, obj);
    }

    public void sendHandlerMessageDelayed(int what, long delayMillis) {
        handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public void removeHandlerMessages(int what) {
        handler.removeMessages(what);
    }

    /**
     * Main-thread entry for every message. Subclasses override it and call super first.
     */
    public void handleMessage(Message msg) {
        onHandleMessage(msg);
    }

    public void onHandleMessage(Message msg) {
        if (msg.what == MSG_TOAST_VIEW && view != null) {
            view.hideLoading();
            if (msg.obj != null) {
                view.showToast(String.valueOf(msg.obj));
            }
        }
    }
}
