/*
 * Forwards a push-notification launch to SplashActivity with all its extras, then finishes so it
 * does not stay on the back stack.
 */
package com.galririo.video.pe.photo.lagana.app.houseutils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galririo.video.pe.photo.lagana.app.SplashActivity;

/** Opened by a push notification: hands the notification's extras on to the splash screen. */
public class DeciderActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, SplashActivity.class);
        // An intent without extras just starts the splash screen with none.
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}
