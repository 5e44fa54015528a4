/*
 * A Room data-access interface for the notification table: read all rows or one row by id, insert
 * or overwrite a row by id, and delete one row or every row.
 */
package com.raldarel.aggregate.api.impl.model;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface NotificationDao {

    @Query("SELECT * FROM notification")
    List<Notification> getAllNotifications();

    /**
     * Room returns null here when no row has this id.
     */
    @Query("SELECT * FROM notification WHERE id = :id LIMIT 1")
    Notification getNotification(String id);

    /**
     * With REPLACE, a second insert with the same id overwrites the old row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Notification notification);

    @Query("DELETE FROM notification WHERE id = :id")
    void delete(String id);

    @Query("DELETE FROM notification")
    void deleteAll();
}
