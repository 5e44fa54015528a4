/*
 * Process-wide holder for ad attribution data. initAidAndNameSpace only writes the app id and
 * client id from SDKWrapper to the debug log.
 */
package com.alritra.gamesdk.adtrack;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;

/**
 * Ad attribution: notes the app id and client id the attribution is kept under, and keeps the
 * segments (virtual channel and the like) a channel adds. No attribution service is built in.
 */
public class TYTracking {
    private static final TYTracking ins = new TYTracking();
    private final HashMap<String, String> segments = new HashMap<>();

    public static TYTracking getInstance() {
        return ins;
    }

    public void initAidAndNameSpace() {
        SDKLog.d("TYTracking aid=" + SDKWrapper.getInstance().getAppId() + " nameSpace=" + SDKWrapper.getInstance().getClientId());
    }

    public synchronized void addSegment(String key, String value) {
        // A repeated key replaces its value; the lock guards the plain HashMap across threads.
        segments.put(key, value);
        SDKLog.d("TYTracking segment " + key + "=" + value);
    }
}
