package util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a job's doInBackground on a worker thread and hands its result to onResult on the main
 * thread. A job that throws gets no onResult.
 */
public final class BackgroundTask {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Job<T> {
        T doInBackground() throws Throwable;

        void onResult(T result);
    }

    private BackgroundTask() {
    }

    public static <T> void execute(Job<T> job) {
        EXECUTOR.execute(() -> {
            try {
                T result = job.doInBackground();
                MAIN.post(() -> job.onResult(result));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        });
    }
}
