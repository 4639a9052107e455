/*
 * Keeps the latest network report for each host in a SQLite table keyed by host name, storing each
 * report as its JSON text. A single instance on the application Context serves the process. update
 * replaces a host's earlier row, query returns the JSON texts, delete removes one host's row and
 * clean empties the table.
 */
package com.s.core.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.s.core.entity.NetworkReport;

import java.util.ArrayList;
import java.util.List;

/**
 * Stored network reports, one row per host name.
 */
public final class SNetworkConfigHelper extends SQLiteOpenHelper {

    private static final String TABLE = "network_report";

    private static volatile SNetworkConfigHelper instance;

    private SNetworkConfigHelper(Context context) {
        super(context, "s_network_config.db", null, 1);
    }

    public static SNetworkConfigHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (SNetworkConfigHelper.class) {
                if (instance == null) {
                    // Bound to the application Context so that a passed Activity is not retained.
                    instance = new SNetworkConfigHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (host_name TEXT PRIMARY KEY, report_json TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops all stored reports.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public synchronized void update(NetworkReport report) {
        ContentValues values = new ContentValues();
        values.put("host_name", report.hostName);
        values.put("report_json", report.toJson());
        // CONFLICT_REPLACE deletes any row with the same host_name and inserts the new one, so a
        // second report for "a.com" overwrites the first.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized List<String> query() {
        List<String> reports = new ArrayList<>();
        // Only the JSON column is returned, so callers must take host names back out of the text.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"report_json"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                reports.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return reports;
    }

    public synchronized void delete(NetworkReport report) {
        // Matches on host name alone, so the host's stored row is removed even when the given
        // report's other fields differ from it.
        getWritableDatabase().delete(TABLE, "host_name = ?", new String[]{report.hostName});
    }

    public synchronized void clean() {
        // A null where clause deletes every row.
        getWritableDatabase().delete(TABLE, null, null);
    }
}
