/*
 * Process-wide list of plug-ins that want activity lifecycle calls. regist adds each one only
 * once, judged by equals, and all returns a copy so callers can iterate without holding the lock.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKLife;

import java.util.ArrayList;
import java.util.List;

/**
 * [公共工具] 关心游戏Activity生命周期的插件
 */
public class LifeSDKs {

    private static final LifeSDKs sIns = new LifeSDKs();
    private final List<SDKLife> sdks = new ArrayList<>();

    public static LifeSDKs get() {
        return sIns;
    }

    public synchronized void regist(SDKLife sdk) {
        if (!sdks.contains(sdk)) {
            sdks.add(sdk);
        }
    }

    synchronized List<SDKLife> all() {
        // This is a snapshot, so a plug-in that registers another during dispatch does not change
        // the list being looped over.
        return new ArrayList<>(sdks);
    }
}
