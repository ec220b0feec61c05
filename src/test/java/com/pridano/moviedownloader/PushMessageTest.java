/*
 * Delivers a messaging intent straight to the app's receiver service and checks the custom
 * notification it posts: channel, layout, title, shortened message and a tap that opens the
 * splash. A second delivery without message text must still show the title. No server runs here.
 */
package com.pridano.moviedownloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import com.pridano.moviedownloader.activities.SplashActivity;
import com.pridano.moviedownloader.firebaseandadsutils.FirebaseMessageReceiver;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    @Test
    public void dataMessagePostsCustomNotificationThatOpensSplash() {
        Application app = RuntimeEnvironment.getApplication();
        // 200 characters exceeds the 170 kept, so the expected text is 170 x's plus "..", 172
        // characters in all.
        String longText = "x".repeat(200);
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName())
                .putExtra("title", "New movie").putExtra("message", longText);
        // The first service resolved for the messaging action must be the receiver, so it is
        // registered for that action.
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(message, 0);
        assertEquals(FirebaseMessageReceiver.class.getName(), services.get(0).serviceInfo.name);
        // startCommand hands the intent over as a started command, id 1; the second delivery uses
        // id 2.
        Robolectric.buildService(FirebaseMessageReceiver.class, message).create().startCommand(0, 1);

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("web_app_channel", n.getChannelId());
        assertEquals(R.layout.custom_notification, n.contentView.getLayoutId());
        // apply inflates the RemoteViews into real views so their texts can be read.
        View view = n.contentView.apply(app, null);
        assertEquals("New movie", ((TextView) view.findViewById(R.id.title)).getText().toString());
        assertEquals(longText.substring(0, 170) + "..", ((TextView) view.findViewById(R.id.message)).getText().toString());
        // The content intent's saved intent targets the splash.
        assertEquals(SplashActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // A data message without a message text still shows its title.
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Clearing first makes get(0) below the newly posted notification.
        manager.cancelAll();
        message.removeExtra("message");
        Robolectric.buildService(FirebaseMessageReceiver.class, message).create().startCommand(0, 2);
        view = shadowOf(manager).getAllNotifications().get(0).contentView.apply(app, null);
        assertEquals("New movie", ((TextView) view.findViewById(R.id.title)).getText().toString());
    }
}
