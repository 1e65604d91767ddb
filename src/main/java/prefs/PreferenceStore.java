/*
 * A single shared access point to the "sdk_prefs" file. The file is looked up through SdkContext
 * on each call, so SdkContext.setContext must come before any read or write.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import sdk.SdkContext;

public final class PreferenceStore {
    private static final PreferenceStore instance = new PreferenceStore();

    public static PreferenceStore getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        return SdkContext.getInstance().getContext().getSharedPreferences("sdk_prefs", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // A key that was never written reads as null.
        return preferences().getString(key, null);
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
