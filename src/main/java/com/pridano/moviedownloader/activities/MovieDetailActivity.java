/*
 * Shows one movie's details. onCreate sets up the ad manager and a loading dialog, then asks
 * MovieDataList for the movie whose id came in the launching Intent's "id" extra. The answer comes
 * back through the relatedList callback, which loads the banner image, closes the dialog and
 * builds the two tabs and their pager from the delivered movie and related list. The ad manager is
 * created in onCreate and is then used by onResume and onPause, which always run after it.
 */
package com.pridano.moviedownloader.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.codezal.sweetalert.SweetAlertDialog;
import com.google.android.material.tabs.TabLayout;
import com.pridano.moviedownloader.R;
import com.pridano.moviedownloader.firebaseandadsutils.AdsManager;
import com.pridano.moviedownloader.utils.MovieData;
import com.pridano.moviedownloader.utils.MovieDataList;

import java.util.ArrayList;

/**
 * Detail screen for one movie. Data arrives through the relatedList callback, and loadError
 * closes the screen; the other ServiceResponse and ActivityComm callbacks are required by the
 * interfaces and do nothing here.
 */
public class MovieDetailActivity extends AppCompatActivity implements MovieDataList.ServiceResponse , AdsManager.ActivityComm {

    private ImageView ivBanner,ivBack;
    private TabLayout tlOptions;
    private ViewPager vpOptions;
    private MovieData movieData;
    private ArrayList<MovieData> relatedList;
    AdsManager adsManager;

    /**
     * stopJumpingBeans here pairs with startJumpingBeans in onResume, so the ad manager's work
     * runs only while the screen is in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        adsManager.stopJumpingBeans();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adsManager.startJumpingBeans();
    }

    /**
     * The loading dialog is shared across calls: onCreate shows it, and relatedList or loadError
     * dismisses it. Because it is not cancelable, the user cannot close it while the data loads.
     */
    private SweetAlertDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_detail);


        LinearLayout adContainerView = findViewById(R.id.adView);
        LinearLayout adViewCustom = findViewById(R.id.adViewCustom);
        // The activity is passed in as the ad manager's ActivityComm; handleAdClose does nothing
        // here, so a closed ad leads to no navigation on this screen.
        adsManager = new AdsManager(this, adContainerView,adViewCustom);


        pDialog = new SweetAlertDialog(MovieDetailActivity.this,SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#000000"));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();

        ivBanner = findViewById(R.id.ivBanner);
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        // The activity is passed in as the ServiceResponse, so getMovieData returns nothing
        // directly and its result arrives later through relatedList or loadError. If the Intent
        // has no "id" extra, getStringExtra yields null and that null is what gets passed on.
        MovieDataList movieDataList = new MovieDataList(this);
        movieDataList.getMovieData(intent.getStringExtra("id"));
    }

    @Override
    public void relatedList(MovieData movieData, ArrayList<MovieData> relatedList) {
        this.movieData = movieData;
        // A failed image load is caught and reported with a toast, but the method goes on, so the
        // tabs are still built without a banner.
        try {
            Glide.with(this).load(movieData.getImages_fanart()).into(ivBanner);
        }
        catch (Exception e){
            Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_LONG).show();
        }
        this.relatedList = relatedList;

        pDialog.dismiss();

        configTabAndViewPager();
    }

    /**
     * Tab order must match the adapter positions, with 0 for the overview and 1 for see-also. The
     * adapter's page count is taken from the tab count (2 here), so pages and tabs stay in step.
     */
    private void configTabAndViewPager(){
        tlOptions = findViewById(R.id.tlOptions);
        vpOptions = findViewById(R.id.vpOptions);

        tlOptions.addTab(tlOptions.newTab().setText("OVERVIEW"));
        tlOptions.addTab(tlOptions.newTab().setText("SEE ALSO"));

        tlOptions.setTabGravity(TabLayout.GRAVITY_FILL);

        MovieViewPagerAdapter movieViewPagerAdapter = new MovieViewPagerAdapter(getSupportFragmentManager(),tlOptions.getTabCount(),movieData,relatedList);
        vpOptions.setAdapter(movieViewPagerAdapter);
        // Syncing runs both ways: swiping the pager selects the matching tab, and selecting a tab
        // moves the pager to that position.
        vpOptions.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tlOptions));
        tlOptions.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                vpOptions.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * The list and search callbacks are not used on this screen because only the single-movie
     * request is made.
     */
    @Override
    public void pageData(ArrayList<MovieData> dataList) {

    }

    @Override
    public void pageList(int pages) {

    }

    @Override
    public void searchList(ArrayList<MovieData> dataList) {

    }

    @Override
    public void loadError() {
        // The movie could not be loaded, so there is nothing to show.
        pDialog.dismiss();
        Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void handleAdClose() {

    }
}
