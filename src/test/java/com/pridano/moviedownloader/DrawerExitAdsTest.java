/*
 * Drives home's drawer menu, the exit screen that back opens, and home's two ad areas against the
 * shared server, checking which intent each tap starts and which views show. Each test launches
 * home afresh through the splash, so a config swapped in by launchHomeWith applies only to the
 * launch inside it. The interstitial test counts from zero because useServer resets
 * AdsManager.clickCount before every test.
 */
package com.pridano.moviedownloader;

import static com.pridano.moviedownloader.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.view.Menu;
import android.view.View;
import android.widget.*;

import com.facebook.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.pridano.moviedownloader.activities.*;
import com.pridano.moviedownloader.firebaseandadsutils.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DrawerExitAdsTest extends AppServerTest {
    /**
     * Prefix shared by every store link the tests compare against.
     */
    private static final String STORE = "https://play.google.com/store/apps/";
    @Test
    public void drawerOpensPolicyShareAndMoreApps() {
        HomeActivity home = launchHome().get();
        Menu menu = ((NavigationView) home.findViewById(R.id.navigation)).getMenu();
        // performIdentifierAction runs the drawer's item handler as a tap would, and
        // getNextStartedActivity pops each started intent, so the next assertion sees only the
        // newest one.
        menu.performIdentifierAction(R.id.nav_privacy_policy, 0);
        Intent policy = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertTrue(policy.getDataString().endsWith("privacy-policy-movie-downloader.html"));
        menu.performIdentifierAction(R.id.nav_share_app, 0);
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The share text is not on the chooser itself but in the wrapped intent under
        // EXTRA_INTENT.
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .contains(STORE + "details?id=com.pridano.moviedownloader"));
        menu.performIdentifierAction(R.id.nav_more_apps, 0);
        assertEquals(STORE + "developer?id=Sample+Studio", shadowOf(home).getNextStartedActivity().getDataString());

        // With checkActivities(true), starting an intent that nothing resolves throws, so the
        // policy item now takes its failure path and shows the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        menu.performIdentifierAction(R.id.nav_privacy_policy, 0);
        assertEquals("Something went wrong!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds a fresh exit screen from the given intent, so one intent can be reused to try each
     * way out.
     */
    private ExitActivity exitScreen(Intent intent) {
        return Robolectric.buildActivity(ExitActivity.class, intent).setup().get();
    }

    @Test
    public void backOpensExitScreenWithMoreAppsAndNativeAd() {
        HomeActivity home = launchHome().get();
        // Back on home finishes it and starts the exit screen instead.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        Intent intent = waitForStart(home, ExitActivity.class);
        ExitActivity exit = exitScreen(intent);
        assertEquals("Test advertiser", ((TextView) exit.findViewById(R.id.native_ad_title)).getText().toString());
        GridView grid = exit.findViewById(R.id.gvMain);
        // The server's more-apps list has three entries; the first is checked for its name, logo
        // and store link.
        assertEquals(3, grid.getAdapter().getCount());
        View app = grid.getAdapter().getView(0, null, grid);
        assertEquals("App One", ((TextView) app.findViewById(R.id.tvAppName)).getText().toString());
        ImageView logo = app.findViewById(R.id.ivAppLogo);
        // The logo loads asynchronously, so the looper runs until a drawable is set.
        waitFor(() -> logo.getDrawable() != null);
        grid.performItemClick(app, 0, 0);
        assertEquals(STORE + "details?id=com.example.appone", shadowOf(exit).getNextStartedActivity().getDataString());
        // Yes finishes without starting anything; No and back, checked below, each return to home.
        exit.findViewById(R.id.yes).performClick();
        assertTrue(exit.isFinishing());
        assertNull(shadowOf(exit).getNextStartedActivity());

        ExitActivity no = exitScreen(intent);
        no.findViewById(R.id.no).performClick();
        ExitActivity back = exitScreen(intent);
        back.onBackPressed();
        // Both remaining exits must finish and start HomeActivity.
        for (ExitActivity a : new ExitActivity[] {no, back}) {
            assertTrue(a.isFinishing());
            assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void exitScreenClosesWhenMoreAppsNeverLoaded() {
        // With the more-apps list cleared to null, the exit screen finishes during setup.
        GetData.MORE_APPS_ARRAY = null;
        assertTrue(exitScreen(new Intent(RuntimeEnvironment.getApplication(), ExitActivity.class)).isFinishing());
    }

    /**
     * Swaps the server's APP_CONFIG for one launch and restores it in finally, even when an
     * assertion fails, so later tests see the original. Both callers expect the custom strip
     * visible and the banner container empty.
     */
    private HomeActivity launchHomeWith(String appConfig) {
        String config = server.config().get("APP_CONFIG");
        server.config().put("APP_CONFIG", appConfig);
        try {
            HomeActivity home = launchHome().get();
            assertEquals(View.VISIBLE, home.findViewById(R.id.adViewCustom).getVisibility());
            assertEquals(0, ((LinearLayout) home.findViewById(R.id.adView)).getChildCount());
            return home;
        } finally {
            server.config().put("APP_CONFIG", config);
        }
    }

    @Test
    public void bannerWithoutReadableIdLeavesStrip() {
        // Turning the banner id array into a bare string leaves no id list to read, so no banner
        // is added and the custom strip stays.
        launchHomeWith(server.config().get("APP_CONFIG").replace("[\"test-banner\"]", "\"test-banner\""));
    }

    @Test
    public void customAdStripShowsWhileAdsAreOff() {
        // With ads_status 0 the banner is off, yet the custom strip still shows, loads its logo
        // and links to the ads app.
        HomeActivity home = launchHomeWith(server.config().get("APP_CONFIG").replace("\"ads_status\":\"1\"", "\"ads_status\":\"0\""));
        View strip = home.findViewById(R.id.adViewCustom);
        ImageView logo = strip.findViewById(R.id.ad_view_logo);
        waitFor(() -> logo.getDrawable() != null);
        CharSequence label = ((TextView) strip.findViewById(R.id.ad_view_txt)).getText();
        assertEquals(home.getString(R.string.ads_label), label.toString());
        // The span count must equal the label length, e.g. a 5-character label carries 5 spans,
        // one per character.
        assertEquals(label.length(), ((Spanned) label).getSpans(0, label.length(), Object.class).length);
        strip.performClick();
        assertEquals(home.getString(R.string.ads_app_link), shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void bannerHidesStripAndInterstitialShowsAtClickCount() {
        HomeActivity home = launchHome().get();
        // With the server's default config a banner AdView fills adView and the custom strip is
        // hidden.
        assertTrue(((LinearLayout) home.findViewById(R.id.adView)).getChildAt(0) instanceof AdView);
        assertEquals(View.GONE, home.findViewById(R.id.adViewCustom).getVisibility());
        for (int tap = 1; tap <= 3; tap++) {
            tapTile(home.findViewById(R.id.rvHomeShows), 0);
            // waitForStart consumes each detail intent, so every tap's start is checked on its
            // own.
            waitForStart(home, MovieDetailActivity.class);
            // Taps 1 and 2 find no ad, count and open at once; at click_count (2) an ad loads and
            // the count restarts; tap 3 shows that ad before the detail opens, counting nothing.
            assertEquals(tap == 1 ? 1 : 0, AdsManager.clickCount);
        }
    }
}
