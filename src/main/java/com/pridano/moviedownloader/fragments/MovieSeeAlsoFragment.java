/*
 * Shows up to nine related movies in a three-column grid. newInstance stores the list in the
 * arguments, onCreate reads it back and trims it, and onCreateView hands the trimmed list to a
 * SeriesGridAdapter inside a RecyclerView.
 */
package com.pridano.moviedownloader.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridano.moviedownloader.R;
import com.pridano.moviedownloader.adapters.GridSpacingItemDecoration;
import com.pridano.moviedownloader.adapters.SeriesGridAdapter;
import com.pridano.moviedownloader.utils.MovieData;

import java.util.ArrayList;

public class MovieSeeAlsoFragment extends Fragment {
    private ArrayList<MovieData> relatedList;
    private RecyclerView rvSeeAlso;
    private GridLayoutManager layoutManager;

    public MovieSeeAlsoFragment() {
    }

    public static MovieSeeAlsoFragment newInstance(ArrayList<MovieData> relatedList) {
        MovieSeeAlsoFragment fragment = new MovieSeeAlsoFragment();
        Bundle args = new Bundle();
        args.putSerializable("relatedList", relatedList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Unchecked cast of the Serializable read back under the same key newInstance used.
            relatedList = (ArrayList<MovieData>) getArguments().getSerializable("relatedList");
            // Keeps only the first nine entries, three full rows of three. The copy is needed
            // because subList is a view backed by the original list. A null list or one of nine or
            // fewer is left as is.
            if (relatedList!=null && relatedList.size()>9)
                relatedList=new ArrayList<>(relatedList.subList(0,9));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_movie_see_also, container, false);
        rvSeeAlso = v.findViewById(R.id.rvSeeAlso);
        // The span count of 3 matches the 3 passed to GridSpacingItemDecoration below.
        layoutManager = new GridLayoutManager(getContext(), 3);
        rvSeeAlso.setLayoutManager(layoutManager);
        rvSeeAlso.setItemAnimator(new DefaultItemAnimator());
        rvSeeAlso.addItemDecoration(new GridSpacingItemDecoration(3, 5, false));
        rvSeeAlso.setAdapter(new SeriesGridAdapter(getContext(), relatedList, 2));
        return v;
    }

}
