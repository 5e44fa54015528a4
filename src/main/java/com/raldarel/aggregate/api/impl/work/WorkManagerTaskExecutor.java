/*
 * Gives TaskExecutor users two places to run code. Background work goes to a single-thread
 * executor, so tasks run one at a time in the order they were submitted. Results are posted to the
 * main looper.
 */
package com.raldarel.aggregate.api.impl.work;

import android.os.Handler;
import android.os.Looper;

import com.raldarel.aggregate.api.TaskExecutor;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One background thread shared by every instance, so a new instance costs nothing; results go to
 * the main looper.
 */
public class WorkManagerTaskExecutor implements TaskExecutor {

    private static final Executor BACKGROUND = Executors.newSingleThreadExecutor();

    @Override
    public Executor getBackgroundExecutor() {
        return BACKGROUND;
    }

    @Override
    public void postToMainThread(Runnable runnable) {
        // A new Handler is made on every call. All of them post to the main looper's one queue, so
        // runnables posted from one thread run in the order they were posted.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
