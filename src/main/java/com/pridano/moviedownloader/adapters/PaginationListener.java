/*
 * Scroll listener for a grid that asks its subclass for the next page once the user reaches the
 * end of the list. The subclass reports loading and last-page state and performs the load itself;
 * onScrolled only decides when to call it.
 */
package com.pridano.moviedownloader.adapters;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PaginationListener extends RecyclerView.OnScrollListener {
    private GridLayoutManager layoutManager;

    public PaginationListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        if(!isLoading() && !isLastPage()){
            // This fires when the last visible item reaches the end of the adapter. For example,
            // with 6 items visible from position 14 and 20 items in total, 14+6 >= 20. A position
            // of -1 means nothing is laid out yet.
            if((visibleItemCount+firstVisibleItemPosition) >= totalItemCount
                    && firstVisibleItemPosition>=0){
                loadMoreItems();
            }
        }
    }

    protected abstract void loadMoreItems();

    public abstract boolean isLoading();

    public abstract boolean isLastPage();
}
