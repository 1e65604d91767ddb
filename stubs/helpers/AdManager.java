// Stand-in for the app's banner ad helper: ads are not served here, so the container stays empty.
package helpers;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdManager {
    public void attach(Activity activity, FrameLayout container) {
    }

    public void load() {
    }
}
