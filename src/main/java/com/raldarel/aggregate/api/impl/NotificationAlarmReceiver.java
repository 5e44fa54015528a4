/*
 * goAsync lets the receiver return at once while the notification is built on a background
 * executor. The broadcast is released only after SendNotificationTask has run.
 */
package com.raldarel.aggregate.api.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.raldarel.aggregate.api.impl.internal.task.SendNotificationTask;
import com.raldarel.aggregate.api.impl.work.WorkManagerTaskExecutor;

/**
 * Fired by the alarm of a short-delay notification: shows it off the main thread (the task uses
 * the database) and keeps the broadcast alive until then.
 */
public class NotificationAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without the "extra-info" extra is ignored and never goes async.
        final NotificationInfo info = (NotificationInfo) intent.getSerializableExtra("extra-info");
        if (info == null) {
            return;
        }
        // The application context outlives this receiver call, so the background task holds that
        // context and not the receiver's.
        final Context appContext = context.getApplicationContext();
        // After goAsync the broadcast stays open until finish is called, which happens only once
        // the task returns.
        final PendingResult result = goAsync();
        // A new WorkManagerTaskExecutor is created for each broadcast rather than sharing one.
        new WorkManagerTaskExecutor().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                new SendNotificationTask(appContext, info).run();
                result.finish();
            }
        });
    }
}
