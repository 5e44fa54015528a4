/*
 * Adds nothing to Android's LruCache: each entry counts as one, and maxSize must be positive.
 */
package com.alritra.gamecenter.android.util.cache;

import android.util.LruCache;

/**
 * A small in-memory cache holding at most maxSize entries; the least recently used one is dropped.
 */
public class TDKCache<K, V> extends LruCache<K, V> {

    public TDKCache(int maxSize) {
        super(maxSize);
    }
}
