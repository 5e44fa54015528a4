// Stand-in for the event tracker of the maker's analytics library "barton log" (not available):
// records each event it is given to the log.
package com.barton.log;

import android.util.Log;

import com.barton.log.builder.ParamsBuilder;
import com.barton.log.ebarton.EventType;

import java.util.LinkedHashMap;
import java.util.Map;

public class GASDK {

    private static final String TAG = "GASDK";
    private static final GASDK INSTANCE = new GASDK();

    private volatile String appId;
    private volatile String clientId;
    private volatile String userId;

    public static GASDK getInstance() {
        return INSTANCE;
    }

    public void init(String appId, String clientId) {
        this.appId = appId;
        this.clientId = clientId;
        Log.i(TAG, "init appId=" + appId + " clientId=" + clientId);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void track(String event, ParamsBuilder params) {
        track(null, event, params);
    }

    public void track(EventType type, String event, ParamsBuilder params) {
        Map<String, String> map = params == null ? new LinkedHashMap<String, String>() : params.build();
        Log.i(TAG, type + " " + event + " uid=" + userId + " " + map);
    }
}
