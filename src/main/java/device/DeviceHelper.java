/*
 * The constructor stores the application context in a static field and getDeviceId reads it, so a
 * DeviceHelper must be constructed before the first getDeviceId call.
 */
package device;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/** Gives this device's id: the Android id, or a generated id kept in the preferences. */
public class DeviceHelper {
    private static Context context;

    public DeviceHelper(Context context) {
        DeviceHelper.context = context.getApplicationContext();
    }

    public static String getDeviceId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.isEmpty()) {
            android.content.SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
            id = prefs.getString("id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                // Saved so that later calls without an Android id return the same generated value.
                prefs.edit().putString("id", id).apply();
            }
        }
        return id;
    }
}
