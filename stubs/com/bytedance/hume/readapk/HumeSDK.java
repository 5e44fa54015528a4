/*
 * Stand-in for ByteDance's Hume channel-package reader (com.bytedance.hume.readapk): reads no APK
 * comment, so there is no sub-channel. Only the members the SDK calls.
 */
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {

    public static String getChannel(Context context) {
        return "";
    }

    /**
     * Fixed here, where the real one reports its own library version.
     */
    public static String getVersion() {
        return "1.0.0";
    }
}
