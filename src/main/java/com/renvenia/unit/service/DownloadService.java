/*
 * Downloads one file per incoming intent on the IntentService worker thread and reports progress
 * by broadcast. onHandleIntent accepts only the download action with non-empty fileName and
 * fileUrl extras, resets the byte counter and hands off to downloadFile. downloadFile streams the
 * HTTP body into a file inside the download directory. It sends a progress broadcast after every
 * chunk read, a final 100 when the length was unknown, and -2 on any failure. totalBytes and
 * downloadedBytes are instance state shared between these steps.
 */
package com.renvenia.unit.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import app.storage.FilePaths;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载后台服务
 */

public class DownloadService extends IntentService {

    /**
     * Running count of bytes written for the current download; reset to 0 at the start of each
     * handled intent.
     */
    public int downloadedBytes = 0;

    /**
     * Content length reported by the server, or -1 when unknown, which switches off percentage
     * progress.
     */
    public int totalBytes = 0;

    public DownloadService() {
        super("");
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }


    @Override
    public void onHandleIntent(Intent intent) {
        downloadedBytes = 0;

        // Only the one action string below is handled; any other action is ignored without a
        // broadcast.
        switch (intent.getAction()) {
            case "android.intent.action.student.MAIN.download":
                String fileName = intent.getStringExtra("fileName");
                String fileUrl = intent.getStringExtra("fileUrl");

                if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(fileUrl))
                    downloadFile(fileName, fileUrl);
                break;
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void downloadFile(String filePath, String fileUrl) {
        if (filePath == null) {
            return;
        }

        Intent broadcastIntent = new Intent();

        File file = null;

        HttpURLConnection connection = null;
        RandomAccessFile randomAccessFile = null;
        InputStream is = null;

        try {
            URL url = new URL(fileUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5 * 1000);
            connection.setRequestMethod("GET");

            // Read before the body is streamed so it can size the file and scale progress.
            totalBytes = connection.getContentLength();

            File dirFile = new File(FilePaths.getDownloadDir());
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }

            // fileName is joined to the download directory, then both paths are made canonical so
            // a name such as "../x" that resolves outside the directory (e.g. "/data/dl/../x"
            // becomes "/data/x", not under "/data/dl/") raises IOException and ends as a -2
            // broadcast.
            file = new File(dirFile.getPath(), filePath);
            String basePath = dirFile.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            if (!file.getCanonicalPath().startsWith(basePath)) {
                throw new IOException("Invalid file name: " + filePath);
            }
            // Any earlier file of the same name is removed so the new download starts from an
            // empty file.
            if (file.exists())
                file.delete();

            file.createNewFile();

            // The file is opened in "rwd" mode, so content is written through to the device on
            // each write, and it is pre-sized to the full length when that is known.
            randomAccessFile = new RandomAccessFile(file, "rwd");
            if (totalBytes >= 0) {
                randomAccessFile.setLength(totalBytes);
            }

            is = connection.getInputStream();
            byte[] buff = new byte[1024 * 4];
            int len = 0;

            // The extras are set once and the same intent is re-sent for every chunk, with only
            // progress_file changing.
            broadcastIntent.setAction("android.intent.action.student.MAIN.progress");
            broadcastIntent.putExtra("fileName", filePath);
            broadcastIntent.putExtra("filePath", file.getAbsolutePath());

            while ((len = is.read(buff)) != -1) {
                randomAccessFile.write(buff, 0, len);

                downloadedBytes += len;

                // An exact byte match reports 100 directly; e.g. 4000 of 4000 gives 100 while 3000
                // of 4000 gives 75.
                if (totalBytes == downloadedBytes) {
                    broadcastIntent.putExtra("progress_file", 100);
                } else {
                    // long arithmetic so large files do not overflow the percentage; 0 while the
                    // length is unknown
                    broadcastIntent.putExtra("progress_file", totalBytes > 0 ? (int) ((long) downloadedBytes * 100 / totalBytes) : 0);
                }

                sendBroadcast(broadcastIntent);
            }
            // With no content length, the end of the stream is the only sign of completion.
            if (totalBytes < 0) {
                broadcastIntent.putExtra("progress_file", 100);
                sendBroadcast(broadcastIntent);
            }

        } catch (Exception e) {

            // -2 marks failure for receivers, whatever step threw.
            broadcastIntent.putExtra("progress_file", -2);
            sendBroadcast(broadcastIntent);

        } finally {
            // Resources are released in reverse order of opening; a failure while closing is only
            // printed and does not change the broadcasts already sent.
            try {

                if (is != null) {
                    is.close();
                }
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
