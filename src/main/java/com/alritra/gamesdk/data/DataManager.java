/*
 * Process-wide singleton that holds the database context and one writer thread. init stores the
 * application context, or the given context when that has none, and starts the thread. execute
 * queues a transaction on that thread, and release stops it.
 */
package com.alritra.gamesdk.data;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.realm.Realm;

/**
 * Owns the local database: the context of the SDK's stores, and a worker thread of its own that runs
 * write transactions, so execute may be called while the caller has a transaction open.
 */
public class DataManager {
    private static final DataManager ins = new DataManager();
    private Context context;
    private ExecutorService worker;

    public static DataManager getInstance() {
        return ins;
    }

    public synchronized void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor();
        }
    }

    public Context getContext() {
        return context;
    }

    public synchronized void execute(final Realm.Transaction transaction) {
        // Recreates the worker if release ran earlier or init never did, so execute always has a
        // thread to queue on.
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor();
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // Each task opens its own Realm on the worker thread, because a Realm instance is
                // bound to the thread that opened it. The finally block closes it even when the
                // transaction throws.
                Realm realm = Realm.getDefaultInstance();
                try {
                    realm.executeTransaction(transaction);
                } finally {
                    realm.close();
                }
            }
        });
    }

    public synchronized void release() {
        if (worker != null) {
            // shutdown lets queued transactions finish but refuses new ones. Because worker is
            // cleared, a later execute starts a fresh thread.
            worker.shutdown();
            worker = null;
        }
    }
}
