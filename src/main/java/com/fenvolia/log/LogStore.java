/*
 * A single app-wide SQLite helper over one logs table. add inserts a row stamped with the current
 * local time, load reads every row in insert order, and clear deletes all rows. One instance is
 * kept for the application context, so every job shares the same helper and its open database.
 */
package com.fenvolia.log;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The stored logs, oldest first, in the app's log database.
 */
public class LogStore extends SQLiteOpenHelper {
    private static LogStore instance;

    /**
     * Synchronized so two first calls cannot each build a helper; the application context keeps
     * the instance from holding an activity.
     */
    public static synchronized LogStore getInstance(Context context) {
        if (instance == null) instance = new LogStore(context.getApplicationContext());
        return instance;
    }

    private LogStore(Context context) {
        // Schema version 1; SQLiteOpenHelper calls onCreate only when the database file is first
        // made.
        super(context, "logs.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The AUTOINCREMENT _id records insertion order, which load sorts by.
        db.execSQL("CREATE TABLE logs (_id INTEGER PRIMARY KEY AUTOINCREMENT, time TEXT, category TEXT, message TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void add(String message, String category) {
        ContentValues values = new ContentValues();
        // Locale.US keeps the digits ASCII whatever the device language; the time zone is the
        // device's. A new formatter is made per call because SimpleDateFormat is not thread-safe.
        values.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        values.put("category", category);
        values.put("message", message);
        getWritableDatabase().insert("logs", null, values);
    }

    public LogList load() {
        LogList logs = new LogList();
        // Ordered by _id, so oldest first; try-with-resources closes the cursor even if reading
        // fails.
        try (Cursor cursor = getReadableDatabase().query("logs", new String[]{"time", "category", "message"}, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                LogEntry entry = new LogEntry();
                // Column indexes follow the projection above: 0 is time, 1 category, 2 message.
                entry.setTime(cursor.getString(0));
                entry.setCategory(cursor.getString(1));
                entry.setMessage(cursor.getString(2));
                logs.add(entry);
            }
        }
        return logs;
    }

    public void clear() {
        // A null where clause deletes every row; the table itself stays.
        getWritableDatabase().delete("logs", null, null);
    }
}
