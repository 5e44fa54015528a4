/*
 * Implemented by the per-file preference stores; write returns the store itself so calls chain
 * before commit.
 */
package com.alritra.gamesdk.data;

/**
 * A named local key/value store: write collects changes, commit saves them.
 */
public interface Reader {

    String read(String key);

    Reader write(String key, String value);

    void commit();
}
