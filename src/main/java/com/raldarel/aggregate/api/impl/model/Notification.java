/*
 * A Room entity for the notification table. Each row holds one scheduled notification: its delay,
 * whether it was set as an alarm or as work, the request code and the user id. Fields are final
 * and set only through the constructor, so a row never changes after it is built.
 */
package com.raldarel.aggregate.api.impl.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One scheduled local notification, keyed by the game's notification id. notificationId is the
 * alarm request code (id.hashCode()) for alarm rows and 0 for work rows.
 */
@Entity(tableName = "notification")
public class Notification {

    /**
     * The id is the primary key, and NotificationDao.insert uses REPLACE, so inserting a row whose
     * id already exists overwrites that row.
     */
    @PrimaryKey
    @NonNull
    private final String id;
    private final long delay;
    private final boolean alarm;
    private final int notificationId;
    private final String userId;

    public Notification(@NonNull String id, long delay, boolean alarm, int notificationId, String userId) {
        this.id = id;
        this.delay = delay;
        this.alarm = alarm;
        this.notificationId = notificationId;
        this.userId = userId;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public long getDelay() {
        return delay;
    }

    public boolean isAlarm() {
        return alarm;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public String getUserId() {
        return userId;
    }
}
