/*
 * Home screen that pages a grid of movies from MovieDataList, lets the user search by genre, sort
 * order and keywords, and opens a movie's detail screen after an interstitial ad. MovieDataList
 * answers through the ServiceResponse callbacks: pageList gives the page count, pageData appends a
 * page, searchList replaces the grid with results, and loadError rolls back. All of these share
 * currentPage, which holds the next page to request, or -1 while search results are shown so that
 * scrolling fetches no more pages. A navigation drawer offers the watch list, privacy policy,
 * sharing and the developer page, and Back opens ExitActivity.
 */
package com.pridano.moviedownloader.activities;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.codezal.sweetalert.SweetAlertDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.pridano.moviedownloader.R;
import com.pridano.moviedownloader.adapters.GridSpacingItemDecoration;
import com.pridano.moviedownloader.adapters.PaginationListener;
import com.pridano.moviedownloader.adapters.SeriesGridAdapter;
import com.pridano.moviedownloader.firebaseandadsutils.AdsManager;
import com.pridano.moviedownloader.utils.MovieData;
import com.pridano.moviedownloader.utils.MovieDataList;
import com.wajahatkarim3.easyflipview.EasyFlipView;

import java.util.ArrayList;

import net.frakbot.jumpingbeans.JumpingBeans;

public class HomeActivity extends AppCompatActivity
        implements MovieDataList.ServiceResponse, AdsManager.ActivityComm {

    EasyFlipView efvToolBar;
    private Spinner spinnerSortBy, spinnerGenre;
    private FloatingActionButton fabFlip;
    private SeriesGridAdapter adapter;
    private DrawerLayout dLayout;
    private Button btnSearch,btnSearchFlip,btnNavigationDrawer;
    private EditText edtSearch;
    private RecyclerView rvHomeShows;
    private SweetAlertDialog pDialog,pSearchMoviesDialog;
    private ArrayList<MovieData> movieData;
    private ProgressBar progressBar;
    private GridLayoutManager layoutManager;

    /**
     * The scroll listener reads isLoading and isLastPage to decide whether to ask for another
     * page; pageData and loadError clear isLoading.
     */
    private boolean isLoading = false, isLastPage = false;
    /**
     * currentPage is the next page index to request, or -1 while search results are shown;
     * nextScreenMovieDataPos keeps a grid position until the ad closes.
     */
    private int totalPage = 0, currentPage = 0, nextScreenMovieDataPos = 0;
    private String sort = "", genre = "", keywords = "";
    /**
     * filterCount counts the search filters set on one Search tap and goes back to 0 after a
     * search is sent.
     */
    private int order = 1, filterCount = 0;
    private boolean searchFlag = false;
    JumpingBeans jumpingBeans;
    AdsManager adsManager;
    String movieId;

    private MovieDataList movieDataList;

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the animation while the screen is hidden; onResume starts it again.
        adsManager.stopJumpingBeans();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adsManager.startJumpingBeans();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // AdsManager gets both ad containers at construction, and an interstitial is requested now
        // so that one can load before the first movie is opened.
        adsManager = new AdsManager(HomeActivity.this,findViewById(R.id.adView),findViewById(R.id.adViewCustom));
        adsManager.loadInterstitial();
        btnNavigationDrawer=findViewById(R.id.btnNavigationDrawer);
        efvToolBar = findViewById(R.id.efvToolBar);
        progressBar = findViewById(R.id.progress_bar);
        rvHomeShows = findViewById(R.id.rvHomeShows);
        fabFlip = findViewById(R.id.fabFlip);
        btnSearchFlip= findViewById(R.id.btnSearchFlip);
        btnSearch = findViewById(R.id.btnSearch);
        edtSearch = findViewById(R.id.edtSearch);
        spinnerGenre = findViewById(R.id.spinner_genre);
        spinnerSortBy = findViewById(R.id.spinner_sort_by);
        setNavigationDrawer();

        efvToolBar.setOnFlipListener(new EasyFlipView.OnFlipAnimationListener() {
            @Override
            public void onViewFlipCompleted(EasyFlipView easyFlipView, EasyFlipView.FlipState newCurrentSide) {
                // The flip state is compared by its name. The floating button appears only once
                // the back side is showing, and tapping it flips the view back.
                if (String.valueOf(newCurrentSide).equals("BACK_SIDE")) {
                    fabFlip.setVisibility(View.VISIBLE);
                }
            }

        });

        btnSearchFlip .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                efvToolBar.flipTheView();
            }
        });

        fabFlip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                efvToolBar.flipTheView();
                fabFlip.setVisibility(View.GONE);
                // Leaving search mode reloads the home pages from page 0, because the grid still
                // holds search results.
                if (searchFlag) {
                    currentPage = 0;
                    movieData.clear();
                    adapter.notifyDataSetChanged();
                    homePageMovies();
                    searchFlag = false;
                }
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchFlag = true;
                // Filters from an earlier search are cleared, so only what is chosen now is sent.
                sort = genre = keywords = "";
                // A filter left at its default ("All", "Latest" or an empty box) is not counted.
                // For example, a genre shown as "Two Words" becomes "two%20words" and adds one to
                // filterCount.
                if (!spinnerGenre.getSelectedItem().toString().equals("All")) {
                    genre = spinnerGenre.getSelectedItem().toString().toLowerCase().replace(" ", "%20");
                    filterCount++;
                }
                if (!spinnerSortBy.getSelectedItem().toString().equals("Latest")) {
                    sort = spinnerSortBy.getSelectedItem().toString().toLowerCase().replace(" ", "%20");
                    filterCount++;
                }
                if (!edtSearch.getText().toString().equals("")) {
                    // Encoded whole, so spaces, '&' and other letters reach the server as typed.
                    keywords = Uri.encode(edtSearch.getText().toString());
                    filterCount++;
                }
                // With no filter chosen, Search just reloads the normal pages from page 0.
                if (filterCount == 0) {
                    currentPage = 0;
                    movieData.clear();
                    adapter.notifyDataSetChanged();
                    homePageMovies();
                } else {
                    // -1 stops the scroll listener from asking for more home pages while search
                    // results are shown. filterCount is reset only here, because it is still 0 in
                    // the other branch.
                    currentPage = -1;
                    searchMovies();
                    filterCount = 0;
                }
            }
        });
        // Created before homePageMovies, which clears and fills it. The click listeners above
        // use it only after a tap.
        movieData = new ArrayList<>();

        layoutManager = new GridLayoutManager(HomeActivity.this, 3);
        rvHomeShows.setLayoutManager(layoutManager);
        rvHomeShows.setItemAnimator(new DefaultItemAnimator());
        rvHomeShows.addItemDecoration(new GridSpacingItemDecoration(3, 5, false));
        movieDataList = new MovieDataList(this);

        homePageMovies();
    }

    /**
     * Shows its own loading dialog, empties the grid and asks for page 0 of the search; the answer
     * comes back in searchList or loadError.
     */
    private void searchMovies() {
        setpSearchMoviesDialog();
        movieData.clear();
        adapter.notifyDataSetChanged();
        movieDataList.getSearchList(0, sort, genre, keywords);
    }

    /**
     * Starts the home listing: at page 0 it empties the list and shows the blocking dialog, then
     * asks for the page count, and pageList then requests the first page. Each call also adds a
     * scroll listener whose loadMoreItems asks for the next page, which is skipped while
     * currentPage is -1.
     */
    private void homePageMovies() {
        if (currentPage == 0){
            movieData.clear();
            setpDialog();
        }

        rvHomeShows.addOnScrollListener(new PaginationListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                if (currentPage != -1) {
                    progressBar.setVisibility(View.VISIBLE);
                    isLoading = true;
                    // The post-increment sends the current index and moves currentPage on, so
                    // pageData can compare it with totalPage.
                    movieDataList.getPageDataList(currentPage++);
                }
            }
            @Override
            public boolean isLastPage() {
                return HomeActivity.this.isLastPage;
            }
            @Override
            public boolean isLoading() {
                return HomeActivity.this.isLoading;
            }
        });
        movieDataList.getPageList();
    }

    /**
     * Stores the given grid position for handleAdClose, shows the interstitial and requests the
     * next one right away.
     */
    public void backFromAdapter(int pos){
        nextScreenMovieDataPos = pos;
        adsManager.showInterstitial();
        adsManager.loadInterstitial();
    }

    /**
     * Opens the detail screen for the movie at the position saved by backFromAdapter, passing its
     * id under the key "id".
     */
    @Override
    public void handleAdClose() {
        Intent intent = new Intent(HomeActivity.this,MovieDetailActivity.class);
        intent.putExtra("id",movieData.get(nextScreenMovieDataPos).getId());
        startActivity(intent);
    }

    @Override
    public void pageList(int totalPage) {
        this.totalPage = totalPage;
        movieDataList.getPageDataList(currentPage++);
    }

    @Override
    public void pageData(ArrayList<MovieData> movieData) {
        this.movieData.addAll(movieData);

        // currentPage is 1 only after the first page arrives, so the adapter is created then and
        // the loading dialog closed; later pages just notify it. For example, with totalPage 3,
        // pages 0, 1 and 2 leave currentPage at 1, 2 and 3, and isLastPage turns true after page
        // 2.
        if (currentPage == 1)
            setRecyclerViewAdapter();
        else {
            adapter.notifyDataSetChanged();
        }
        progressBar.setVisibility(View.GONE);
        isLoading = false;
        isLastPage = currentPage < totalPage ? false : true;

    }

    /**
     * Search results replace the grid. An empty result shows a warning whose Okay button resets
     * the genre spinner and reloads the home pages from page 0.
     */
    @Override
    public void searchList(ArrayList<MovieData> movieData) {
        if (pSearchMoviesDialog.isShowing())
            pSearchMoviesDialog.dismissWithAnimation();
        if (movieData.isEmpty()) {
            SweetAlertDialog sDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            sDialog.setTitleText("Sorry, Not Found!")
                    .setConfirmText("Okay")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            pSearchMoviesDialog.dismissWithAnimation();
                            spinnerGenre.setSelection(0);
                            currentPage = 0;
                            homePageMovies();
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    })
                    .show();
        } else {
            this.movieData.clear();
            this.movieData.addAll(movieData);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadError() {
        // The loading dialogs close, so Search can load again. A failed page is asked for again on
        // the next scroll.
        if (adapter == null)
            setRecyclerViewAdapter();
        else if (pDialog.isShowing())
            pDialog.cancel();
        // The search dialog is null until the first search, hence the null check.
        if (pSearchMoviesDialog != null && pSearchMoviesDialog.isShowing())
            pSearchMoviesDialog.dismissWithAnimation();
        // For example, a failed request for page 2 had already moved currentPage to 3, so it goes
        // back to 2. A value of 0 or -1 is left as it is.
        if (currentPage > 0)
            currentPage--;
        progressBar.setVisibility(View.GONE);
        isLoading = false;
        Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_LONG).show();
    }

    @Override
    public void relatedList(MovieData currentMovieData, ArrayList<MovieData> movieData) {

    }

    /**
     * Closes the first-load dialog and sets a new SeriesGridAdapter over movieData. It runs on the
     * first page or on a first-load error, so later calls have an adapter to notify.
     */
    void setRecyclerViewAdapter() {
        if (pDialog.isShowing())
            pDialog.cancel();
        adapter = new SeriesGridAdapter(this, movieData,1);
        rvHomeShows.setAdapter(adapter);
    }

    private void setpDialog() {
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#000000"));
        pDialog.setTitleText("Loading");
        // This dialog cannot be dismissed with Back or an outside touch; it closes only through
        // setRecyclerViewAdapter or loadError.
        pDialog.setCancelable(false);
        pDialog.show();
    }
    private void setpSearchMoviesDialog() {
        pSearchMoviesDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pSearchMoviesDialog.getProgressHelper().setBarColor(Color.parseColor("#000000"));
        pSearchMoviesDialog.setTitleText("Loading");
        pSearchMoviesDialog.show();
    }

    private void setNavigationDrawer() {
        dLayout = findViewById(R.id.dLayout);
        NavigationView navigationView = findViewById(R.id.navigation);

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {

                    case R.id.nav_watch_later:
                        Intent intent = new Intent(HomeActivity.this, WishListActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.nav_privacy_policy:
                        try {
                            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("https://sample-studio.example/p/privacy-policy-movie-downloader.html"));

                            startActivity(browse);
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case R.id.nav_share_app:
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");

                        String shareMessage= "\nLet me recommend you this application to Download Movies\n\n";
                        // The share text holds this app's Play Store link, built from its package
                        // name.
                        shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + "com.pridano.moviedownloader" + "\n\n";
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                        startActivity(Intent.createChooser(sendIntent, "choose one"));
                        break;
                    case R.id.nav_more_apps:
                        Intent viewProfileIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"));
                        startActivity(viewProfileIntent);

                        break;
                }
                // The drawer closes after any item, and returning false leaves the tapped item
                // unselected.
                dLayout.closeDrawers();
                return false;
            }
        });

        btnNavigationDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dLayout.openDrawer(Gravity.START);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first. Otherwise it opens the exit screen and finishes this
        // one, and the exit screen's No button starts a new HomeActivity.
        if (dLayout.isDrawerOpen(Gravity.START)) {
            dLayout.closeDrawer(Gravity.START);
        } else {
           startActivity(new Intent(HomeActivity.this, ExitActivity.class));
            finish();
        }
    }
}
