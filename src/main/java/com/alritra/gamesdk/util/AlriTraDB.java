/*
 * Reads every row of the legacy userinfo table into LocalLoginData objects that are flagged as old
 * data. getOldAll finds the database through the SDK context, opens it read-only and returns the
 * rows it managed to read. A missing context, a missing file or a read error gives an empty or
 * partly filled list instead of an exception.
 */
package com.alritra.gamesdk.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.model.LocalLoginData;

import java.io.File;
import java.util.ArrayList;

/**
 * 旧版本留下的本地账号库 (SQLite), 只读, 用于把老账号迁到新存储.
 */
public class AlriTraDB {

    private static final String DB_NAME = "alritra.db";
    private static final String TABLE = "userinfo";
    private static final AlriTraDB instance = new AlriTraDB();

    public static AlriTraDB getDB() {
        return instance;
    }

    /**
     * 旧库里的全部账号, 最近登录的在前; 没有旧库时为空列表.
     */
    public ArrayList<LocalLoginData> getOldAll() {
        ArrayList<LocalLoginData> list = new ArrayList<>();
        Context context = SDKWrapper.getInstance().getContext();
        if (context == null) {
            return list;
        }
        // Checked first, so a missing legacy file returns quietly instead of going through the
        // error log.
        File file = context.getDatabasePath(DB_NAME);
        if (!file.exists()) {
            return list;
        }
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            // This column order fixes the indexes 0 to 5 read below, so the two must change
            // together.
            c = db.query(TABLE, new String[]{"id", "name", "pwd", "phone", "token", "time"},
                    null, null, null, null, "time DESC");
            while (c.moveToNext()) {
                LocalLoginData data = new LocalLoginData();
                data.setId(c.getString(0));
                data.setName(c.getString(1));
                data.setPwd(c.getString(2));
                data.setPhone(c.getString(3));
                data.setToken(c.getString(4));
                data.setTime(c.getString(5));
                data.setOldData(true);
                list.add(data);
            }
        } catch (Exception e) {
            SDKLog.e("read old account db error", e);
        } finally {
            // Runs after a failed query too; the cursor is closed before its database.
            if (c != null) c.close();
            if (db != null) db.close();
        }
        return list;
    }
}
