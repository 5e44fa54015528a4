// Stand-in for the event tracker of the maker's analytics library "barton log" (not available):
// records each event it is given to the log and keeps the last ones in memory.
package com.barton.log;

import android.util.Log;

import com.barton.log.builder.ParamsBuilder;
import com.barton.log.ebarton.EventType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GASDK {

    private static final String TAG = "GASDK";
    private static final int MAX_RECORDS = 500;
    private static final GASDK INSTANCE = new GASDK();

    /** One tracked event. */
    public static class Record {
        public final EventType type;
        public final String event;
        public final String userId;
        public final Map<String, String> params;

        Record(EventType type, String event, String userId, Map<String, String> params) {
            this.type = type;
            this.event = event;
            this.userId = userId;
            this.params = params;
        }

        @Override
        public String toString() {
            return type + " " + event + " uid=" + userId + " " + params;
        }
    }

    private final List<Record> records = Collections.synchronizedList(new ArrayList<Record>());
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
        Record record = new Record(type, event, userId, map);
        synchronized (records) {
            if (records.size() >= MAX_RECORDS) records.remove(0);
            records.add(record);
        }
        Log.i(TAG, record.toString());
    }

    /** The events tracked so far (oldest first, at most the last 500). */
    public List<Record> getRecords() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }
}
