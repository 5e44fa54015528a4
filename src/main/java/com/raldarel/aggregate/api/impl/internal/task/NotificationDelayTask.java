/*
 * Schedules one local notification described by a JSON string. run() checks that notifications are
 * enabled, parses and validates the payload, and records the activity class to open on tap. It
 * then picks a delivery path by delay: an exact alarm-clock alarm for delays up to 900 seconds, or
 * a WorkManager job for longer ones. Both paths store a Notification row before scheduling so the
 * cancel tasks can find it later. Failures reach the callback through BaseTask as -4, -3 or -1.
 */
package com.raldarel.aggregate.api.impl.internal.task;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.AlarmManagerCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.SDKAdapter.IUnityCallBack;
import com.raldarel.aggregate.api.TaskExecutor;
import com.raldarel.aggregate.api.impl.LocalNotificationApiImpl;
import com.raldarel.aggregate.api.impl.NotificationAlarmReceiver;
import com.raldarel.aggregate.api.impl.NotificationInfo;
import com.raldarel.aggregate.api.impl.NotificationWorker;
import com.raldarel.aggregate.api.impl.internal.NotificationDatabase;
import com.raldarel.aggregate.api.impl.model.Notification;

import java.util.concurrent.TimeUnit;

public class NotificationDelayTask extends BaseTask implements Runnable {

    private static final String TAG = "NotificationDelayTask";
    /**
     * Follows the debug flag of LocalNotificationApiImpl.
     */
    private static boolean DEBUG = LocalNotificationApiImpl.DEBUG;

    private final Activity activity;
    private final LocalNotificationApiImpl api;
    private final String userId;
    private final String json;


    public NotificationDelayTask(Activity activity, LocalNotificationApiImpl api, TaskExecutor taskExecutor, String userId, String json, IUnityCallBack callback) {
        super(taskExecutor, callback);
        this.activity = activity;
        this.api = api;
        this.userId = userId;
        this.json = json;

    }

    @Override
    public void run() {
        try {
            // Checked first, so when notifications are turned off the caller gets -4 before any
            // JSON is parsed or stored.
            boolean hasPermission = NotificationManagerCompat.from(activity)
                    .areNotificationsEnabled();
            if (hasPermission) {
                NotificationInfo info = NotificationInfo.fromJSON(json);
                if (check(info)) {
                    // SendNotificationTask later loads this class name with Class.forName to build
                    // the tap intent, so it must be set before either path hands info on.
                    info.setActivityClass(activity.getClass().getName());
                    // Short delays (seconds) use an alarm, longer ones WorkManager
                    if (info.getDelay() <= 900) {
                        // Example: a delay of 900 takes this path, with the alarm set to now +
                        // 900000 ms; a delay of 901 goes to WorkManager with a 901-second initial
                        // delay.
                        sendNotificationByAlarm(activity, info);
                    } else {
                        sendNotificationByWork(activity, info);
                    }
                    // Success means only that the notification was scheduled, not that it was
                    // shown.
                    onSuccess("Success");
                } else {
                    onError(-3, "Notification notificationId or title or content is null");
                }

            } else {
                onError(-4, "Notification disable");
            }


        } catch (Exception e) {
            onError(-1, e.getMessage());
            Log.e(TAG, "sendNotification err:", e);
        }


    }


    private void sendNotificationByWork(Activity activity, NotificationInfo info) {
        if (DEBUG) Log.d(TAG, "sendNotificationByWork info: " + info);
        NotificationDatabase notificationDatabase = NotificationDatabase.getDatabase(activity.getApplicationContext(), taskExecutor);
        // Passes false here where the alarm path passes true, which is what later sends the cancel
        // tasks to cancelUniqueWork for this row.
        Notification notification = new Notification(
                info.getNotificationId(),
                info.getDelay(),
                false,
                0,
                userId
        );

        notificationDatabase.notificationDao().insert(notification);
        // The input data carries the payload to NotificationWorker; the initial delay is in
        // seconds, the same unit the alarm path uses.
        OneTimeWorkRequest userWorker =
                new OneTimeWorkRequest.Builder(NotificationWorker.class)
                        .setInputData(info.toData())
                        .setInitialDelay(info.getDelay(), TimeUnit.SECONDS)
                        .addTag("NotificationWorker")
                        .build();
        String uniqueWorkName = info.getNotificationId();

        // With REPLACE, scheduling the same id again drops the pending job and enqueues the new
        // one with the new delay and content.
        WorkManager.getInstance(activity).
                enqueueUniqueWork(uniqueWorkName, ExistingWorkPolicy.REPLACE, userWorker);
    }

    private void sendNotificationByAlarm(Activity activity, NotificationInfo info) {
        if (DEBUG) Log.d(TAG, "sendNotificationByAlarm info: " + info);
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Absolute wall-clock trigger time; multiplying by 1000L keeps the product in long.
        // Example: a delay of 120 at time T gives T + 120000.
        long time = System.currentTimeMillis() + info.getDelay() * 1000L;
        // The hash of the id string is the shared int key. It is the request code of both
        // PendingIntents, it is stored in the row, and SendNotificationTask notifies with it. Two
        // ids with equal hashes would share it.
        int notificationId = info.getNotificationId().hashCode();
        NotificationDatabase notificationDatabase = NotificationDatabase.getDatabase(this.activity.getApplicationContext(), taskExecutor);
        Notification notification = new Notification(
                info.getNotificationId(),
                info.getDelay(),
                true,
                notificationId,
                userId
        );
        notificationDatabase.notificationDao().insert(notification);
        Intent alarmIntent = new Intent(activity, NotificationAlarmReceiver.class);
        alarmIntent.putExtra("extra-info", info);
        // FLAG_UPDATE_CURRENT means rescheduling the same id replaces the extras of the existing
        // PendingIntent instead of keeping the old info.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                activity,
                notificationId,
                alarmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Intent intent = new Intent(activity, activity.getClass());
        // showIntent is what the system opens from the alarm-clock info; it relaunches the calling
        // activity's class.
        PendingIntent showIntent = PendingIntent.getActivity(activity, notificationId,
                intent,
                PendingIntent.FLAG_IMMUTABLE);
        // setAlarmClock sets an exact alarm that also fires in idle mode and is shown to the user
        // as an upcoming alarm.
        AlarmManagerCompat.setAlarmClock(alarmManager, time, showIntent, pendingIntent);
    }

    private boolean check(NotificationInfo info) {
        // Rejects a null payload, or an id, title or content that is null or empty; the caller
        // turns each rejection into -3.
        if (info == null)
            return false;
        if (info.getNotificationId() == null || info.getNotificationId().isEmpty())
            return false;
        if (info.getTitle() == null || info.getTitle().isEmpty())
            return false;
        return info.getContent() != null && !info.getContent().isEmpty();
    }
}
