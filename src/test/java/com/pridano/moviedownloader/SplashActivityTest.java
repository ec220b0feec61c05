/*
 * Launches the splash with remote config from a temp file, an unreadable file, or no network, and
 * checks which dialog or next screen each case leads to. APP_CONFIG takes a version code and an
 * ads status; the tests treat 5 as current, so 4 asks for an update. No server runs, so each test
 * sets the config source itself.
 */
package com.pridano.moviedownloader;

import static com.pridano.moviedownloader.AppTestSupport.APP_CONFIG;
import static com.pridano.moviedownloader.AppTestSupport.clickDialog;
import static com.pridano.moviedownloader.AppTestSupport.dialogTitle;
import static com.pridano.moviedownloader.AppTestSupport.useConfigFile;
import static com.pridano.moviedownloader.AppTestSupport.waitFor;
import static com.pridano.moviedownloader.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessaging;
import com.pridano.moviedownloader.activities.HomeActivity;
import com.pridano.moviedownloader.activities.SplashActivity;
import com.pridano.moviedownloader.firebaseandadsutils.AdsManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Confirm button of the SweetAlert dialogs used throughout.
     */
    private static final int CONFIRM = cn.pedant.SweetAlert.R.id.confirm_button;

    private SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void launchOpensHomeAndClosesSplash() throws Exception {
        // Version 5, ads on, no maintenance: the plain path to home.
        useConfigFile(String.format(APP_CONFIG, 5, "1"), "0");
        SplashActivity splash = launch();
        // Launch subscribes to the "all" messaging topic.
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("all"));
        waitForStart(splash, HomeActivity.class);
        assertTrue(splash.isFinishing());
        // The maximum comes from click_count 2 in APP_CONFIG.
        assertEquals(2, AdsManager.maxClickCount);
    }

    @Test
    public void otherVersionAsksForUpdate() throws Exception {
        useConfigFile(String.format(APP_CONFIG, 4, "1"), "0");
        SplashActivity splash = launch();
        waitFor(() -> "New update available!".equals(dialogTitle()));
        clickDialog(CONFIRM);
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.pridano.moviedownloader", store.getDataString());
        // Confirm opens the store but keeps the splash; only cancel finishes it.
        assertFalse(splash.isFinishing());
        clickDialog(cn.pedant.SweetAlert.R.id.cancel_button);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void maintenanceShowsDialogAndOkayCloses() throws Exception {
        // Maintenance "1" shows its dialog and starts nothing.
        useConfigFile(String.format(APP_CONFIG, 5, "1"), "1");
        SplashActivity splash = launch();
        waitFor(() -> "Server under maintenance!".equals(dialogTitle()));
        assertNull(shadowOf(splash).getNextStartedActivity());
        clickDialog(CONFIRM);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void malformedConfigStillStartsApp() throws Exception {
        // An APP_CONFIG that is not JSON still leads to home.
        useConfigFile("{not json", "0");
        waitForStart(launch(), HomeActivity.class);
    }

    @Test
    public void failedFetchLeavesSplashWaiting() {
        // A file URI that cannot be read: after two seconds of looper time there is still no next
        // screen, no dialog, and the splash stays open.
        System.setProperty("remoteconfig.source", "file:/nonexistent/config.json");
        SplashActivity splash = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertNull(dialogTitle());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void noNetworkShowsOopsAndOkayCloses() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the Oops dialog is already showing right after setup, with no
        // waiting.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = launch();
        assertEquals("Oops!", dialogTitle());
        clickDialog(CONFIRM);
        assertTrue(splash.isFinishing());
    }
}
