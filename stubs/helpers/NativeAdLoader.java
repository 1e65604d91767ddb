// Stand-in for the app's native ad loader: no fill, the container stays empty.
package helpers;

import android.content.Context;
import android.widget.RelativeLayout;

public class NativeAdLoader {
    public static void load(Context context, String adUnitId, RelativeLayout container) {
    }
}
