/*
 * Turns incoming Firebase Cloud Messaging messages into notifications that open the splash screen.
 * It checks both the data payload (its "title" and "message" keys) and the notification payload,
 * so a message carrying both produces two notifications. Each notification uses a custom layout
 * and a random id below 1000, so earlier ones are usually kept rather than replaced.
 */
package com.pridano.moviedownloader.firebaseandadsutils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pridano.moviedownloader.R;
import com.pridano.moviedownloader.activities.SplashActivity;

import java.util.Random;

public class FirebaseMessageReceiver extends FirebaseMessagingService {
    public FirebaseMessageReceiver() {
    }
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if(remoteMessage.getData().size()>0){
            showNotification(remoteMessage.getData().get("title"), remoteMessage.getData().get("message"));

        }
        if(remoteMessage.getNotification() != null){
            showNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }
    }

    private RemoteViews getCustomDesign(String title, String message){
        // Messages longer than 170 characters are cut to 170 and given "..". For example, a
        // 200-character body is shown as 172 characters.
        if(message != null && message.length() > 170) message = message.substring(0, 170) + "..";
        RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.custom_notification);
        remoteViews.setTextViewText(R.id.title, title);
        remoteViews.setTextViewText(R.id.message, message);
        return remoteViews;
    }

    public void showNotification(String title, String message){
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT means the intent can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "web_app_channel")
                .setSmallIcon(R.drawable.ic_download)
                .setDefaults(0)
                .setAutoCancel(false)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
                .setContentTitle(title)
                .setContent(getCustomDesign(title, message));

        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channel objects exist only from API 26; on earlier versions NotificationCompat
            // ignores the builder's channel id.
            notificationManager.createNotificationChannel(new NotificationChannel("web_app_channel", "web_app", NotificationManager.IMPORTANCE_HIGH));
        }
        if(notificationManager != null) {
            notificationManager.notify(new Random().nextInt(1000), builder.build());
        }
    }
}
