package com.alritra.gamesdk.adtrack;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;

/**
 * Ad attribution: the app id and client id the attribution is kept under, and the segments
 * (virtual channel and the like) a channel adds.
 */
public class TYTracking {
    private static final TYTracking ins = new TYTracking();
    private final HashMap<String, String> segments = new HashMap<>();
    private String aid;
    private String nameSpace;

    public static TYTracking getInstance() {
        return ins;
    }

    public void initAidAndNameSpace() {
        aid = SDKWrapper.getInstance().getAppId();
        nameSpace = SDKWrapper.getInstance().getClientId();
        SDKLog.d("TYTracking aid=" + aid + " nameSpace=" + nameSpace);
    }

    public synchronized void addSegment(String key, String value) {
        segments.put(key, value);
        SDKLog.d("TYTracking segment " + key + "=" + value);
    }
}
