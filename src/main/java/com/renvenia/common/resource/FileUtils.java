package com.renvenia.common.resource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.storage.BitmapUtils;

/**
 * File helpers of the older screens.
 */
public class FileUtils {

    /**
     * Copies the stream into the file (creating its folder) and closes the stream. Returns the
     * file, or null when writing failed.
     */
    public static File saveStreamToFile(InputStream in, File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean deleteFileDirectory(File dir) {
        return BitmapUtils.deleteDirectory(dir);
    }
}
