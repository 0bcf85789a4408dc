package app.download;

import java.io.File;

/**
 * What a download reports, on the main thread: start, progress in bytes, the finished file, an
 * error or a cancel.
 */
public interface DownloadListener {
    void start();

    void updateDownloadProgress(int total, int progress);

    void onComplete(File file);

    void onError(Exception e);

    void cancel();
}
