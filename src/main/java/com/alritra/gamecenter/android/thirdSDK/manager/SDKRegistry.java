/*
 * Ordered name-to-plug-in map behind the login, logout and pay registries. Every method locks the
 * instance, and names and all return fresh lists.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Name → plug-in registry shared by the SDK registries. One plug-in may stand under several names.
 */
class SDKRegistry<T> {

    private final Map<String, T> sdks = new LinkedHashMap<>();

    public synchronized void regist(String name, T sdk) {
        // A second regist under a name replaces its plug-in but keeps that name's first position,
        // as LinkedHashMap does.
        sdks.put(name, sdk);
    }

    /** Returns null when no plug-in stands under the name. */
    public synchronized T getSDK(String name) {
        return name == null ? null : sdks.get(name);
    }

    synchronized List<String> names() {
        return new ArrayList<>(sdks.keySet());
    }

    /** Each plug-in once, in registration order. */
    synchronized Collection<T> all() {
        // Example: a→X, b→Y, c→X gives [X, Y]. contains compares by equals.
        List<T> distinct = new ArrayList<>();
        for (T sdk : sdks.values()) {
            if (!distinct.contains(sdk)) {
                distinct.add(sdk);
            }
        }
        return distinct;
    }
}
