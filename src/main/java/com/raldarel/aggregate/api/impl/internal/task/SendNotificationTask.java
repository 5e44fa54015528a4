/*
 * Builds and shows a local notification from a NotificationInfo, then deletes its stored row and
 * tells the game side which id fired. Tapping the notification reopens the activity class that
 * NotificationDelayTask recorded. Failures are only logged, because there is no callback to report
 * them to.
 */
package com.raldarel.aggregate.api.impl.internal.task;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.SDKAdapter.Interface;
import com.raldarel.aggregate.api.impl.LocalNotificationApiImpl;
import com.raldarel.aggregate.api.impl.NotificationInfo;
import com.raldarel.aggregate.api.impl.internal.NotificationDatabase;
import com.raldarel.aggregate.api.impl.work.WorkManagerTaskExecutor;

public class SendNotificationTask implements Runnable {
    private static final String TAG = "SendNotificationTask";
    /**
     * Follows the debug flag of LocalNotificationApiImpl.
     */
    private static boolean DEBUG = LocalNotificationApiImpl.DEBUG;

    private final Context context;
    private final NotificationInfo info;

    public SendNotificationTask(Context context, NotificationInfo info) {
        this.context = context;
        this.info = info;

    }

    @Override
    public void run() {
        try {
            sendNotificationInternal(context, info);

        } catch (Exception e) {

            Log.e(TAG, "sendNotification err:", e);
        }
    }

    private void sendNotificationInternal(Context context, NotificationInfo info) throws ClassNotFoundException {


        if (DEBUG) Log.d(TAG, "sendNotificationInternal info :" + info);

        // Class.forName needs the activity class name that was set when the notification was
        // scheduled. A missing class throws here and is logged by run().
        Intent notificationIntent = new Intent(context, Class.forName(info.getActivityClass()));
        // CLEAR_TOP combined with SINGLE_TOP reuses a running instance of the activity, which then
        // receives this intent with its action and id extra.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.setAction("notification-click-action");
        notificationIntent.putExtra("notification-id", info.getNotificationId());
        // The request code is the notification id's hash, so each notification keeps its own
        // PendingIntent; FLAG_UPDATE_CURRENT only refreshes the extras of one with the same id.
        PendingIntent contentIntent = PendingIntent.getActivity(context, info.getNotificationId().hashCode(), notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26. Creating an existing channel id again does not change
        // its lights or vibration, so isVibrator() only takes effect when the channel is first
        // created.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            String channelID = "Notification-Channel";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(channelID, "Notification", importance);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(info.isVibrator());
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The channel id must match the one created above; below API 26 it is ignored.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Notification-Channel");
        builder.setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(info.getTitle())
                .setTicker(info.getTitle());
        builder.setContentText(info.getContent());
        builder.setContentIntent(contentIntent);

        Notification notification = builder.build();

        // This is the same hash used as the alarm request code and as the stored id, so
        // CancelNotificationTask can remove this notification. A later notification with the same
        // id replaces this one.
        int notificationID = info.getNotificationId().hashCode();
        notificationManager.notify(notificationID, notification);
        // The executor passed here only matters if this call is the one that creates the
        // singleton.
        NotificationDatabase notificationDatabase = NotificationDatabase.getDatabase(context.getApplicationContext(), new WorkManagerTaskExecutor());

        // The row is deleted after showing, so a later cancel request for this id reports not
        // found.
        notificationDatabase.notificationDao().delete(info.getNotificationId());
        try {
            // Only Error is caught here. An Exception from this bridge call propagates to run()
            // and is logged there, after the notification has already been shown and its row
            // deleted.
            Interface.SendMessage("SendLocalNoteInfoCallBack_CB", info.getNotificationId());
        } catch (Error e) {

        }

    }
}
