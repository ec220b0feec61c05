package com.pridano.moviedownloader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.pridano.moviedownloader.activities.HomeActivity;
import com.pridano.moviedownloader.activities.MovieDetailActivity;
import com.pridano.moviedownloader.activities.SplashActivity;
import com.pridano.moviedownloader.firebaseandadsutils.AdsManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import movieapi.MovieApiServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app as its launcher does, against the replacement server or a config file. */
public final class AppTestSupport {
    public static final String APP_CONFIG = "{\"version_code\":%d,\"ads\":{\"ads_status\":\"%s\","
            + "\"fb_banner\":{\"status\":\"1\",\"id\":[\"b\"]},\"fb_interstitial\":{\"status\":\"1\","
            + "\"click_count\":2,\"id\":[\"i\"]},\"fb_native\":{\"status\":\"1\",\"id\":[\"n\"]}}}";

    private AppTestSupport() {
    }

    /** Points the Remote Config setting at a config file that holds these values. */
    public static void useConfigFile(String appConfig, String maintenance) throws Exception {
        File file = File.createTempFile("remote-config", ".json");
        file.deleteOnExit();
        Files.writeString(file.toPath(), new JSONObject().put("APP_CONFIG", appConfig)
                .put("MORE_APPS", "[]").put("URL", "http://127.0.0.1:9/").put("MAINTENANCE", maintenance).toString());
        System.setProperty("remoteconfig.source", file.toURI().toString());
    }

    /** Points the Remote Config setting at the server and resets the app's ad click counter. */
    public static void useServer(MovieApiServer server) {
        System.setProperty("remoteconfig.source", server.baseUrl() + "config");
        AdsManager.clickCount = 0;
    }

    /** Runs the main looper and its clock until the condition holds, for up to 15 seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the activity starts another one of that class, and gives its intent. */
    public static Intent waitForStart(Activity activity, Class<?> started) {
        waitFor(() -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(started.getName());
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Launches the splash and then home as it starts it. */
    public static ActivityController<HomeActivity> startHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return Robolectric.buildActivity(HomeActivity.class, waitForStart(splash, HomeActivity.class)).setup();
    }

    /** Starts home as the app does, waiting for its first page. */
    public static ActivityController<HomeActivity> launchHome() {
        ActivityController<HomeActivity> home = startHome();
        RecyclerView grid = home.get().findViewById(R.id.rvHomeShows);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        return home;
    }

    /** Taps the home tile at that position and opens the detail screen it starts. */
    public static MovieDetailActivity openDetailFromHome(int position) {
        HomeActivity home = launchHome().get();
        tapTile(home.findViewById(R.id.rvHomeShows), position);
        MovieDetailActivity detail = Robolectric.buildActivity(MovieDetailActivity.class,
                waitForStart(home, MovieDetailActivity.class)).setup().get();
        TabLayout tabs = detail.findViewById(R.id.tlOptions);
        waitFor(() -> tabs.getTabCount() == 2 && detail.findViewById(R.id.tvMName) != null);
        return detail;
    }

    /** Taps the grid's tile at that position. */
    public static void tapTile(RecyclerView grid, int position) {
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The title of the newest dialog, when it is a SweetAlert dialog. */
    public static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString();
    }

    /** Clicks a button of the newest dialog. */
    public static void clickDialog(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
