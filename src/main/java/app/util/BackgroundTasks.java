package app.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs work off the UI thread on a shared pool. Callers post their results back themselves
 * (handlers or runOnUiThread).
 */
public class BackgroundTasks {
    // Daemon threads, so an idle pool never keeps the process alive.
    public static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "background-task");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void runInBackground(Runnable task) {
        executor.execute(task);
    }

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
