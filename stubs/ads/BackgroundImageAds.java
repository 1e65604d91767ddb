// Stand-in for the app's background ad preloader: ads are not served here.
package ads;

import android.content.Context;

public class BackgroundImageAds {
    public BackgroundImageAds(Context context) {
    }
}
