/*
 * SQLite helper for speed_tests.db at version 1. It creates the speed_test table and owns the one
 * SpeedTestDAO that reads and writes it.
 */
package com.dalvetix.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The history database: one row a test, with the columns the history filters on.
 */
public class SpeedTestDatabase extends SQLiteOpenHelper {
    private final SpeedTestDAO dao = new SpeedTestDAO(this);

    SpeedTestDatabase(Context context) {
        super(context, "speed_tests.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only databaseId, ssid, connectionType, symbol, userId and testDateInMillis are columns,
        // used for filtering and sorting. Every other value lives only in the JSON text of data.
        db.execSQL("CREATE TABLE speed_test (id INTEGER PRIMARY KEY AUTOINCREMENT, databaseId INTEGER, ssid TEXT, "
                + "connectionType TEXT, symbol TEXT, userId INTEGER, testDateInMillis INTEGER, data TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SpeedTestDAO speedTestDAO() {
        return dao;
    }
}
