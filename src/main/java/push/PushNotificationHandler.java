/*
 * Opens the url carried by a tapped push notification in whatever app handles ACTION_VIEW; all the
 * work runs in the constructor.
 */
package push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Acts on the extras of an opened push notification: a "url" extra is opened. */
public class PushNotificationHandler {
    public PushNotificationHandler(Context context, Intent intent) {
        String url = intent.getStringExtra("url");
        if (url != null && !url.isEmpty()) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
