/*
 * Each call builds one task from the caller's Context, this API, the shared TaskExecutor and the
 * current userId, then queues it on the background executor. The call returns at once, and the
 * result reaches the IUnityCallBack later. userId is captured when the task is built, so a later
 * setUserId does not affect tasks already queued.
 */
package com.raldarel.aggregate.api.impl;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.SDKAdapter.IUnityCallBack;
import com.raldarel.aggregate.api.TaskExecutor;
import com.raldarel.aggregate.api.impl.internal.task.CancelAllNotificationTask;
import com.raldarel.aggregate.api.impl.internal.task.CancelNotificationTask;
import com.raldarel.aggregate.api.impl.internal.task.NotificationDelayTask;
import com.raldarel.aggregate.api.impl.work.WorkManagerTaskExecutor;

/**
 * Local notifications for the game: schedule one from JSON (notificationId, title, content, delay
 * in seconds, vibrator), cancel one by id, cancel all. Each task runs on the background executor
 * and answers the callback on the main thread.
 */
public class LocalNotificationApiImpl {

    /**
     * Read once when the class loads, from the log level of the "LocalNotificationApi" tag. Being
     * public and non-final, it can also be switched at runtime.
     */
    public static boolean DEBUG = Log.isLoggable("LocalNotificationApi", Log.DEBUG);

    private final TaskExecutor taskExecutor = new WorkManagerTaskExecutor();
    /**
     * null until setUserId is called, so tasks built before then receive null.
     */
    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The Activity is handed to the task, unlike the cancel calls, which take a plain Context.
     */
    public void sendNotification(Activity activity, String json, IUnityCallBack callBack) {
        taskExecutor.getBackgroundExecutor().execute(
                new NotificationDelayTask(activity, this, taskExecutor, userId, json, callBack));
    }

    public void cancelNotification(Context context, String id, IUnityCallBack callBack) {
        taskExecutor.getBackgroundExecutor().execute(
                new CancelNotificationTask(context, this, taskExecutor, userId, id, callBack));
    }

    public void cancelAllNotification(Context context, IUnityCallBack callBack) {
        taskExecutor.getBackgroundExecutor().execute(
                new CancelAllNotificationTask(context, this, taskExecutor, userId, callBack));
    }
}
