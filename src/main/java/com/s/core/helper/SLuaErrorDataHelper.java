/*
 * Stores unsent error texts in a one-table SQLite database, with the text itself as the primary
 * key so each text is stored once. One process-wide instance bound to the application Context
 * serves all callers. update, query and delete are synchronized on that instance, so their
 * database use does not interleave.
 */
package com.s.core.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lua error texts that could not be sent yet, each kept once.
 */
public final class SLuaErrorDataHelper extends SQLiteOpenHelper {

    private static final String TABLE = "lua_error";

    private static volatile SLuaErrorDataHelper instance;

    private SLuaErrorDataHelper(Context context) {
        super(context, "s_lua_error.db", null, 1);
    }

    public static SLuaErrorDataHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (SLuaErrorDataHelper.class) {
                if (instance == null) {
                    // The application Context is kept instead of the caller's, so a passed
                    // Activity is not held for the life of the process.
                    instance = new SLuaErrorDataHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (error_text TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A change of schema version drops the stored errors instead of migrating them.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public synchronized void update(String errorText) {
        ContentValues values = new ContentValues();
        values.put("error_text", errorText);
        // CONFLICT_IGNORE makes inserting a text that is already stored a no-op rather than an
        // error.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public synchronized List<String> query() {
        List<String> errors = new ArrayList<>();
        // Reads every row; the query asks for no order.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"error_text"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                errors.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return errors;
    }

    public synchronized void delete(String errorText) {
        // Removes by exact text match, so a text that is not stored deletes nothing.
        getWritableDatabase().delete(TABLE, "error_text = ?", new String[]{errorText});
    }
}
