package app.storage;

import android.content.Context;

import app.util.AppUtils;

import java.io.File;

/**
 * Where the app keeps its files: the app's external files folder, or its internal one when there
 * is no external storage. Folders are created on demand and end with a separator.
 */
public class FilePaths {

    /**
     * Root folder for saved pictures such as share posters.
     */
    public static String getStorageDir() {
        Context context = AppUtils.getAppContext();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return ensureDir(root);
    }

    /**
     * Downloaded files (apk, posters).
     */
    public static String getDownloadDir() {
        return ensureDir(new File(getStorageDir(), "download"));
    }

    /**
     * Photographed questions; cleared with the cache.
     */
    public static String getQuestionDir() {
        return ensureDir(new File(getStorageDir(), "question"));
    }

    /**
     * Log of the user's actions in a call, sent to the server on the next start.
     */
    public static String getUsrOptLogPath() {
        return getStorageDir() + "usr_opt.log";
    }

    private static String ensureDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
