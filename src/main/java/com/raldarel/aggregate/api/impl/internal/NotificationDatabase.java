/*
 * Room database holding the Notification rows that the notification tasks write when they schedule
 * an alarm or a WorkManager job, and delete when they cancel or show one. getDatabase lazily
 * builds one process-wide on-disk instance using double-checked locking, and create builds either
 * that database or an in-memory one for tests. Queries run on the supplied executor. When the
 * schema version changes, existing rows are discarded instead of migrated.
 */
package com.raldarel.aggregate.api.impl.internal;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import com.raldarel.aggregate.api.TaskExecutor;
import com.raldarel.aggregate.api.impl.model.Notification;
import com.raldarel.aggregate.api.impl.model.NotificationDao;

import java.util.concurrent.Executor;

@Database(entities = {Notification.class}, version = 1, exportSchema = false)
public abstract class NotificationDatabase extends RoomDatabase {


    private static final String DATABASE_NAME = "aggregate_local_notification";

    public abstract NotificationDao notificationDao();

    // volatile is what lets the double-checked locking in getDatabase publish a fully built
    // instance to other threads.
    private static volatile NotificationDatabase database;

    public static NotificationDatabase create(
            final Context context,
            Executor executor,
            boolean useTestDatabase) {
        // The in-memory variant is lost when it is closed and permits main-thread queries. The
        // on-disk variant does not, so DAO calls on it must run off the main thread.
        RoomDatabase.Builder<NotificationDatabase> builder =
                useTestDatabase ? Room.inMemoryDatabaseBuilder(context, NotificationDatabase.class)
                        // Room explicitly validates that we're not doing this on the main
                        // thread.
                        .allowMainThreadQueries()
                        : Room.databaseBuilder(context, NotificationDatabase.class,
                                       DATABASE_NAME);

        if (!useTestDatabase) {
            // Rebuilds the open-helper configuration with the same name and callback but with
            // noBackupDirectory(true). This puts the database file in the app's no-backup
            // directory, which keeps it out of backups.
            builder.openHelperFactory(new SupportSQLiteOpenHelper.Factory() {
                @Override
                public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
                    SupportSQLiteOpenHelper.Configuration.Builder builder =
                            SupportSQLiteOpenHelper.Configuration.builder(context);
                    builder.name(configuration.name)
                            .callback(configuration.callback)
                            .noBackupDirectory(true);
                    return new FrameworkSQLiteOpenHelperFactory().create(builder.build());
                }
            });
        }

        // fallbackToDestructiveMigration drops and recreates the tables whenever the version in
        // @Database changes, so raising that version loses every stored notification.
        return builder
                .setQueryExecutor(executor)
                .addCallback(generateCleanupCallback())
                .fallbackToDestructiveMigration()
                .build();
    }

    static RoomDatabase.Callback generateCleanupCallback() {
        return new RoomDatabase.Callback() {
            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                super.onOpen(db);
            }
        };
    }


    // Only the first call's context and executor are used; later calls return the cached instance
    // and ignore both arguments. The application context is stored so the singleton does not hold
    // on to an Activity.
    public static NotificationDatabase getDatabase(Context context, TaskExecutor executor) {
        if (database == null) {
            synchronized (NotificationDatabase.class) {
                if (database == null) {
                    database = NotificationDatabase.create(
                            context.getApplicationContext(),
                            executor.getBackgroundExecutor(),
                            false);
                }
            }
        }

        return database;
    }

    static String getPruneSQL() {
        return "";
    }



}
