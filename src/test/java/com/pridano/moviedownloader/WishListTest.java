/*
 * Robolectric tests of the watch-later list, run against the test server from AppServerTest. One
 * test toggles a movie on the detail screen, and the others open the wish-list screen from the
 * home drawer and check how it shows, refreshes and closes. Each test checks both the views and
 * the stored rows, reading or writing them through its own WishList. glideModel reads back the
 * model Glide was handed, so image checks compare a resource id or URL, not pixels.
 */
package com.pridano.moviedownloader;

import static com.pridano.moviedownloader.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.pridano.moviedownloader.activities.*;
import com.pridano.moviedownloader.utils.WishList;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class WishListTest extends AppServerTest {
    /** What Glide was last asked to show in the view (a resource id or a URL). */
    static Object glideModel(ImageView view) throws Exception {
        // Glide keeps its current request as a view tag under this id; with no request set,
        // request is null and the next line throws NullPointerException.
        Object request = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        // The request's model field is private, so it is read by reflection.
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    @Test
    public void watchLaterAddsAndRemovesTheMovie() throws Exception {
        MovieDetailActivity detail = openDetailFromHome(0);
        ImageView toggle = detail.findViewById(R.id.ivWatchLater);
        String id = detail.getIntent().getStringExtra("id");
        String title = ((TextView) detail.findViewById(R.id.tvMName)).getText().toString();
        // A second WishList over the same context checks what the toggle stored, apart from the
        // screen's own state.
        WishList wishList = new WishList(detail);
        // A movie not yet saved shows the add icon.
        assertEquals(R.drawable.ic_add, glideModel(toggle));

        toggle.performClick();
        assertTrue(wishList.checkWatchLater(id));
        assertEquals(R.drawable.ic_remove, glideModel(toggle));
        ArrayList<View> banner = new ArrayList<>();
        detail.getWindow().getDecorView().findViewsWithText(banner,
                title + " added successfully to wish list", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, banner.size());

        // A second click removes the movie and brings the add icon back.
        toggle.performClick();
        assertFalse(wishList.checkWatchLater(id));
        assertEquals(R.drawable.ic_add, glideModel(toggle));
    }

    private ActivityController<WishListActivity> openFromDrawer(HomeActivity home) {
        ((NavigationView) home.findViewById(R.id.navigation)).getMenu().performIdentifierAction(R.id.nav_watch_later, 0);
        return Robolectric.buildActivity(WishListActivity.class, waitForStart(home, WishListActivity.class)).setup();
    }

    /**
     * The poster is bound to the placeholder. The last value, 84, appears on the tile as "8.4".
     */
    private static final String ROW = "INSERT INTO data VALUES('m001','tt9000001','Starlight Ferry',?,84)";

    @Test
    public void wishListShowsSavedMoviesAndRefreshesAfterRemoval() throws Exception {
        HomeActivity home = launchHome().get();
        String poster = server.baseUrl() + "images/poster.png";
        // The row is written before the screen opens, so it is present when the list first loads.
        new WishList(home).getWritableDatabase().execSQL(ROW, new Object[] {poster});
        ActivityController<WishListActivity> controller = openFromDrawer(home);
        WishListActivity list = controller.get();
        RecyclerView grid = list.findViewById(R.id.rvWishList);
        // The empty-list message is GONE while the list has rows and VISIBLE once it is empty.
        assertEquals(View.GONE, list.findViewById(R.id.tvWishList).getVisibility());
        View tile = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("8.4", ((TextView) tile.findViewById(R.id.tvRatingsWebShow)).getText().toString());
        assertEquals(poster, glideModel(tile.findViewById(R.id.ivImgWebShow)));

        tapTile(grid, 0);
        assertEquals("m001", waitForStart(list, MovieDetailActivity.class).getStringExtra("id"));
        // Removal happens behind the screen's back, so only the pause and resume on the next line
        // make the list reload.
        new WishList(list).remove("m001", "Starlight Ferry");
        controller.pause().resume();
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.tvWishList).getVisibility());
        shadowOf(list).clickMenuItem(android.R.id.home);
        assertTrue(list.isFinishing());
    }

    @Test
    public void emptyWishListShowsMovieSavedMeanwhileOnResume() {
        HomeActivity home = launchHome().get();
        ActivityController<WishListActivity> controller = openFromDrawer(home);
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.tvWishList).getVisibility());
        // The row arrives after the screen already showed the empty state. After resume, the grid
        // must be visible with one item.
        new WishList(home).getWritableDatabase().execSQL(ROW, new Object[] {"poster"});
        controller.pause().resume();
        RecyclerView grid = controller.get().findViewById(R.id.rvWishList);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(1, grid.getAdapter().getItemCount());
    }
}
