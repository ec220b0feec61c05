/*
 * Tests home's grid: paging to the last page, a failed first load, and search by genre spinner and
 * keywords, all against the shared server. search sets both filters and taps the search button;
 * ratings reads the rating of each laid-out tile in order, so a test can check which results show
 * and in what order.
 */
package com.pridano.moviedownloader;

import static com.pridano.moviedownloader.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;
import com.pridano.moviedownloader.activities.HomeActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeActivityTest extends AppServerTest {
    /**
     * Counts live Volley dispatcher threads in the whole JVM; the paging test compares before and
     * after to bound how many were added.
     */
    private static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void homeGridLoadsPagesUntilTheLast() {
        long threadsBefore = volleyThreads();
        HomeActivity home = launchHome().get();
        RecyclerView grid = home.findViewById(R.id.rvHomeShows);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The loading dialog must be closed once the first page is in.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        TextView rating = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvRatingsWebShow);
        // Ratings show one decimal, e.g. "8.4".
        assertTrue(rating.getText().toString().matches("\\d+\\.\\d"));
        // Scrolling to the last item on each round triggers the next page; the loop ends once 25
        // items are in.
        waitFor(() -> {
            grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
            return grid.getAdapter().getItemCount() == 25;
        });
        // Two more seconds of looper time show that no page follows the last: the count stays 25
        // and the progress bar is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(25, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, home.findViewById(R.id.progress_bar).getVisibility());
        // All requests share one queue of four dispatcher threads.
        assertTrue(volleyThreads() - threadsBefore <= 4);
    }

    @Test
    public void failedLoadClosesDialogAndSearchLoadsAgain() throws Exception {
        useConfigFile(String.format(APP_CONFIG, 5, "0"), "0"); // its URL refuses connections
        // startHome rather than launchHome, since the first page never arrives here and launchHome
        // would time out waiting for it.
        HomeActivity home = startHome().get();
        waitFor(() -> dialogTitle() == null);
        assertEquals("Something went wrong!", ShadowToast.getTextOfLatestToast());
        // Genre 0 with empty keywords starts a fresh load, shown by the Loading dialog, so a
        // failed home can retry.
        search(home, 0, "");
        assertEquals("Loading", dialogTitle());
    }

    private static List<String> ratings(RecyclerView grid) {
        List<String> shown = new ArrayList<>();
        // Only attached children are read, so the list holds the tiles currently laid out, in
        // layout order.
        for (int i = 0; i < grid.getChildCount(); i++) {
            shown.add(((TextView) grid.getChildAt(i).findViewById(R.id.tvRatingsWebShow)).getText().toString());
        }
        return shown;
    }

    private static void search(HomeActivity home, int genre, String keywords) {
        ((Spinner) home.findViewById(R.id.spinner_genre)).setSelection(genre);
        ((EditText) home.findViewById(R.id.edtSearch)).setText(keywords);
        home.findViewById(R.id.btnSearch).performClick();
    }

    @Test
    public void searchShowsOnlyMatchesAndFlipBackReloadsHome() {
        HomeActivity home = launchHome().get();
        RecyclerView grid = home.findViewById(R.id.rvHomeShows);
        // The flip button reveals the search controls and the FAB that closes them.
        home.findViewById(R.id.btnSearchFlip).performClick();
        View fab = home.findViewById(R.id.fabFlip);
        assertEquals(View.VISIBLE, fab.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.btnSearch).getVisibility());
        search(home, 6, "star"); // Drama
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        // Ratings are compared in order, "8.4" then "9.1", to check which two matches show and how
        // they are ordered.
        waitFor(() -> ratings(grid).equals(Arrays.asList("8.4", "9.1")));
        // A later search sends only its own filters: "lantern" in any genre.
        search(home, 0, "lantern");
        waitFor(() -> ratings(grid).equals(Arrays.asList("8.3", "7.1")));
        // The FAB hides itself and the grid goes back to the home listing of at least six tiles.
        fab.performClick();
        assertEquals(View.GONE, fab.getVisibility());
        waitFor(() -> grid.getAdapter().getItemCount() >= 6);
    }

    @Test
    public void searchSendsKeywordsWhole() {
        HomeActivity home = launchHome().get();
        RecyclerView grid = home.findViewById(R.id.rvHomeShows);
        // The ampersand and space stay inside one keyword value; exactly one match is expected.
        search(home, 0, "& Dandelions"); // only "Dust & Dandelions"
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
    }

    @Test
    public void searchWithoutResultOrFilterReloadsHome() {
        HomeActivity home = launchHome().get();
        RecyclerView grid = home.findViewById(R.id.rvHomeShows);
        // Genre 2 with text that matches nothing leads to the "Sorry, Not Found!" dialog.
        search(home, 2, "nothing like this");
        waitFor(() -> "Sorry, Not Found!".equals(dialogTitle()));
        clickDialog(cn.pedant.SweetAlert.R.id.confirm_button);
        // Confirming resets the spinner to position 0 and reloads home.
        assertEquals(0, ((Spinner) home.findViewById(R.id.spinner_genre)).getSelectedItemPosition());
        waitFor(() -> grid.getAdapter().getItemCount() >= 6);
        // A search with no genre and no keywords also shows Loading, then closes it once home is
        // back.
        search(home, 0, "");
        assertEquals("Loading", dialogTitle());
        waitFor(() -> dialogTitle() == null && grid.getAdapter().getItemCount() >= 6);
    }
}
