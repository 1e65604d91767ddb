/*
 * Singleton that fetches a URL at most once per distinct value. The last successfully fetched URL
 * is saved in preferences, and a later call with that same URL returns early. A non-empty response
 * is kept in memory, written to a file on a new thread by WebEnvWriteTask, and only then is its
 * URL recorded. Failures and empty responses record nothing, so the next call tries again.
 */
package app.webenv;

import android.content.Context;
import android.text.TextUtils;

import callback.StringCallback;
import net.RequestSender;
import prefs.PreferenceStore;
import utils.Logger;

public final class WebEnvCheckController {
    static String TAG = "WebEnvCheckController";
    private static WebEnvCheckController instance;
    private static String URL_KEY = "WebEnvCheck_url";
    private String response;

    private WebEnvCheckController() {
    }

    /**
     * Synchronized so that concurrent first callers cannot create two instances.
     */
    public static synchronized WebEnvCheckController getInstance() {
        if (instance == null) {
            instance = new WebEnvCheckController();
        }
        return instance;
    }

    public final void fetchEnvCheck(Context context, final String requestUrl) {
        if (context == null) {
            return;
        }

        // Skip when this URL has already been fetched.
        PreferenceStore preferences = PreferenceStore.getInstance();
        String url = preferences.getString(URL_KEY);
        // An empty stored value means nothing has been fetched yet, so the request goes ahead.
        if (!TextUtils.isEmpty(url) && url.equals(requestUrl)) {
            return;
        }

        try {
            RequestSender requestSender = new RequestSender(context);

            requestSender.send(0, requestUrl, null, new StringCallback() {
                // Failures are ignored; because the URL is not stored, the next call for it sends
                // the request again.
                @Override
                public final void onFailure(String message) {

                }

                @Override
                public final void onSuccess(String response) {
                    if (!TextUtils.isEmpty(response)) {
                        WebEnvCheckController.this.response = response;
                        new Thread(new WebEnvWriteTask(response)).start();
                        // The URL is stored right after the write thread starts, without waiting
                        // for it, so a failed file write still counts as fetched.
                        PreferenceStore.getInstance().putString(URL_KEY, requestUrl);
                    }
                }
            });

        } catch (Exception e) {
            // This only covers exceptions thrown synchronously while creating or calling the
            // sender, not failures reported through the callback.
            Logger.error(TAG, e.getMessage());
        }
    }
}
