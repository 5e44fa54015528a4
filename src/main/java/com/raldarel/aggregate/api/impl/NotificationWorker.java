/*
 * Shows one due notification from the work request's input data, then reports the work as done.
 */
package com.raldarel.aggregate.api.impl;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.raldarel.aggregate.api.impl.internal.task.SendNotificationTask;

/**
 * Runs when a long-delay notification is due: shows it from the input data (doWork is already off
 * the main thread).
 */
public class NotificationWorker extends Worker {

    public NotificationWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        new SendNotificationTask(getApplicationContext(), NotificationInfo.fromData(getInputData())).run();
        // Success is returned once run() comes back, so WorkManager does not retry a run that
        // returned, whatever the task did.
        return Result.success();
    }
}
