/*
 * Loads app lists kept as JSON strings in the "apps" preferences file, keyed by list name, and
 * turns them into AppItem lists. The single instance is created lazily under a lock.
 */
package apps;

import android.content.Context;
import android.content.SharedPreferences;

import com.galririo.video.pe.photo.lagana.app.App;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import model.AppItem;

/** Reads app lists, stored as JSON of name and package in the app's preferences, and parses that JSON. */
public class AppRepository {
    private static AppRepository instance;

    public static synchronized AppRepository getInstance() {
        if (instance == null) {
            instance = new AppRepository();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return App.appContext.getSharedPreferences("apps", Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as "[]" and malformed JSON gives an empty list, so callers never get
     * null.
     */
    public ArrayList<AppItem> getApps(String key) {
        try {
            return parse(prefs().getString(key, "[]"));
        } catch (JSONException e) {
            return new ArrayList<>();
        }
    }

    /**
     * This throws when any element lacks "name" or "package", so one bad entry fails the whole
     * array.
     */
    public static ArrayList<AppItem> parse(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        ArrayList<AppItem> apps = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject app = array.getJSONObject(i);
            apps.add(new AppItem(app.getString("name"), app.getString("package")));
        }
        return apps;
    }
}
