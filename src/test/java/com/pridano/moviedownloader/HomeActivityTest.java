package com.pridano.moviedownloader;

import static com.pridano.moviedownloader.AppTestSupport.launchHome;
import static com.pridano.moviedownloader.AppTestSupport.useServer;
import static com.pridano.moviedownloader.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridano.moviedownloader.activities.HomeActivity;

import java.time.Duration;

import movieapi.MovieApiServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private static MovieApiServer server;

    @BeforeClass
    public static void startServer() {
        server = MovieApiServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        useServer(server);
    }

    @Test
    public void homeGridLoadsPagesUntilTheLast() {
        HomeActivity home = launchHome().get();
        RecyclerView grid = home.findViewById(R.id.rvHomeShows);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        TextView rating = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvRatingsWebShow);
        assertTrue(rating.getText().toString().matches("\\d+\\.\\d"));
        waitFor(() -> {
            grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
            return grid.getAdapter().getItemCount() == 25;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(25, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, home.findViewById(R.id.progress_bar).getVisibility());
    }
}
