/*
 * Maps SpeedTest objects to rows of the speed_test table and back. Writes copy the filterable
 * fields into their own columns and the full JSON into data. Reads fetch only id and data, rebuild
 * each SpeedTest from the JSON and return the tests newest first by testDateInMillis. Every public
 * lookup builds a WHERE clause from the shared fragments and goes through query.
 */
package com.dalvetix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes the history table; lists are newest first, capped at the given limit.
 */
public class SpeedTestDAO {
    private final SQLiteOpenHelper helper;

    SpeedTestDAO(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /**
     * Column values come from the getters, so a field missing from the JSON writes a SQL NULL into
     * its column. Such a row never matches an equality or interval filter on that column.
     */
    private ContentValues row(SpeedTest test) {
        ContentValues v = new ContentValues();
        v.put("databaseId", test.getDatabaseId());
        v.put("ssid", test.getSSID());
        v.put("connectionType", test.getConnectionType());
        v.put("symbol", test.getSymbol());
        v.put("userId", test.getUserId());
        v.put("testDateInMillis", test.getTestDateInMillis());
        v.put("data", test.values.toString());
        return v;
    }

    public void insert(SpeedTest test) {
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, and that
        // value becomes the test's id.
        test.id = (int) helper.getWritableDatabase().insert("speed_test", null, row(test));
    }

    public void update(SpeedTest test) {
        // Without an id the call does nothing, so a test must come from insert or from a query
        // first.
        if (test.id != null) {
            helper.getWritableDatabase().update("speed_test", row(test), "id = ?", new String[]{String.valueOf(test.id)});
        }
    }

    public void delete(SpeedTest test) {
        // Like update, a test without an id is ignored.
        if (test.id != null) {
            helper.getWritableDatabase().delete("speed_test", "id = ?", new String[]{String.valueOf(test.id)});
        }
    }

    public void deleteAll() {
        helper.getWritableDatabase().delete("speed_test", null, null);
    }

    /**
     * Limit 1 returns at most one row. An id with no row, or a row whose data is not valid JSON,
     * gives null.
     */
    public SpeedTest get(int id) {
        List<SpeedTest> found = query("id = ?", 1, id);
        return found.isEmpty() ? null : found.get(0);
    }

    public SpeedTest getWithDBId(int databaseId) {
        List<SpeedTest> found = query("databaseId = ?", 1, databaseId);
        return found.isEmpty() ? null : found.get(0);
    }

    public List<SpeedTest> getAll(int limit) { return query(null, limit); }
    public List<SpeedTest> getAllWithSSID(String ssid, int limit) { return query("ssid = ?", limit, ssid); }
    public List<SpeedTest> getAllWithConnectionType(String type, int limit) { return query("connectionType = ?", limit, type); }
    public List<SpeedTest> getAllWithSymbol(String symbol, int limit) { return query("symbol = ?", limit, symbol); }
    /**
     * BETWEEN includes both ends, so tests at exactly from or exactly to are returned. Parameters
     * are bound in the order their placeholders appear in the clause.
     */
    public List<SpeedTest> getAllInTimeInterval(long from, long to, int limit) { return query(INTERVAL, limit, from, to); }
    public List<SpeedTest> getAllWithSSIDInTimeInterval(String ssid, long from, long to, int limit) { return query("ssid = ? AND " + INTERVAL, limit, ssid, from, to); }
    public List<SpeedTest> getAllWithConnectionTypeInTimeInterval(String type, long from, long to, int limit) { return query("connectionType = ? AND " + INTERVAL, limit, type, from, to); }
    public List<SpeedTest> getAllWithSymbolInTimeInterval(String symbol, long from, long to, int limit) { return query("symbol = ? AND " + INTERVAL, limit, symbol, from, to); }
    public List<SpeedTest> getAllUserId(int userId, int limit) { return query(USER, limit, userId); }
    public List<SpeedTest> getAllWithSSIDUserId(String ssid, int userId, int limit) { return query("ssid = ? AND " + USER, limit, ssid, userId); }
    public List<SpeedTest> getAllWithConnectionTypeUserId(String type, int userId, int limit) { return query("connectionType = ? AND " + USER, limit, type, userId); }
    public List<SpeedTest> getAllWithSymbolUserId(String symbol, int userId, int limit) { return query("symbol = ? AND " + USER, limit, symbol, userId); }
    public List<SpeedTest> getAllInTimeIntervalUserId(long from, long to, int userId, int limit) { return query(INTERVAL + " AND " + USER, limit, from, to, userId); }
    public List<SpeedTest> getAllWithSSIDInTimeIntervalUserId(String ssid, long from, long to, int userId, int limit) { return query("ssid = ? AND " + INTERVAL + " AND " + USER, limit, ssid, from, to, userId); }
    public List<SpeedTest> getAllWithConnectionTypeInTimeIntervalUserId(String type, long from, long to, int userId, int limit) { return query("connectionType = ? AND " + INTERVAL + " AND " + USER, limit, type, from, to, userId); }
    public List<SpeedTest> getAllWithSymbolInTimeIntervalUserId(String symbol, long from, long to, int userId, int limit) { return query("symbol = ? AND " + INTERVAL + " AND " + USER, limit, symbol, from, to, userId); }

    /**
     * Shared WHERE fragments, each with its own placeholders. Callers must pass arguments in the
     * same order as the fragments are concatenated.
     */
    private static final String INTERVAL = "testDateInMillis BETWEEN ? AND ?";
    private static final String USER = "userId = ?";

    private List<SpeedTest> query(String where, int limit, Object... args) {
        // Every argument is bound as a string. SQLite applies numeric affinity to it when it is
        // compared with an INTEGER column, so ids and times still compare as numbers.
        String[] params = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            params[i] = String.valueOf(args[i]);
        }
        List<SpeedTest> tests = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // Rows are sorted by testDateInMillis descending, and the limit is passed as text.
        // Try-with-resources closes the cursor even if reading throws.
        try (Cursor c = db.query("speed_test", new String[]{"id", "data"}, where, params, null, null, "testDateInMillis DESC", String.valueOf(limit))) {
            while (c.moveToNext()) {
                SpeedTest test = new SpeedTest();
                test.id = c.getInt(0);
                try {
                    test.values = new JSONObject(c.getString(1));
                } catch (JSONException e) {
                    // A row whose data is not valid JSON is skipped. A list can therefore hold
                    // fewer entries than the limit even when more rows exist.
                    continue;
                }
                tests.add(test);
            }
        }
        return tests;
    }
}
