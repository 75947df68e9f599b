/*
 * Lazily opens one SpeedTestDatabase for the whole process and hands the same helper to every
 * caller. The lock on getSpeedTestDatabase keeps two threads from each creating one.
 */
package com.dalvetix.database;

import android.content.Context;

/**
 * Holds the one history database of the process.
 */
public class DatabaseSingleton {
    private static final DatabaseSingleton INSTANCE = new DatabaseSingleton();
    private SpeedTestDatabase database;

    public static DatabaseSingleton getInstance() {
        return INSTANCE;
    }

    public synchronized SpeedTestDatabase getSpeedTestDatabase(Context context) {
        if (database == null) {
            database = new SpeedTestDatabase(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return database;
    }
}
