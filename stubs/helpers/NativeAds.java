// Stand-in for the app's native ad view helper: no fill, the container stays empty.
package helpers;

import android.content.Context;
import android.widget.RelativeLayout;

public class NativeAds {
    public static void showNativeAd(Context context, String adId, RelativeLayout container) {
    }
}
