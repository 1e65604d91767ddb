/*
 * Keeps one boolean in the "registration" preferences file. It is false until RegistrationClient
 * gets a success reply and true after that; the setter is package-private, and nothing here clears
 * it.
 */
package registration;

import android.content.Context;
import android.content.SharedPreferences;

/** Whether this device's push token was registered with the registration server. */
public class RegistrationStatus {
    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("registration", Context.MODE_PRIVATE);
    }

    public static boolean isRegistered(Context context) {
        return prefs(context).getBoolean("registered", false);
    }

    static void setRegistered(Context context) {
        prefs(context).edit().putBoolean("registered", true).apply();
    }
}
