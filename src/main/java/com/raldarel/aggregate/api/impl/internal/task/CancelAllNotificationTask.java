/*
 * Cancels every stored local notification in one pass. For each row it removes any shown
 * notification, then cancels the pending alarm or WorkManager job according to the row's alarm
 * flag. It clears the table only after all rows are handled. The result reaches the callback
 * through BaseTask, and any exception ends the pass with code -1, leaving the remaining jobs
 * scheduled and every row still stored.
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

import java.util.List;

public class CancelAllNotificationTask extends BaseTask implements Runnable {

    private static final String TAG = "CancelAllNotification";
    /**
     * Follows the debug flag of LocalNotificationApiImpl.
     */
    private static boolean DEBUG = LocalNotificationApiImpl.DEBUG;
    private final Context context;
    private final LocalNotificationApiImpl api;
    private final String userId;

    public CancelAllNotificationTask(Context context, LocalNotificationApiImpl api, TaskExecutor taskExecutor, String userId, IUnityCallBack callback) {
        super(taskExecutor, callback);
        this.context = context;
        this.api = api;
        this.userId = userId;
    }

    @Override
    public void run() {
        // The on-disk Room database rejects queries on the main thread, so this task must be run
        // on a background executor.
        try {
            if (DEBUG) Log.d(TAG, "cancelAllNotification");
            NotificationDatabase notificationDatabase = NotificationDatabase.getDatabase(context.getApplicationContext(), taskExecutor);
            List<Notification> notifications = notificationDatabase.notificationDao().getAllNotifications();
            // No stored rows means there is nothing to cancel, and that is still reported as
            // success.
            if (notifications == null || notifications.isEmpty()) {
                onSuccess("Success");
                return;
            }

            for (Notification notification : notifications) {
                if (notification != null) {
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Uses the stored int id; for alarm rows this is the same id hash that
                    // SendNotificationTask passes to notify().
                    notificationManager.cancel(notification.getNotificationId());
                    if (notification.isAlarm()) {
                        cancelAlarm(notification.getId(), notification.getNotificationId());
                    } else {
                        cancelWork(notification.getId());
                    }
                }
            }

            // Rows are deleted only after every job has been cancelled, because deleting first
            // would lose the ids needed for cancelling.
            notificationDatabase.notificationDao().deleteAll();
            onSuccess("Success");


        } catch (Exception e) {
            onError(-1, e.getMessage());
            Log.e(TAG, "sendNotification err:", e);
        }


    }

    private void cancelWork(String id) {
        if (DEBUG) Log.d(TAG, "cancelWork id: " + id);
        // The unique work name is the notification's string id, which is the name
        // NotificationDelayTask enqueued the job under.
        WorkManager.getInstance(context)
                .cancelUniqueWork(id);
    }

    private void cancelAlarm(String id, int notificationId) {
        if (DEBUG)
            Log.d(TAG, "cancelAlarm id: " + id + ", notificationId: " + notificationId);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, NotificationAlarmReceiver.class);
        // PendingIntents match on request code and on the intent's target, not on extras. That
        // lets this bare intent with the stored id find the alarm that NotificationDelayTask
        // scheduled.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                notificationId,
                alarmIntent,
                PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(pendingIntent);
    }
}
