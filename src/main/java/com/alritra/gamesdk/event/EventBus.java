/*
 * Maps each topic to its list of handlers. subscribe creates the list on first use and appends to
 * it, and publish walks that list and calls each handler with the payload.
 */
package com.alritra.gamesdk.event;

import com.alritra.gamesdk.util.SDKLog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 进程内按 topic 的发布/订阅. publish 在调用者的线程上按订阅顺序同步分发.
 */
public class EventBus {

    private static final Map<String, List<EventHandler>> handlers = new ConcurrentHashMap<>();

    public static void subscribe(String topic, EventHandler<?> handler) {
        if (topic == null || handler == null) return;
        List<EventHandler> list = handlers.get(topic);
        if (list == null) {
            // Double-checked under the map lock, so two first subscribers of one topic end up in a
            // single list, not two.
            synchronized (handlers) {
                list = handlers.get(topic);
                if (list == null) {
                    // Copy-on-write lets publish iterate a snapshot while another thread
                    // subscribes.
                    list = new CopyOnWriteArrayList<>();
                    handlers.put(topic, list);
                }
            }
        }
        // Duplicates are kept: the same handler subscribed twice is called twice per publish.
        list.add(handler);
    }

    @SuppressWarnings("unchecked")
    public static void publish(String topic, Object payload) {
        List<EventHandler> list = topic == null ? null : handlers.get(topic);
        if (list == null || list.isEmpty()) {
            SDKLog.d("EventBus", "no subscriber for " + topic);
            return;
        }
        for (EventHandler handler : list) {
            // An exception from a handler reaches the publisher, and the handlers after it are
            // skipped.
            handler.call(payload);
        }
    }
}
