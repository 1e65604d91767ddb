/*
 * Opens the campaigns.db file at schema version 1 and, when the file is first made, creates the
 * campaign table that CampaignDao reads and writes.
 */
package db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * One shared helper that holds the application context, so an Activity passed to getInstance
     * is not kept alive.
     */
    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, "campaigns.db", null, 1);
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // One row per campaign, unit key, category and cache; state 1 is fresh, state 2 is loaded.
        db.execSQL("CREATE TABLE campaign (id INTEGER, request_id TEXT, unit_key TEXT, category INTEGER,"
                + " source INTEGER, ts INTEGER, state INTEGER, cache_id INTEGER,"
                + " PRIMARY KEY (id, unit_key, category, cache_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
