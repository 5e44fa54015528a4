/*
 * Built only through fromLocalKVReader, which looks up the shared store by name in the
 * LocalKVReader registry. Keys move lazily, one key per first read, and the shared copy is left in
 * place. Writes and commits simply forward to source.
 */
package com.alritra.gamesdk.data;

import com.alritra.gamesdk.util.SDKLog;

/**
 * Keeps one user's keys in a store of their own (source, named storeName) instead of the shared store
 * isolatedName. A key not yet in the own store is read from the shared one and copied over; writes go
 * only to the own store.
 */
public class IsolationLocalKVReader implements Reader {
    private final LocalKVReader source;
    private final String storeName;
    private final Reader shared;

    private IsolationLocalKVReader(LocalKVReader source, String storeName, Reader shared) {
        this.source = source;
        this.storeName = storeName;
        this.shared = shared;
    }

    public static Reader fromLocalKVReader(LocalKVReader source, String storeName, String isolatedName) {
        return new IsolationLocalKVReader(source, storeName, LocalKVReader.getInstance().get(isolatedName));
    }

    @Override
    public String read(String key) {
        String value = source.read(key);
        // A null from source means the key is absent there, or no context was available. Only in
        // that case is the shared store consulted.
        if (value == null) {
            value = shared.read(key);
            if (value != null) {
                SDKLog.d("move " + key + " to " + storeName);
                // This commit also saves any writes already pending on source, because source
                // keeps one editor per store object.
                source.write(key, value).commit();
            }
        }
        return value;
    }

    @Override
    public Reader write(String key, String value) {
        // Nothing is committed here. The value waits in source's editor until commit, or until a
        // migrating read commits that same editor.
        source.write(key, value);
        return this;
    }

    @Override
    public void commit() {
        source.commit();
    }
}
