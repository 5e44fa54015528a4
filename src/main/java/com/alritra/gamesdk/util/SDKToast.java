/*
 * Shows a toast using the Context held by SDKWrapper, from any thread. On the main thread it shows
 * at once; from any other thread it is posted to a main-looper Handler. A missing context or null
 * text skips the toast and logs an error.
 */
package com.alritra.gamesdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alritra.gamesdk.api.SDKWrapper;

/**
 * 不需要调用方传 Context 的 Toast, 任何线程都可调用.
 */
public class SDKToast {

    /**
     * Bound to the main looper when the class loads, so runnables posted from background threads
     * run on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void Toast(String text) {
        Toast(text, Toast.LENGTH_SHORT);
    }

    public static void Toast(final String text, final int duration) {
        final Context context = SDKWrapper.getInstance().getContext();
        if (context == null || text == null) {
            SDKLog.e("toast skipped: " + text);
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, duration).show();
            }
        };
        // On the main thread the toast is shown synchronously instead of waiting one turn of the
        // message loop.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            handler.post(show);
        }
    }
}
