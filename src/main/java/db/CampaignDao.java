/*
 * Reads and writes rows of the campaign table through one shared DatabaseHelper. Every query and
 * delete builds its where clause with ? placeholders and binds the values through args, which
 * turns each value into text. insertCampaign writes one row per entry and replaces a row with the
 * same primary key. queryCampaigns reads rows back as CampaignEntry objects in rowid order, and
 * the delete methods remove either a whole state group or a single row.
 */
package db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import campaign.CampaignEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Campaign rows scoped by unit key and cache id. The tagged argument (a tag came with the call)
 * narrows nothing: rows are not kept apart by tag.
 */
public final class CampaignDao {
    private static final String TABLE = "campaign";
    private static final String[] COLUMNS = {"id", "request_id", "category", "source", "ts", "state"};
    /**
     * Created by the first getInstance call; the helper given to any later call is ignored.
     */
    private static CampaignDao instance;
    private final DatabaseHelper helper;

    private CampaignDao(DatabaseHelper helper) {
        this.helper = helper;
    }

    public static synchronized CampaignDao getInstance(DatabaseHelper helper) {
        if (instance == null) {
            instance = new CampaignDao(helper);
        }
        return instance;
    }

    /**
     * String.valueOf turns each value into bind text, so a null becomes the text null rather than
     * SQL NULL. Integer columns still match these strings because SQLite applies the column's
     * INTEGER affinity to them before comparing.
     */
    private static String[] args(Object... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }

    public List<CampaignEntry> queryCampaigns(String key, int type, int state, int cacheId) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE, COLUMNS,
                "unit_key=? AND category=? AND state=? AND cache_id=?", args(key, type, state, cacheId),
                null, null, "rowid");
        try {
            // Stays null when no row matches, so callers get null, not an empty list.
            List<CampaignEntry> list = null;
            while (cursor.moveToNext()) {
                // Cursor indexes follow COLUMNS: 0 id, 1 request_id, 2 category, 3 source, 4 ts, 5
                // state.
                CampaignEntry entry = new CampaignEntry(cursor.getInt(0), cursor.getString(1), cursor.getInt(2),
                        cursor.getInt(3), cursor.getLong(4));
                entry.setState(cursor.getInt(5));
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(entry);
            }
            return list;
        } finally {
            cursor.close();
        }
    }

    /**
     * Replaces the entry's earlier row for this key in the same cache.
     */
    public void insertCampaign(CampaignEntry entry, String key, int cacheId) {
        ContentValues values = new ContentValues();
        values.put("id", entry.getId());
        values.put("request_id", entry.getRequestId());
        values.put("unit_key", key);
        values.put("category", entry.getCategory());
        values.put("source", entry.getSource());
        values.put("ts", entry.getTimestamp());
        values.put("state", entry.getState());
        values.put("cache_id", cacheId);
        // The primary key is id, unit key, category and cache id, so a row is replaced only when
        // all four match.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeCampaigns(String key, int state, int cacheId, boolean tagged) {
        deleteCampaigns(key, state, cacheId);
    }

    /**
     * Matches every category and id, so all rows of the given state under this key and cache are
     * removed.
     */
    public void deleteCampaigns(String key, int state, int cacheId) {
        helper.getWritableDatabase().delete(TABLE, "unit_key=? AND state=? AND cache_id=?", args(key, state, cacheId));
    }

    /**
     * True when a row of any cache matches every given value.
     */
    public boolean containsCampaign(int id, String requestId, String key, int category, int source, boolean tagged) {
        return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), TABLE,
                "id=? AND request_id=? AND unit_key=? AND category=? AND source=?",
                args(id, requestId, key, category, source)) > 0;
    }

    public void deleteCampaign(int id, String key, int category, int cacheId, boolean tagged) {
        helper.getWritableDatabase().delete(TABLE, "id=? AND unit_key=? AND category=? AND cache_id=?",
                args(id, key, category, cacheId));
    }
}
