/*
 * Fetches updateUrl plus the package name with AsyncHttpClient and hands the listener the reply's
 * array items as strings. A network failure and an unreadable reply both give null.
 */
package update;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;

import java.util.ArrayList;

import config.AppConstants;
import cz.msebera.android.httpclient.Header;

/** Asks the update server about a package; it answers a JSON array: [latest version code, "yes"|"no"]. */
public class UpdateChecker {
    public static void check(String packageName, final UpdateListener listener) {
        new AsyncHttpClient().get(AppConstants.updateUrl + packageName, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                ArrayList<String> data = new ArrayList<>();
                try {
                    JSONArray array = new JSONArray(new String(responseBody, "UTF-8"));
                    for (int i = 0; i < array.length(); i++) {
                        // getString turns numbers into text too, so the version code arrives as a
                        // string.
                        data.add(array.getString(i));
                    }
                } catch (Exception e) {
                    // One bad item drops the whole list, not just that item; "[]" gives an empty
                    // list rather than null.
                    data = null;
                }
                listener.onResult(data);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.onResult(null);
            }
        });
    }
}
