package app.storage;

import java.io.File;

/**
 * File helpers for saved pictures.
 */
public class BitmapUtils {

    /**
     * Deletes the folder with everything in it; a missing folder is left alone. Returns false if
     * anything could not be deleted.
     */
    public static boolean deleteDirectory(File dir) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        boolean ok = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                ok &= child.isDirectory() ? deleteDirectory(child) : child.delete();
            }
        }
        return dir.delete() && ok;
    }
}
