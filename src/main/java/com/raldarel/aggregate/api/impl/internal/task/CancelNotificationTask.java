/*
 * Cancels one stored local notification by its string id. It looks up the row, removes any shown
 * notification, and cancels the alarm or WorkManager job according to the row's alarm flag, then
 * deletes the row. A missing row reports -2 and an exception reports -1, both through BaseTask's
 * callback.
 */
package com.raldarel.aggregate.api.impl.internal.task;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.work.WorkManager;

import com.SDKAdapter.IUnityCallBack;
import com.raldarel.aggregate.api.TaskExecutor;
import com.raldarel.aggregate.api.impl.LocalNotificationApiImpl;
import com.raldarel.aggregate.api.impl.NotificationAlarmReceiver;
import com.raldarel.aggregate.api.impl.internal.NotificationDatabase;
import com.raldarel.aggregate.api.impl.model.Notification;

public class CancelNotificationTask extends BaseTask implements Runnable {

    private static final String TAG = "CancelNotificationTask";
    /**
     * Follows the debug flag of LocalNotificationApiImpl.
     */
    private static boolean DEBUG = LocalNotificationApiImpl.DEBUG;
    private final Context context;
    private final LocalNotificationApiImpl api;
    private final String userId;
    private final String id;

    public CancelNotificationTask(Context context, LocalNotificationApiImpl api, TaskExecutor taskExecutor, String userId, String id, IUnityCallBack callback) {
        super(taskExecutor, callback);
        this.context = context;
        this.api = api;
        this.userId = userId;
        this.id = id;
    }

    @Override
    public void run() {
        // Must run off the main thread, since the on-disk Room database rejects main-thread
        // queries.
        try {
            if (DEBUG) Log.d(TAG, "cancelNotification");
            NotificationDatabase notificationDatabase = NotificationDatabase.getDatabase(context.getApplicationContext(), taskExecutor);
            Notification notification = notificationDatabase.notificationDao().getNotification(id);
            if (notification != null) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The shown notification is cancelled on both scheduling paths, because the alarm
                // or work may already have fired.
                notificationManager.cancel(notification.getNotificationId());
                if (notification.isAlarm()) {
                    cancelAlarm(notification.getNotificationId());
                } else {
                    cancelWork();
                }
                // The row is removed only after the platform cancel calls return. An exception
                // before this point leaves it stored, so the same id can be cancelled again.
                notificationDatabase.notificationDao().delete(id);
                onSuccess("Success");
            } else {
                // Also reached for a notification that has already fired, because
                // SendNotificationTask deletes the row after showing it.
                onError(-2, "Not found notification");
            }


        } catch (Exception e) {
            onError(-1, e.getMessage());
            Log.e(TAG, "sendNotification err:", e);
        }


    }

    private void cancelWork() {
        if (DEBUG) Log.d(TAG, "cancelWork id: " + id);
        // The field id serves as the unique work name, matching uniqueWorkName in
        // NotificationDelayTask.
        WorkManager.getInstance(context)
                .cancelUniqueWork(id);
    }

    private void cancelAlarm(int notificationId) {
        if (DEBUG)
            Log.d(TAG, "cancelAlarm id: " + id + ", notificationId: " + notificationId);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, NotificationAlarmReceiver.class);
        // To match the scheduled alarm, the request code must be the stored hash and the target
        // must be the same receiver; extras are not compared.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                notificationId,
                alarmIntent,
                PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(pendingIntent);
    }
}
