/*
 * Sends the push token, device id and package name as form fields to the given url with
 * AsyncHttpClient. Only a success reply sets the flag that RegistrationStatus reads, so after a
 * failure the device still reads as unregistered.
 */
package registration;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import device.DeviceHelper;

/** Posts the push token with the device id and package; a successful post marks the device registered. */
public class RegistrationClient {
    public static void register(final Context context, String token, String packageName, String url) {
        // The helper is built with the context before the static getDeviceId call reads the id.
        new DeviceHelper(context);
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("deviceid", DeviceHelper.getDeviceId());
        params.put("package", packageName);
        new AsyncHttpClient().post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                RegistrationStatus.setRegistered(context);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }
}
