/*
 * Appends text records to numbered files in one directory and keeps each active file under
 * MAX_LEN. The singleton is set up with init. After that, log picks the active file through
 * getPath and appends to it on the RxJava io scheduler, while moveLog renames an oversized file to
 * the next finished name. Both paths take a per-file ReentrantReadWriteLock from the shared locks
 * map. getMaxNum supplies the highest numeric suffix for either prefix by scanning the directory
 * listing.
 */
package com.alritra.gamesdk.log.local;

import com.alritra.gamesdk.util.SDKLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 *
 * 本地日志记录器, 每个日志文件限制大小为512K , 当当前文件已存在并且大于512k 时, 不再写入, 之后的日志量
 * 会写入另一个日志文件, 依此类推. 为了提升效率, 此类的io操作尽量在异步任务中执行.
 *
 */

public class BiLog {

    // 当前要写入的文件的最大大小 512000 字节
    private final static long MAX_LEN = 1024 * 500l;
    /**
     * Prefix of the file still being appended to; getPath adds the numeric suffix, giving log.0
     * when the directory holds no log file yet.
     */
    private final static String WRITING_LOG_PREFIX = "log.";
    // 已写完的日志文件前缀
    private final static String FINISHED_LOG_PREFIX = "alritra.";
    /**
     * Set only by init; log, moveLog and getPath all build paths from it, so init must run before
     * them.
     */
    private File logDir;

    private BiLog() {
    }

    public static BiLog get() {
        return CREATOR.INSTANCE;
    }

    /**
     * Holder class: the JVM initializes it on the first call to get, and so creates INSTANCE
     * exactly once.
     */
    private static final class CREATOR {
        private static final BiLog INSTANCE = new BiLog();
    }

    // Key : path
    private final ConcurrentHashMap<String, ReadWriteLock> locks = new ConcurrentHashMap<>();

    /**
     * Creates the directory and any missing parents. If mkdirs fails nothing is reported beyond
     * the absent info log, and each write in log tries the parent mkdirs again.
     */
    public void init(String path) {
        logDir = new File(path);
        if (!logDir.exists()) {
            if (logDir.mkdirs()) {
                SDKLog.i("create sdk log files dir");
            }
        }
    }

    /**
     * Cold observable: nothing is written until it is subscribed, and then the work runs on
     * Schedulers.io(). On success it emits the path written to and completes; otherwise it ends
     * with onError.
     */
    public Observable<String> log(final String log) {
        return Observable.create(new Observable.OnSubscribe<String>() {
                                     @Override
                                     public void call(Subscriber<? super String> subscriber) {
                                         // 首先判断当前可写文件是否大于512k
                                         String path = getPath();
                                         // The write lock for the chosen path serializes appends
                                         // to one file across subscriptions and keeps moveLog from
                                         // renaming the file mid-write.
                                         ReadWriteLock lock = getPathLock(path);
                                         lock.writeLock().lock();
                                         try {
                                             File logFile = new File(path);
                                             // Proceeds when the file is already a writable file,
                                             // or when its parent directory exists or can be made;
                                             // a missing file is then created by RandomAccessFile.
                                             if ((logFile.exists() && logFile.isFile() && logFile.canWrite()) || logFile.getParentFile().exists() ||
                                                     logFile.getParentFile().mkdirs()) {
                                                 // Mode rws writes content and metadata through to
                                                 // the device on every write, and try-with-resources
                                                 // closes the file before the path is emitted.
                                                 try (RandomAccessFile randomAccessFile = new RandomAccessFile(logFile, "rws")) {
                                                     // Seeking to the current length turns the write into
                                                     // an append.
                                                     randomAccessFile.seek(randomAccessFile.length());
                                                     // writeChars stores each char as two bytes, high
                                                     // byte first, so a 10-char record adds 20 bytes
                                                     // toward MAX_LEN.
                                                     randomAccessFile.writeChars(log);
                                                 }
                                                 subscriber.onNext(path);
                                                 subscriber.onCompleted();
                                             } else {
                                                 subscriber.onError(new RuntimeException("file can not write or create parent dir failed : " + logFile.getAbsolutePath()));
                                             }
                                         } catch (Exception e) {
                                             if (e instanceof IOException) {
                                                 // On an IOException the current file at path is
                                                 // deleted, and the error is emitted.
                                                 File logFile = new File(path);
                                                 if (logFile.isFile() && logFile.exists() && logFile.delete()) {
                                                     SDKLog.i("IOException ! remove log file at [" + logFile.getAbsolutePath() + "]");
                                                 }
                                                 subscriber.onError(e);
                                             } else {
                                                 subscriber.onError(e);
                                             }
                                         } finally {
                                             // Released in finally so a failed write does not
                                             // leave the path locked.
                                             lock.writeLock().unlock();
                                         }
                                     }
                                 }
        ).subscribeOn(Schedulers.io()).onBackpressureBuffer(20, new Action0() {
            @Override
            public void call() {
                SDKLog.e("write bi log task overflow. abort! [" + log + "]");
            }
        });
    }

    /**
     * A file over MAX_LEN is renamed to the next alritra.N; for example, with alritra.3 the highest it
     * becomes alritra.4. Otherwise path is returned unchanged. newPath is returned even if renameTo
     * fails.
     */
    public String moveLog(String path) {
        ReadWriteLock lock = getPathLock(path);
        String newPath = path;
        // Taking the write lock waits for any append in progress on this path, so the rename never
        // splits a record.
        lock.writeLock().lock();
        try {
            File logFile = new File(path);
            // Strictly greater, so a file of exactly 512000 bytes stays where it is.
            if (logFile.exists() && logFile.isFile() && logFile.length() > MAX_LEN) {
                int maxNum = getMaxNum(FINISHED_LOG_PREFIX);
                maxNum += 1;
                newPath = logDir.getAbsolutePath() + File.separator + FINISHED_LOG_PREFIX + maxNum;
                File newLogFile = new File(newPath);
                if (logFile.renameTo(newLogFile)) {
                    SDKLog.i("move log file [" + path + "] to [" + newPath + "] ");
                }
            }
        } catch (Exception e) {
            SDKLog.e(e.getMessage(), e);
        } finally {
            lock.writeLock().unlock();
            // The lock is removed after unlocking, under the same monitor getPathLock uses to
            // create locks, so the next caller for this name gets a fresh lock.
            synchronized (locks) {
                locks.remove(path);
            }
        }
        return newPath;
    }

    // 获取当前的可写日志文件
    private String getPath() {
        int maxNum = getMaxNum(WRITING_LOG_PREFIX);
        String ret = logDir.getAbsolutePath() + File.separator + WRITING_LOG_PREFIX + maxNum;
        ReadWriteLock lock = getPathLock(ret);
        // Read lock so the size check does not overlap an append or a rename holding this path's
        // write lock.
        lock.readLock().lock();
        try {
            File logFile = new File(ret);
            if (logFile.exists() && logFile.isFile()) {
                // Worked cases: a log.2 of 1000 bytes is returned as is; a log.2 of 600000 bytes,
                // or an empty log.2, gives log.3.
                if ((logFile.length() > 0 && logFile.length() < MAX_LEN)) {
                    return ret;
                }
                maxNum += 1;
            }
            ret = logDir.getAbsolutePath() + File.separator + WRITING_LOG_PREFIX + maxNum;
            return ret;
        } catch (Exception e) {
            // On any failure while checking the file, the next number is chosen.
            SDKLog.e(e.getMessage(), e);
            maxNum += 1;
            ret = logDir.getAbsolutePath() + File.separator + WRITING_LOG_PREFIX + maxNum;
            return ret;
        } finally {
            lock.readLock().unlock();
        }
    }

    private ReadWriteLock getPathLock(final String path) {
        // Double-checked under the map monitor so that concurrent callers for one path get the
        // same lock. The map is read once outside the monitor and the result taken inside it, so
        // moveLog's removal cannot make it null.
        ReadWriteLock found = locks.get(path);
        if (found != null) {
            return found;
        } else {
            synchronized (locks) {
                if (!locks.containsKey(path)) {
                    ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
                    locks.put(path, lock);
                }
                return locks.get(path);
            }
        }
    }

    /**
     * Returns the largest number after the first dot among names starting with prefix. It returns
     * 0 when logDir is unset, cannot be listed or holds no match; alritra.3 and alritra.11 give
     * 11.
     */
    private int getMaxNum(final String prefix) {
        int ret = 0; // 文件名尾标举例 log.1 中的数字1
        if (logDir == null || logDir.list() == null) {
            return ret;
        }
        for (String fileName : logDir.list()) {
            if (!fileName.startsWith(prefix)) {
                continue;
            }
            int num = Integer.parseInt(fileName.substring(fileName.indexOf(".") + 1));
            if (num > ret) {
                ret = num;
            }
        }
        return ret;
    }
}
