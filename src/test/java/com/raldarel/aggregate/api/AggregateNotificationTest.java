/*
 * Drives LocalNotificationApiImpl through its Unity-facing calls and checks where each
 * notification goes. Short delays become AlarmManager alarms, and long ones become unique
 * WorkManager work named by the notification id. setUp cancels everything, and every call is
 * followed by settle(), so results and shadows reflect finished background work. Outcomes are read
 * from three places: the JSON code in the newest result, Robolectric's alarm and notification
 * shadows, and the messages logged under the Unity tag.
 */
package com.raldarel.aggregate.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;

import androidx.startup.InitializationProvider;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;

import com.SDKAdapter.IUnityCallBack;
import com.alritra.gamesdk.testsupport.SdkTestSupport;
import com.raldarel.aggregate.api.impl.LocalNotificationApiImpl;
import com.raldarel.aggregate.api.impl.NotificationWorker;
import com.raldarel.aggregate.api.impl.work.WorkManagerTaskExecutor;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Local notifications as a Unity game schedules them through AggregateAPI. */
@RunWith(RobolectricTestRunner.class)
public class AggregateNotificationTest {

    /**
     * Collects every answer of the callback in order; lastCode reads the newest entry.
     */
    private final List<String> results = new ArrayList<>();
    private final IUnityCallBack callBack = SdkTestSupport.unity(results);
    private Activity activity;
    private LocalNotificationApiImpl api;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager shown;

    @Before
    public void setUp() throws Exception {
        // setup() takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Android creates the manifest's startup provider, which starts WorkManager (once a process)
        Robolectric.buildContentProvider(InitializationProvider.class).create("com.alritra.gamesdk.androidx-startup");
        api = AggregateAPI.getInstance().getLocalNotificationApi();
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        shown = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        // A null callback, because clearing what is left over needs no answer. settle() then waits
        // until the cancel has finished.
        api.cancelAllNotification(activity, null);
        settle();
    }

    /** Waits for the tasks on the shared background thread, then delivers their results. */
    private static void settle() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        CountDownLatch done = new CountDownLatch(1);
        // The latch task is queued behind the work the API already gave the shared background
        // thread, so its countdown means that work is done.
        new WorkManagerTaskExecutor().getBackgroundExecutor().execute(done::countDown);
        // Fails the test after 20 s instead of hanging on a stuck thread.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // The second idle delivers the callbacks that the background tasks posted to the main
        // thread.
        ShadowLooper.idleMainLooper();
    }

    private void schedule(String id, long delay) throws Exception {
        schedule(id, "Title " + id, delay);
    }

    private void schedule(String id, String title, long delay) throws Exception {
        // The JSON is built by concatenation, so id and title must hold no quotes or backslashes.
        // The delay is in seconds: a delay of 60 is expected to put the alarm at least 60 000 ms
        // later.
        api.sendNotification(activity, "{\"notificationId\":\"" + id + "\",\"title\":\"" + title
                + "\",\"content\":\"Come back\",\"delay\":" + delay + "}", callBack);
        settle();
    }

    private int lastCode() throws Exception {
        String last = results.get(results.size() - 1);
        // Cutting at the first space drops the "ok " or "error " prefix, so "error {"code":-2}"
        // gives -2. An empty results list throws here.
        return new JSONObject(last.substring(last.indexOf(' ') + 1)).getInt("code");
    }

    @Test
    public void shortDelayGoesByAlarmAndIsShownWhenDue() throws Exception {
        // Taken before scheduling, so a trigger at or after before + 60 000 shows the 60 s delay
        // was added to a time no earlier than this.
        long before = System.currentTimeMillis();
        schedule("daily", 60);
        assertEquals(0, lastCode());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        assertTrue(alarm.getTriggerAtMs() >= before + 60_000);

        // fireAlarm delivers the alarm's PendingIntent, and settle() lets the resulting background
        // work show the notification.
        alarms.fireAlarm(alarm);
        settle();
        assertEquals("Title daily", shadowOf(shown.getAllNotifications().get(0)).getContentTitle());
        assertTrue(ShadowLog.getLogsForTag("Unity").stream()
                .anyMatch(l -> l.msg.equals("SDKAdapter.SendLocalNoteInfoCallBack_CB: daily")));
        // a shown notification has left the table
        api.cancelNotification(activity, "daily", callBack);
        settle();
        // -2 is the answer for an id that is no longer scheduled, where cancelling a pending one
        // gives 0.
        assertEquals(-2, lastCode());
    }

    @Test
    public void reschedulingAnAlarmShowsTheNewContent() throws Exception {
        schedule("daily", "Old title", 60);
        schedule("daily", "New title", 120);
        // Scheduling the same id twice replaces the alarm instead of adding a second one.
        assertEquals(1, alarms.getScheduledAlarms().size());
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        settle();
        // The shown title comes from the second schedule, so the newer content wins.
        assertEquals("New title", shadowOf(shown.getAllNotifications().get(0)).getContentTitle());
    }

    @Test
    public void eachShownNotificationOpensTheGameWithItsOwnId() throws Exception {
        schedule("first", 60);
        schedule("second", 120);
        // Iterates a copy, so that firing, which may change the scheduled list, does not disturb
        // the loop.
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
            alarms.fireAlarm(alarm);
        }
        settle();
        // the player taps the older one
        assertEquals("first", shadowOf(shown.getNotification("first".hashCode()).contentIntent).getSavedIntent()
                .getStringExtra("notification-id"));
    }

    @Test
    public void longDelayGoesToWorkManagerAndItsWorkerShowsIt() throws Exception {
        // Seven days is 604 800 seconds. That delay goes to WorkManager, so no alarm is set.
        schedule("weekly", 7 * 24 * 3600);
        assertEquals(0, lastCode());
        assertNull(alarms.peekNextScheduledAlarm());
        // The unique work name is the notification id itself.
        List<WorkInfo> work = WorkManager.getInstance(activity).getWorkInfosForUniqueWork("weekly").get();
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());

        // when due, WorkManager runs the worker, off the main thread, on the input it stored
        String workId = work.get(0).getId().toString();
        // supplyAsync runs the worker on a pool thread, off the Robolectric main thread.
        ListenableWorker.Result result = CompletableFuture.supplyAsync(() -> {
            // The input is read back from WorkManager's database, so the worker gets exactly what
            // the API stored.
            Data input = WorkManagerImpl.getInstance(activity).getWorkDatabase().workSpecDao().getWorkSpec(workId).input;
            // The parameters are built by hand: a random id, run attempt 1, generation 0, and a
            // background executor that runs each task in place.
            return new NotificationWorker(activity, new WorkerParameters(UUID.randomUUID(), input,
                    Collections.<String>emptyList(), new WorkerParameters.RuntimeExtras(), 1, 0, Runnable::run,
                    null, null, null, null)).doWork();
        }).get(20, TimeUnit.SECONDS);
        assertEquals(ListenableWorker.Result.success(), result);
        assertTrue(ShadowLog.getLogsForTag("Unity").stream()
                .anyMatch(l -> l.msg.equals("SDKAdapter.SendLocalNoteInfoCallBack_CB: weekly")));
        assertEquals("Title weekly", shadowOf(shown.getAllNotifications().get(0)).getContentTitle());
    }

    @Test
    public void cancelStopsTheAlarm() throws Exception {
        schedule("soon", 30);
        api.cancelNotification(activity, "soon", callBack);
        settle();
        assertEquals(0, lastCode());
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void cancelAllStopsAlarmsAndWork() throws Exception {
        schedule("soon", 30);
        schedule("later", 3600);
        api.cancelAllNotification(activity, callBack);
        settle();
        assertEquals(0, lastCode());
        assertNull(alarms.peekNextScheduledAlarm());
        // Cancelled unique work stays listed with state CANCELLED, so get(0) still finds it.
        assertEquals(WorkInfo.State.CANCELLED,
                WorkManager.getInstance(activity).getWorkInfosForUniqueWork("later").get().get(0).getState());
    }

    @Test
    public void notificationWithoutTitleIsRefused() throws Exception {
        // No title field: the call is refused with code -3 and nothing is scheduled.
        api.sendNotification(activity, "{\"notificationId\":\"x\",\"content\":\"c\",\"delay\":5}", callBack);
        settle();
        assertEquals(-3, lastCode());
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
