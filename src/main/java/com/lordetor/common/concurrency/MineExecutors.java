package com.lordetor.common.concurrency;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's background executors, and the way back to the main thread.
 */
public final class MineExecutors {
    private static final ExecutorService ASYNC = Executors.newCachedThreadPool();
    /**
     * Disk and upload work; a few threads, so long uploads do not take every thread.
     */
    private static final ExecutorService IO = Executors.newFixedThreadPool(3);

    private MineExecutors() {
    }

    public static Executor asyncExecutor() {
        return ASYNC;
    }

    public static Executor ioExecutor() {
        return IO;
    }

    /**
     * Runs r on the main thread, after what is already queued there.
     */
    public static void executeOnUiThread(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
