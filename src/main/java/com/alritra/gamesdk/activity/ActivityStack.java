/*
 * Process-wide list of the SDK's open activities, locked on the instance, so they can all be
 * closed together.
 */
package com.alritra.gamesdk.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's own activities, added on create and removed on destroy; finishAll closes those still open.
 */
public class ActivityStack {
    private static final ActivityStack ins = new ActivityStack();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return ins;
    }

    public synchronized void add(Activity act) {
        // The equals-based check keeps one entry per activity even if add runs twice.
        if (!activities.contains(act)) {
            activities.add(act);
        }
    }

    public synchronized void remove(Activity act) {
        activities.remove(act);
    }

    public void finishAll() {
        List<Activity> open;
        synchronized (this) {
            // Copy and clear under the lock, then finish outside it. Finishing can lead to
            // onDestroy calling remove, which would otherwise change the list during the loop.
            open = new ArrayList<>(activities);
            activities.clear();
        }
        for (Activity act : open) {
            if (!act.isFinishing()) {
                act.finish();
            }
        }
    }
}
