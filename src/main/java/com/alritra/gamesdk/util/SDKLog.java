/*
 * A thin switch over android.util.Log. Every method writes only while enable is true, and the
 * one-argument forms use the fixed TAG. String.valueOf makes a null message print as the text
 * "null".
 */
package com.alritra.gamesdk.util;

import android.util.Log;

/**
 * SDK 日志, 一参数形式用固定 tag.
 */
public class SDKLog {

    public static final String TAG = "AlriTraSDK";

    /**
     * Public and mutable. Setting it to false silences every level at once, error logs included.
     */
    public static boolean enable = true;

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (enable) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (enable) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        if (enable) Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (enable) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg, Throwable t) {
        if (enable) Log.e(TAG, String.valueOf(msg), t);
    }
}
