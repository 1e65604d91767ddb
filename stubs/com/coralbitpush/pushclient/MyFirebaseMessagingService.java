// Stand-in for the push client library (Firebase messaging): hands back a device token and shows a
// received message as a notification configured by the app's NotificationConfig; while the app has not
// set it, the notification opens the app's launch activity with the app's icon.
package com.coralbitpush.pushclient;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;

import java.util.Map;
import java.util.UUID;

import notification.NotificationConfig;

public class MyFirebaseMessagingService extends Service {

    public interface TokenCallback {
        void onToken(String token);
    }

    public void fetchToken(TokenCallback callback) {
        // Each call gives a new random UUID, unlike a Firebase messaging token, which stays the
        // same across calls until it is refreshed.
        callback.onToken(UUID.randomUUID().toString());
    }

    /** Shows the message (title, message) as a notification that opens NotificationConfig.launchClass with the data as extras. */
    public void onMessageReceived(Map<String, String> data) {
        Intent intent = NotificationConfig.launchClass != null ? new Intent(this, NotificationConfig.launchClass)
                : getPackageManager().getLaunchIntentForPackage(getPackageName());
        int appIcon = getApplicationInfo().icon;
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        intent.putExtra("SOURCE", "NOTIFICATION");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pending = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("push", "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, "push");
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(NotificationConfig.smallIcon != 0 ? NotificationConfig.smallIcon : appIcon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                        NotificationConfig.largeIcon != 0 ? NotificationConfig.largeIcon : appIcon))
                .setContentTitle(data.get("title"))
                .setContentText(data.get("message"))
                .setAutoCancel(true)
                .setContentIntent(pending);
        manager.notify(1, builder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
