// Stand-in for the app's ad network initialiser: ads are not served here.
package helpers;

import android.content.Context;

public class AdsInitializer {
    public static void initialize(Context context) {
    }
}
