package io.jalvato.internal.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the SDK's work off the main thread: run on a pool, runSerialTask one at a time on a single
 * thread, and runAfterTime on the pool once the main looper has kept the delay.
 */
public class JalvaToExecutor {
    private static final ThreadFactory THREADS = task -> {
        Thread thread = new Thread(task, "jalvato");
        // Daemon threads never keep the JVM alive on their own.
        thread.setDaemon(true);
        return thread;
    };
    /**
     * A cached pool: it adds threads as needed, with no upper bound, and idle threads end after a
     * while.
     */
    private static final ThreadPoolExecutor pool = (ThreadPoolExecutor) Executors.newCachedThreadPool(THREADS);
    /**
     * One thread with an unbounded queue, so tasks run one at a time in the order they were
     * submitted.
     */
    private static final ThreadPoolExecutor serial = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), THREADS);
    private static Handler handler;

    public static void run(Runnable task) {
        pool.execute(task);
    }

    public static synchronized void runAfterTime(long delayMillis, Runnable task) {
        if (handler == null) {
            // Created on the first call and bound to the main looper.
            handler = new Handler(Looper.getMainLooper());
        }
        // The main thread only keeps the delay; the task itself runs on the pool.
        handler.postDelayed(() -> run(task), delayMillis);
    }

    public static void runSerialTask(Runnable task) {
        serial.execute(task);
    }
}
