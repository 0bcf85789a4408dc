package com.renvenia.common.utils;

import app.util.BackgroundTasks;

/**
 * Runs work off the UI thread, on BackgroundTasks' pool.
 */
public class AsyncTaskUtils {

    public static void execute(Runnable task) {
        BackgroundTasks.execute(task);
    }
}
