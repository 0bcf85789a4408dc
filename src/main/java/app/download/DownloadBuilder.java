/*
 * Builds a download with chained setters and runs it with start: a background task writes the HTTP
 * body into a file under FilePaths.getDownloadDir() in 8 KB buffers, and every stage goes to the
 * DownloadNotifier, which takes it to the main thread. A failed download deletes its partial file
 * and reports the exception instead of completing.
 */
package app.download;

import android.app.Activity;
import android.content.Context;

import app.net.HttpClient;
import app.storage.FilePaths;
import app.util.BackgroundTasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one file (the new apk) into the download folder on a background thread, reporting
 * through its notifier.
 */
public class DownloadBuilder {
    private final Context context;
    private String fileName;
    private String url;
    private int titleRes;
    private DownloadNotifier notifier = new DownloadNotifier();

    private DownloadBuilder(Context context) {
        // Only the application context is kept, so the background task holds no reference to the
        // activity passed to create.
        this.context = context.getApplicationContext();
    }

    public static DownloadBuilder create(Activity activity) {
        return new DownloadBuilder(activity);
    }

    public DownloadBuilder setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public DownloadBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * The picture shown with the download's notification.
     */
    public DownloadBuilder setTitleRes(int titleRes) {
        this.titleRes = titleRes;
        return this;
    }

    public DownloadBuilder setNotifier(DownloadNotifier notifier) {
        this.notifier = notifier;
        return this;
    }

    public void start() {
        // fileName and url must be set before start; the file is created, or truncated if it
        // exists, only once a successful body has arrived.
        final File file = new File(FilePaths.getDownloadDir(), fileName);
        String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        // onStart posts to the main thread before the task is queued, so the listener's start runs
        // before any progress message.
        notifier.onStart(context, appName, titleRes);
        BackgroundTasks.runInBackground(() -> {
            Request request = new Request.Builder().url(url).build();
            try (Response response = HttpClient.getInstance().client.newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    // A non-2xx status or a missing body goes through the catch like any other
                    // failure: the file is deleted and onError is called.
                    throw new IOException("HTTP " + response.code());
                }
                // contentLength is -1 when the server sends no length, and then percent below is
                // the byte count, so every read reports. With a total of 1,000,000, percent stays
                // 0 until done reaches 10,000, and shown starting at -1 makes the first read
                // report.
                int total = (int) body.contentLength();
                int done = 0;
                long shown = -1;
                byte[] buffer = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        // One report per percent, not per buffer.
                        long percent = total > 0 ? done * 100L / total : done;
                        if (percent != shown) {
                            shown = percent;
                            notifier.onProgress(total, done);
                        }
                    }
                }
                notifier.onComplete(file);
            } catch (Exception e) {
                // Removes any partly written file so nothing incomplete stays in the download
                // folder.
                file.delete();
                notifier.onError(e);
            }
        });
    }
}
