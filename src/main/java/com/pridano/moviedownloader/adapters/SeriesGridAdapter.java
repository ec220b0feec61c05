/*
 * Binds a list of MovieData to grid cells that show a poster and a rating, loading each poster
 * through Glide with a shared placeholder. Taps are routed by activityIndex. A value of 2 opens
 * the detail screen for that movie and closes the current activity. A value of 1 hands the tap
 * back to the hosting HomeActivity (by position) or WishListActivity (by movie id). Any other
 * value does nothing. The context must be an Activity for mode 2 and exactly one of those two
 * classes for mode 1.
 */
package com.pridano.moviedownloader.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pridano.moviedownloader.R;
import com.pridano.moviedownloader.activities.HomeActivity;
import com.pridano.moviedownloader.activities.MovieDetailActivity;
import com.pridano.moviedownloader.activities.WishListActivity;
import com.pridano.moviedownloader.utils.MovieData;

import java.util.ArrayList;

/**
 * Grid of movie posters with their rating; activityIndex decides what a tap does.
 */
public class SeriesGridAdapter extends RecyclerView.Adapter<SeriesGridAdapter.MyViewHolder>  {

    /**
     * The placeholder options are built once so that every bind reuses them. The list is held by
     * reference, not copied, so callers that change it must notify the adapter.
     */
    public SeriesGridAdapter(Context context, ArrayList<MovieData> movieList, int activityIndex) {
        this.context = context;
        this.movieList = movieList;
        this.activityIndex = activityIndex;
        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.placeholder);
    }

    private ArrayList<MovieData> movieList;
    private Context context;
    private int activityIndex = -1;
    private RequestOptions requestOptions;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivImage;
        public TextView tvRatings;
        public ConstraintLayout parentLayout;
        public MyViewHolder(View view) {
            super(view);
            ivImage = view.findViewById(R.id.ivImgWebShow);
            tvRatings = view.findViewById(R.id.tvRatingsWebShow);
            parentLayout = view.findViewById(R.id.home_movie_root);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_movie, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // The value is turned into text with String.valueOf and shown as is, with no unit or
        // formatting added.
        holder.tvRatings.setText(String.valueOf(movieList.get(position).getRating_percentage()));

        Glide.with(context).setDefaultRequestOptions(requestOptions).load(movieList.get(position).getImages_poster()).into(holder.ivImage);
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Mode 2 passes the movie id as the "id" extra and then finishes the current
                // screen, so the cast requires context to be an Activity.
                if(activityIndex == 2){
                    Intent intent = new Intent(context, MovieDetailActivity.class);
                    intent.putExtra("id", movieList.get(position).getId());
                    context.startActivity(intent);
                    ((Activity)context).finish();
                }else if(activityIndex == 1){
                    // This is an exact class comparison, so a subclass of either activity gets no
                    // callback. HomeActivity receives the grid position, while WishListActivity
                    // receives the movie id.
                    if(context.getClass() == HomeActivity.class){
                        ((HomeActivity)context).backFromAdapter(position);
                    }else if(context.getClass() == WishListActivity.class){
                        ((WishListActivity)context).backFromAdapter(movieList.get(position).getId());
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return movieList.size();
    }
}
