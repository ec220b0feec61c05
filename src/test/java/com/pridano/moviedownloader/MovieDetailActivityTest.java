/*
 * Opens the detail screen from a home tile, or directly with an id, and checks its header fields,
 * the download dialog, the See Also tab and the failure path. openDetailFromHome waits until both
 * tabs and the title view exist, so each test starts with the detail loaded. text reads a TextView
 * under any root, either the detail window or a dialog row.
 */
package com.pridano.moviedownloader;

import static com.pridano.moviedownloader.AppTestSupport.launchHome;
import static com.pridano.moviedownloader.AppTestSupport.openDetailFromHome;
import static com.pridano.moviedownloader.AppTestSupport.waitFor;
import static com.pridano.moviedownloader.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pridano.moviedownloader.activities.MovieDetailActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MovieDetailActivityTest extends AppServerTest {
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void tileOpensDetailWithTabsAndOverview() {
        MovieDetailActivity detail = openDetailFromHome(1); // the second latest: Frostline Protocol
        TabLayout tabs = detail.findViewById(R.id.tlOptions);
        assertEquals("OVERVIEW", tabs.getTabAt(0).getText());
        assertEquals("SEE ALSO", tabs.getTabAt(1).getText());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Frostline Protocol", text(detail.getWindow().getDecorView(), R.id.tvMName));
        // The expected date is formatted from a fixed millisecond value with the default locale
        // and time zone, so it follows the machine running the tests rather than one fixed string.
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(new Date(1706227200000L)), text(detail.getWindow().getDecorView(), R.id.tvMYear));
        // Watch time is whole minutes, e.g. "112 min".
        assertTrue(text(detail.getWindow().getDecorView(), R.id.tvMWatchTime).matches("\\d+ min"));
        assertEquals("action, thriller, sci-fi", text(detail.getWindow().getDecorView(), R.id.tvMGenre));
        assertEquals("6.9", text(detail.getWindow().getDecorView(), R.id.tvMRating));
        // The back icon finishes the detail screen.
        detail.findViewById(R.id.ivBack).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void downloadDialogListsLinksThatOpenAndCopy() {
        MovieDetailActivity detail = openDetailFromHome(1);
        detail.findViewById(R.id.btnMDownload).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        LinearLayout rows = dialog.findViewById(R.id.llDialogTors);
        // One row per link, numbered and labelled with its quality; only the start of each title
        // is fixed.
        assertEquals(2, rows.getChildCount());
        assertTrue(text(rows.getChildAt(0), R.id.tvDialogTorTitle).startsWith("Link 1 - 720p - "));
        assertTrue(text(rows.getChildAt(1), R.id.tvDialogTorTitle).startsWith("Link 2 - 1080p - "));

        // Copy puts the link on the clipboard; the URL read back is then expected as the data of
        // the download intent.
        rows.getChildAt(1).findViewById(R.id.btnDialogCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        String url = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(url.startsWith("magnet:?"));
        assertEquals("Url copied into clipboard!", ShadowToast.getTextOfLatestToast());

        rows.getChildAt(1).findViewById(R.id.btnDialogDownload).performClick();
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
        // From here unresolved intents throw, so the second download tap takes the no-client path
        // and its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        rows.getChildAt(1).findViewById(R.id.btnDialogDownload).performClick();
        assertEquals("No torrent client installed!", ShadowToast.getTextOfLatestToast());

        // Close dismisses the dialog.
        dialog.findViewById(R.id.btnDialogClose).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void seeAlsoShowsRelatedAndOpensTheTappedOne() {
        MovieDetailActivity detail = openDetailFromHome(1);
        ((ViewPager) detail.findViewById(R.id.vpOptions)).setCurrentItem(1);
        RecyclerView related = detail.findViewById(R.id.rvSeeAlso);
        waitFor(() -> related.getChildCount() > 0);
        int count = related.getAdapter().getItemCount();
        // The related list holds between 1 and 9 movies.
        assertTrue(count > 0 && count <= 9);
        related.getChildAt(0).performClick();
        Intent next = waitForStart(detail, MovieDetailActivity.class);
        // The tapped movie's id is "m" plus three digits, e.g. "m042", and the current detail
        // finishes as the new one starts.
        assertTrue(next.getStringExtra("id").matches("m\\d{3}"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void missingMovieClosesDetailWithMessage() {
        // Home supplies the context for an intent carrying an id the test expects to find no
        // movie.
        Intent intent = new Intent(launchHome().get(), MovieDetailActivity.class).putExtra("id", "m999");
        MovieDetailActivity detail = Robolectric.buildActivity(MovieDetailActivity.class, intent).setup().get();
        // The detail closes itself, with its loading dialog dismissed and a failure toast shown.
        waitFor(detail::isFinishing);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Something went wrong!", ShadowToast.getTextOfLatestToast());
    }
}
