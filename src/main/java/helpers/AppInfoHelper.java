/*
 * Reads this app's own package info on each call and returns its fields as strings.
 */
package helpers;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;

/** The installed app's package name, version name and version code, in that order. */
public class AppInfoHelper {
    public static ArrayList<String> getInfo(Context context) {
        ArrayList<String> info = new ArrayList<>();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.add(packageInfo.packageName);
            info.add(packageInfo.versionName);
            info.add(String.valueOf(packageInfo.versionCode));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }
}
