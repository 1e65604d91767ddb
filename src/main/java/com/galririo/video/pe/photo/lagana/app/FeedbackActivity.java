/*
 * Collects name, email, WhatsApp number and message, and POSTs them as form fields to
 * AppConstants.feedbackUrl along with the device id and the package name. A toast reports success
 * or failure. DeviceHelper is constructed in onCreate, before any click can call
 * DeviceHelper.getDeviceId(). The send button starts the request and finishes the activity
 * straight away, without waiting for the reply.
 */
package com.galririo.video.pe.photo.lagana.app;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import device.DeviceHelper;

import config.AppConstants;

public class FeedbackActivity extends AppCompatActivity {

    EditText nameField;
    EditText emailField;
    EditText whatsappField;
    EditText messageField;
    TextView sendButton;
    TextView cancelButton;

    /**
     * Field keys differ from parameter names: whatsappNumber goes as "phone", message as
     * "feedback" and appName as "package". Empty inputs are sent as empty strings with no checks.
     */
    public void sendFeedback(final Context context, String deviceId, String appName, String name, String whatsappNumber, String email, String message, String url) {

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("deviceid", deviceId);
        params.put("name", name);
        params.put("phone", whatsappNumber);
        params.put("email", email);
        params.put("feedback", message);
        params.put("package", appName);

// Make RESTful webservice call using AsyncHttpClient object
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The reply may arrive after finish(), so the toast uses the context passed in
                // rather than the live screen.
                Toast.makeText(context, "Message sent.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(context, "Message send failed.", Toast.LENGTH_LONG).show();
            }

        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        new DeviceHelper(this);

        nameField = (EditText) findViewById(R.id.et_name);
        emailField = (EditText) findViewById(R.id.et_email);
        whatsappField = (EditText) findViewById(R.id.et_whatsapp);
        messageField = (EditText) findViewById(R.id.et_message);
        TextView dataField = (TextView) findViewById(R.id.tv_data_field);

        sendButton = (TextView) findViewById(R.id.tv_send);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);


        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Argument order follows sendFeedback: the WhatsApp text comes before the email
                // text, even though the email field is looked up first.
                sendFeedback(FeedbackActivity.this,DeviceHelper.getDeviceId(),"com.galririo.video.pe.photo.lagana.app",
                        nameField.getText().toString(),
                        whatsappField.getText().toString(),
                        emailField.getText().toString(),
                        messageField.getText().toString(),
                        AppConstants.feedbackUrl);
                // Runs right after the request is queued; the activity closes before any reply.
                finish();
            }
        });
        
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes without sending anything.
                finish();
            }
        });
    }


}
