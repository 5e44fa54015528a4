/*
 * A registry of per-name preference stores, plus the stores themselves. get returns one shared
 * instance per name, so every caller of a name shares that store's pending editor. write opens the
 * editor lazily, and commit saves it and clears it.
 */
package com.alritra.gamesdk.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.alritra.gamesdk.api.SDKWrapper;

import java.util.HashMap;

/**
 * getInstance().get(name) gives the Reader of the store "name", kept in the SharedPreferences file of
 * that name. The context is looked up at each use, so a Reader can be made before the SDK starts.
 */
public class LocalKVReader implements Reader {
    private static final LocalKVReader ins = new LocalKVReader(null);
    /**
     * Maps each store name to its single instance; it is only touched inside the synchronized get.
     */
    private static final HashMap<String, LocalKVReader> stores = new HashMap<>();
    private final String name;
    /**
     * Holds the pending batch for this store; it is null when nothing has been written since the
     * last commit.
     */
    private SharedPreferences.Editor editor;

    private LocalKVReader(String name) {
        this.name = name;
    }

    public static LocalKVReader getInstance() {
        return ins;
    }

    /**
     * Synchronized so that two threads asking for a new name still receive the same instance. For
     * example, get("a") called twice returns one object.
     */
    public synchronized Reader get(String storeName) {
        LocalKVReader reader = stores.get(storeName);
        if (reader == null) {
            reader = new LocalKVReader(storeName);
            stores.put(storeName, reader);
        }
        return reader;
    }

    private SharedPreferences prefs() {
        Context context = DataManager.getInstance().getContext();
        if (context == null) {
            // Falls back to the SDK wrapper's context when DataManager.init has not run yet.
            context = SDKWrapper.getInstance().getContext();
        }
        return context == null ? null : context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public String read(String key) {
        SharedPreferences prefs = prefs();
        return prefs == null ? null : prefs.getString(key, null);
    }

    @Override
    public synchronized Reader write(String key, String value) {
        if (editor == null) {
            SharedPreferences prefs = prefs();
            // With no context there is no editor, so the pair is dropped and nothing is kept for a
            // later commit.
            if (prefs == null) {
                return this;
            }
            editor = prefs.edit();
        }
        editor.putString(key, value);
        return this;
    }

    @Override
    public synchronized void commit() {
        if (editor != null) {
            // Editor.commit writes synchronously on the calling thread. Clearing editor makes the
            // next write start a fresh batch.
            editor.commit();
            editor = null;
        }
    }
}
