/*
 * Stores speed-test results in a SQLite table and reads them back. onCreate builds the table from
 * COLUMNS, each column TEXT except strength as INTEGER. saveResult and getResults both walk
 * COLUMNS by index, so the texts array and the cursor reads must keep the same order as COLUMNS.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.module.SpeedTest;

import java.util.ArrayList;
import java.util.List;

/**
 * The history of speed tests, kept in a database.
 */
public class NetworkMonitor extends SQLiteOpenHelper {

    private static final String TABLE = "speed_test";
    /**
     * The order matters: index 10 is strength in both saveResult and getResults.
     */
    private static final String[] COLUMNS = {"type", "created_at", "ping", "download", "upload",
            "external_ip", "provider", "ssid", "bssid", "internal_ip", "strength", "encryption"};

    public NetworkMonitor(Context context) {
        // Built on the application context, so an activity passed in is not kept by the helper.
        super(context.getApplicationContext(), "speed_test.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String column : COLUMNS) {
            // Yields, for example, "(_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, ...,
            // strength INTEGER, encryption TEXT)".
            sql.append(", ").append(column).append("strength".equals(column) ? " INTEGER" : " TEXT");
        }
        db.execSQL(sql.append(")").toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveResult(SpeedTest test) {
        ContentValues values = new ContentValues();
        // Slot 10 is null because strength is an int, put separately below; null texts are
        // skipped, which leaves those columns NULL in the row.
        String[] texts = {test.getType(), test.getCreatedAt(), test.getPing(), test.getDownload(),
                test.getUpload(), test.getExternalIp(), test.getProvider(), test.getSsid(),
                test.getBssid(), test.getInternalIp(), null, test.getEncryption()};
        for (int i = 0; i < COLUMNS.length; i++) {
            if (texts[i] != null) values.put(COLUMNS[i], texts[i]);
        }
        values.put("strength", test.getStrength());
        getWritableDatabase().insert(TABLE, null, values);
    }

    /** The saved tests, newest first. */
    public List<SpeedTest> getResults() {
        List<SpeedTest> results = new ArrayList<>();
        // Sorts newest first by descending _id; try-with-resources closes the cursor even if a
        // read throws.
        try (Cursor c = getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, "_id DESC")) {
            while (c.moveToNext()) {
                // The indexes follow COLUMNS, because the query projects exactly those columns in
                // that order.
                SpeedTest test = new SpeedTest(c.getString(0), c.getString(1), c.getString(2),
                        c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7),
                        c.getString(8), c.getString(9), c.getInt(10), c.getString(11));
                results.add(test);
            }
        }
        return results;
    }
}
