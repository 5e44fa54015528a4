/*
 * Resolves and creates the SDK's local directories and reads a whole file as UTF-8 text. GetBufDir
 * takes its Context from SDKWrapper and falls back from external app storage to internal files,
 * then to the JVM temp directory. The account database paths come from the caller's Context
 * instead. Every directory goes through ensure, which creates it if missing but only logs a
 * failure, so a returned path may not exist yet.
 */
package com.alritra.gamesdk.util;

import android.content.Context;

import com.alritra.gamesdk.api.SDKWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * SDK 的本地目录.
 */
public class SDKBufDir {

    private static File ensure(File dir) {
        if (!dir.exists() && !dir.mkdirs()) {
            SDKLog.e("mkdirs failed: " + dir);
        }
        return dir;
    }

    /**
     * 应用外部私有目录 (没有时用内部 files 目录) 下的 subDir, 不存在时创建.
     */
    public static String GetBufDir(String subDir) {
        Context context = SDKWrapper.getInstance().getContext();
        File base;
        if (context == null) {
            base = new File(System.getProperty("java.io.tmpdir"));
        } else {
            // getExternalFilesDir returns null when external storage is unavailable, hence the
            // fallback to internal storage.
            base = context.getExternalFilesDir(null);
            if (base == null) base = context.getFilesDir();
        }
        return ensure(new File(base, subDir)).getAbsolutePath();
    }

    /**
     * 账号数据库目录.
     */
    public static String GetAccountDBFile(Context ctx) {
        return ensure(new File(ctx.getFilesDir(), "alritra_account")).getAbsolutePath();
    }

    /**
     * 某个 appId 的账号数据库目录.
     */
    public static String GetAccountDBFile(Context ctx, String appId) {
        // appId is appended as it stands, so a null appId gives a directory named
        // "alritra_account_null".
        return ensure(new File(ctx.getFilesDir(), "alritra_account_" + appId)).getAbsolutePath();
    }

    /**
     * 文件的 UTF-8 文本, 读不到时为 null.
     */
    public static String readFile(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // The bytes are collected first and decoded once. A multi-byte UTF-8 character split
            // across two 4096-byte reads therefore stays intact.
            return out.toString("UTF-8");
        } catch (Exception e) {
            SDKLog.e("readFile error: " + path, e);
            return null;
        } finally {
            // Close errors are swallowed so they never replace the returned text or the null
            // result.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
