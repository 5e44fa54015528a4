/*
 * Keeps an ordered list of the app's live activities, so code that has no Activity of its own can
 * find the front one. init registers lifecycle callbacks; each create or resume moves that
 * activity to the end of the list and each destroy drops it, so the tail is always the most
 * recently active. The callbacks and the static synchronized methods all lock on the class object,
 * so the list is never read while it is being changed.
 */
package com.alritra.gamesdk.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录应用内 activity 的先后 (创建时入栈, 销毁时出栈).
 */
public class ActivityTaskStackUtil {

    /**
     * Oldest entry at index 0, newest at the end; each activity stays referenced here until
     * onActivityDestroyed removes it.
     */
    private static final List<Activity> stack = new ArrayList<>();
    private static Application registered;

    public static synchronized void init(Application app) {
        // A repeat init with the Application that is already registered returns at once, so the
        // same callbacks are not added twice in a row.
        if (app == null || registered == app) {
            return;
        }
        registered = app;
        stack.clear();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                synchronized (ActivityTaskStackUtil.class) {
                    // Removing first keeps each activity in the list at most once; adding it again
                    // moves it to the end.
                    stack.remove(activity);
                    stack.add(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                synchronized (ActivityTaskStackUtil.class) {
                    stack.remove(activity);
                    stack.add(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (ActivityTaskStackUtil.class) {
                    stack.remove(activity);
                }
            }
        });
    }

    /**
     * 最后创建或回到前台且未销毁的 activity, 未 init 或没有时为 null.
     */
    public static synchronized Activity getTopActivity() {
        // Walks back from the newest entry and skips any that are finishing or destroyed but not
        // yet removed.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity act = stack.get(i);
            if (!act.isFinishing() && !act.isDestroyed()) {
                return act;
            }
        }
        return null;
    }
}
