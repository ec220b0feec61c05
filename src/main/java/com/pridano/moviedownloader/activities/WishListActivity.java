/*
 * Lists the saved movies from WishList in a three-column grid, or shows a message when the list is
 * empty. backFromAdapter records the chosen movie's id, shows an interstitial and loads the next
 * one. When the ad closes, AdsManager calls handleAdClose, which opens MovieDetailActivity with
 * that id. onResume re-reads the wish list, so removals made on other screens show up on return.
 */
package com.pridano.moviedownloader.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridano.moviedownloader.R;
import com.pridano.moviedownloader.adapters.GridSpacingItemDecoration;
import com.pridano.moviedownloader.adapters.SeriesGridAdapter;
import com.pridano.moviedownloader.firebaseandadsutils.AdsManager;
import com.pridano.moviedownloader.utils.MovieData;
import com.pridano.moviedownloader.utils.WishList;

import java.util.ArrayList;

public class WishListActivity extends AppCompatActivity implements AdsManager.ActivityComm {

    private RecyclerView rvWishList;
    private SeriesGridAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * This list is the same object given to the adapter, so onResume refills it in place;
     * assigning a new list would leave the adapter showing the old one.
     */
    private ArrayList<MovieData> movieList;
    private WishList wishList;
    private AdsManager adsManager;
    private TextView tvWishList;

    @Override
    protected void onPause() {
        super.onPause();
        adsManager.stopJumpingBeans();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wish_list);
        LinearLayout adContainerView = findViewById(R.id.adView);
        LinearLayout adViewCustom = findViewById(R.id.adViewCustom);
        adsManager = new AdsManager(this, adContainerView,adViewCustom);
        // An interstitial is loaded at start so one can be ready by the time the first movie is
        // tapped.
        adsManager.loadInterstitial();
        // The up arrow enabled here is handled as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        wishList = new WishList(this);
        movieList = wishList.get();
        rvWishList = findViewById(R.id.rvWishList);
        tvWishList = findViewById(R.id.tvWishList);
        // The grid and adapter are set up even for an empty list, which onResume may refill; an
        // empty list shows a message in place of the grid.
        if(movieList.size() == 0){
            tvWishList.setVisibility(View.VISIBLE);
            rvWishList.setVisibility(View.GONE);
        }
        else {
            tvWishList.setVisibility(View.GONE);
            rvWishList.setVisibility(View.VISIBLE);
        }
        layoutManager = new GridLayoutManager(this, 3);
        rvWishList.setLayoutManager(layoutManager);
        rvWishList.setItemAnimator(new DefaultItemAnimator());
        rvWishList.addItemDecoration(new GridSpacingItemDecoration(3, 5, false));
        adapter = new SeriesGridAdapter(this, movieList, 1);
        rvWishList.setAdapter(adapter);
    }

    /**
     * movieId must be set before the ad is shown, because handleAdClose reads it once the ad
     * closes. The next interstitial is loaded right away so a later tap also has one.
     */
    public void backFromAdapter(String id) {
        movieId = id;
        adsManager.showInterstitial();
        adsManager.loadInterstitial();
    }

    /**
     * Holds the id of the last movie chosen through backFromAdapter and stays null until the first
     * call.
     */
    private String movieId;

    @Override
    public void handleAdClose() {
        // Opens the detail screen after the ad closes, passing the "id" extra that
        // MovieDetailActivity reads in onCreate.
        Intent intent = new Intent(this, MovieDetailActivity.class);
        intent.putExtra("id", movieId);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adsManager.startJumpingBeans();
        // The list is refreshed only when the stored count differs from the current one. For
        // example, 4 shown items with 3 now saved gives 4 != 3, so the list is cleared, refilled
        // with the 3 and the adapter is notified.
        if(movieList.size() != wishList.get().size()) {
            movieList.clear();
            movieList.addAll(wishList.get());
            adapter.notifyDataSetChanged();
            // The empty-message check is repeated here because a refill can drop the list to zero
            // or bring it back from zero.
            if(movieList.size() == 0){
                tvWishList.setVisibility(View.VISIBLE);
                rvWishList.setVisibility(View.GONE);
            }
            else {
                tvWishList.setVisibility(View.GONE);
                rvWishList.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Tapping the up arrow just finishes this screen, which returns to whichever screen
            // opened it.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
