/*
 * Supplies the pages of the movie detail pager. Position 0 is an overview fragment built from the
 * movie, and position 1 is a see-also fragment built from the related list. The page count is
 * whatever number the caller passes in, which the detail screen takes from its tab count.
 */
package com.pridano.moviedownloader.activities;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pridano.moviedownloader.fragments.MovieOverviewFragment;
import com.pridano.moviedownloader.fragments.MovieSeeAlsoFragment;
import com.pridano.moviedownloader.utils.MovieData;

import java.util.ArrayList;

class MovieViewPagerAdapter extends FragmentPagerAdapter {

    private int totalTabs;
    private MovieData movieData;
    private ArrayList<MovieData> relatedList;

    public MovieViewPagerAdapter(@NonNull FragmentManager fm, int totalTabs, MovieData movieData,ArrayList<MovieData> relatedList) {
        super(fm);
        this.totalTabs = totalTabs;
        this.movieData = movieData;
        this.relatedList = relatedList;
    }

    @Override
    public Fragment getItem(int position) {
        // Only positions 0 and 1 have pages, so a count above 2 would reach the default branch.
        switch (position){
            case 0:
                return MovieOverviewFragment.newInstance(movieData);
            case 1:
                return MovieSeeAlsoFragment.newInstance(relatedList);
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return totalTabs;
    }
}
