/*
 * Passed into LocalNotificationApiImpl and each task it builds, so scheduling and callbacks share
 * the same pair of threads.
 */
package com.raldarel.aggregate.api;

import java.util.concurrent.Executor;

/**
 * Where the notification tasks run their work (background) and hand results back (main thread).
 */
public interface TaskExecutor {

    Executor getBackgroundExecutor();

    void postToMainThread(Runnable runnable);
}
