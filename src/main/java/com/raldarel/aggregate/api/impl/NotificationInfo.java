/*
 * Carries one notification through three forms: parsed from the game's JSON, serialized as an
 * Intent extra on the alarm path, and packed into WorkManager Data on the worker path. fromJSON
 * leaves activityClass null until setActivityClass fills it in. toData and fromData carry all six
 * fields, so a round trip through Data keeps the activity.
 */
package com.raldarel.aggregate.api.impl;

import androidx.work.Data;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One local notification as the game describes it in JSON: notificationId, title, content, delay
 * (seconds) and vibrator. The activity to reopen is added before scheduling. It travels to the
 * alarm receiver as a Serializable extra and to the worker as Data.
 */
public class NotificationInfo implements Serializable {

    private String notificationId;
    private String title;
    private String content;
    /**
     * In seconds, as the game gives it; 0 when the key is absent.
     */
    private long delay;
    private boolean vibrator;
    /**
     * Kept as a class name string so it fits both the Serializable form and Data.
     */
    private String activityClass;

    /**
     * The opt* getters never throw for a missing key: a missing title becomes an empty string,
     * delay becomes 0 and vibrator false. Only malformed JSON throws JSONException. For example,
     * {"notificationId":7,"delay":60} gives id "7", empty title and content, and delay 60.
     */
    public static NotificationInfo fromJSON(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        NotificationInfo info = new NotificationInfo();
        info.notificationId = obj.optString("notificationId");
        info.title = obj.optString("title");
        info.content = obj.optString("content");
        info.delay = obj.optLong("delay");
        info.vibrator = obj.optBoolean("vibrator");
        return info;
    }

    /**
     * Data.getString returns null for a missing key, unlike the empty strings from fromJSON. Delay
     * and vibrator default to 0 and false.
     */
    public static NotificationInfo fromData(Data data) {
        NotificationInfo info = new NotificationInfo();
        info.notificationId = data.getString("notificationId");
        info.title = data.getString("title");
        info.content = data.getString("content");
        info.delay = data.getLong("delay", 0);
        info.vibrator = data.getBoolean("vibrator", false);
        info.activityClass = data.getString("activityClass");
        return info;
    }

    /**
     * Null strings are accepted, so activityClass is stored as null when setActivityClass was
     * never called.
     */
    public Data toData() {
        return new Data.Builder()
                .putString("notificationId", notificationId)
                .putString("title", title)
                .putString("content", content)
                .putLong("delay", delay)
                .putBoolean("vibrator", vibrator)
                .putString("activityClass", activityClass)
                .build();
    }

    public String getNotificationId() {
        return notificationId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getDelay() {
        return delay;
    }

    public boolean isVibrator() {
        return vibrator;
    }

    public String getActivityClass() {
        return activityClass;
    }

    public void setActivityClass(String activityClass) {
        this.activityClass = activityClass;
    }

    /**
     * Prints every field, including title and content, so whatever the game put in the
     * notification appears wherever this is logged.
     */
    @Override
    public String toString() {
        return "NotificationInfo{notificationId=" + notificationId + ", title=" + title + ", content=" + content
                + ", delay=" + delay + ", vibrator=" + vibrator + ", activityClass=" + activityClass + "}";
    }
}
