package app.download;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import java.io.File;

/**
 * Passes a download's progress to its listener on the main thread and, when enabled, shows it as a
 * notification (channel "112", made by the application).
 */
public class DownloadNotifier {
    private static final int NOTIFICATION_ID = 0x646c;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DownloadListener listener;
    private boolean notificationEnabled;
    private NotificationManager manager;
    private NotificationCompat.Builder builder;

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void setNotificationEnabled(boolean enabled) {
        this.notificationEnabled = enabled;
    }

    void onStart(final Context context, final String title, final int iconRes) {
        mainHandler.post(() -> {
            if (notificationEnabled) {
                manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                builder = new NotificationCompat.Builder(context, "112")
                        .setSmallIcon(iconRes)
                        .setContentTitle(title)
                        .setOnlyAlertOnce(true)
                        .setProgress(100, 0, false);
                manager.notify(NOTIFICATION_ID, builder.build());
            }
            if (listener != null) {
                listener.start();
            }
        });
    }

    void onProgress(final int total, final int progress) {
        mainHandler.post(() -> {
            if (builder != null) {
                builder.setProgress(total, progress, total <= 0);
                manager.notify(NOTIFICATION_ID, builder.build());
            }
            if (listener != null) {
                listener.updateDownloadProgress(total, progress);
            }
        });
    }

    void onComplete(final File file) {
        mainHandler.post(() -> {
            if (manager != null) {
                manager.cancel(NOTIFICATION_ID);
            }
            if (listener != null) {
                listener.onComplete(file);
            }
        });
    }

    void onError(final Exception e) {
        mainHandler.post(() -> {
            if (manager != null) {
                manager.cancel(NOTIFICATION_ID);
            }
            if (listener != null) {
                listener.onError(e);
            }
        });
    }
}
