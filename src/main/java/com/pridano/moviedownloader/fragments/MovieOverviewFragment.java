/*
 * Shows one movie's details from a MovieData passed in the fragment arguments, and lets the user
 * toggle it on a watch-later list and pick a torrent link to open or copy. newInstance stores the
 * movie in a Bundle, onCreate reads it back and builds a WishList, and onCreateView fills the
 * views from both. The isAddedWatchLater flag is seeded from WishList.checkWatchLater and decides
 * which drawable the toggle shows and whether a tap removes or adds. The download button builds a
 * dialog with one row per torrent, and each row acts on the torrent at its own index.
 */
package com.pridano.moviedownloader.fragments;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.pridano.moviedownloader.R;
import com.pridano.moviedownloader.utils.MovieData;
import com.pridano.moviedownloader.utils.WishList;

public class MovieOverviewFragment extends Fragment {

    /**
     * Set only from the arguments in onCreate, and onCreateView reads it without a null check, so
     * the fragment must be created through newInstance.
     */
    private MovieData movieData;
    private WishList wishList;
    private ImageView ivWatchLater;
    /**
     * Mirrors whether this movie is on the watch-later list; the click handler flips it after each
     * add or remove, so the next tap does the opposite.
     */
    private boolean isAddedWatchLater = false;

    public MovieOverviewFragment() {
    }

    /**
     * Stores the movie under the key "movieData", the same key onCreate reads back, so it comes
     * back with the arguments when the fragment is re-created.
     */
    public static MovieOverviewFragment newInstance(MovieData movieData) {
        MovieOverviewFragment fragment = new MovieOverviewFragment();
        Bundle args = new Bundle();
        args.putSerializable("movieData", movieData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            movieData = (MovieData) getArguments().getSerializable("movieData");
        }
        // Built once per fragment instance and reused by onCreateView and the toggle handler.
        wishList=new WishList(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The genre text strips the brackets that ArrayList.toString adds, so [Action, Drama]
        // shows as "Action, Drama" and an empty list as an empty string. The rating shows the
        // float from MovieData, for example 8.5.
        View v = inflater.inflate(R.layout.fragment_movie_overview, container, false);
        ((TextView) v.findViewById(R.id.tvMName)).setText(movieData.getTitle());
        ((TextView) v.findViewById(R.id.tvMYear)).setText(movieData.getReleased());
        ((TextView) v.findViewById(R.id.tvMWatchTime)).setText(movieData.getRuntime()+" min");
        ((TextView) v.findViewById(R.id.tvMGenre)).setText(movieData.getGenres().toString().substring(1, movieData.getGenres().toString().length()-1));
        ((TextView) v.findViewById(R.id.tvMRating)).setText(String.valueOf(movieData.getRating_percentage()));
        ((TextView) v.findViewById(R.id.tvMDescription)).setText(String.valueOf(movieData.getSynopsis()));
        ivWatchLater=v.findViewById(R.id.ivWatchLater);

        // The starting icon follows the stored state: ic_remove when the movie is already listed,
        // so a tap removes it, and ic_add otherwise.
        if (wishList.checkWatchLater(movieData.getId())){
            Glide.with(getActivity()).load(R.drawable.ic_remove).into(ivWatchLater);
            isAddedWatchLater=true;
        }
        else
            Glide.with(getActivity()).load(R.drawable.ic_add).into(ivWatchLater);

        ivWatchLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each branch updates the list, then the icon, then the flag, which keeps all
                // three in step.
                if (isAddedWatchLater){
                    wishList.remove(movieData.getId(), movieData.getTitle());
                    Glide.with(getActivity()).load(R.drawable.ic_add).into(ivWatchLater);
                    isAddedWatchLater= false;
                }
                else{
                    wishList.add(movieData);
                    Glide.with(getActivity()).load(R.drawable.ic_remove).into(ivWatchLater);
                    isAddedWatchLater= true;
                }
            }
        });

        v.findViewById(R.id.btnMDownload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap, so rows are never added twice to the same
                // layout.
                final Dialog dialog = new Dialog(getContext());
                dialog.setContentView(R.layout.dialog_episode_download);
                dialog.show();
                ((TextView) dialog.findViewById(R.id.tvDialogTitle)).setText(movieData.getTitle());

                LinearLayout linearLayout = dialog.findViewById(R.id.llDialogTors);
                // Adds one row per torrent in list order. For a first torrent named 720 with size
                // 1.2 GB the label reads "Link 1 - 720p - 1.2 GB", because MovieData stores the
                // name without the p.
                for (int i = 0; i < movieData.getTorrents().size(); i++) {
                    View row = LayoutInflater.from(getContext()).inflate(R.layout.dialog_tor_row, null, false);
                    ((TextView) row.findViewById(R.id.tvDialogTorTitle)).setText("Link " + (i + 1) + " - " + movieData.getTorrents().get(i).getName() + "p - " + movieData.getTorrents().get(i).getFilesize());
                    // Copied to a final local so the anonymous listeners below capture the index
                    // of their own row.
                    final int finalI = i;
                    row.findViewById(R.id.btnDialogDownload).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // ACTION_VIEW on the torrent URL lets an installed app that handles it
                            // open the link; when none does, startActivity throws
                            // ActivityNotFoundException and a toast is shown instead.
                            try{
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(movieData.getTorrents().get(finalI).getUrl()));
                                startActivity(intent);
                            }catch (ActivityNotFoundException e){
                                Toast.makeText(getContext(), "No torrent client installed!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    row.findViewById(R.id.btnDialogCopy).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText("url", movieData.getTorrents().get(finalI).getUrl());
                                // If getSystemService returns null, nothing is copied and no toast
                                // appears; any exception during the copy shows the generic error
                                // toast.
                                if (clipboard != null) {
                                    clipboard.setPrimaryClip(clip);
                                    Toast.makeText(getContext(), "Url copied into clipboard!", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception ignored) {
                                Toast.makeText(getContext(), "Oops! Something went wrong!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    linearLayout.addView(row);
                }
                // Close only dismisses the dialog and leaves the watch-later state untouched.
                dialog.findViewById(R.id.btnDialogClose).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
        return v;
    }
}
