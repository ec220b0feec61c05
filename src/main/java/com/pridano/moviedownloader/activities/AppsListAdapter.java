/*
 * Feeds a GridView of other apps, where each row shows the name and logo of one MoreAppsAdapter
 * entry from the list given at construction. Rows are recycled through a holder kept in the view's
 * tag.
 */
package com.pridano.moviedownloader.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pridano.moviedownloader.R;
import com.pridano.moviedownloader.adapters.MoreAppsAdapter;

import java.util.ArrayList;

class AppsListAdapter extends BaseAdapter {
    Context c;
    ArrayList<MoreAppsAdapter> allappsdata;

    AppsListAdapter(Context c, ArrayList<MoreAppsAdapter> allappsdata) {
        this.c = c;
        this.allappsdata = allappsdata;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses the row handed back by the list when there is one, so the layout is inflated and its
     * views looked up only once per row; on reuse the holder stored with setTag is read back. The
     * name and logo are set on every call, because a recycled row still shows an earlier entry.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View row = view;
        AppsListAdapter.MyViewHolder holder;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.item_more_apps_list, viewGroup, false);
            holder = new AppsListAdapter.MyViewHolder(row);
            row.setTag(holder);
        } else {
            holder = (AppsListAdapter.MyViewHolder) row.getTag();
        }

        holder.appName.setText(allappsdata.get(i).getAppName());
        // DiskCacheStrategy.ALL keeps the logo on disk, so scrolling back to a row does not fetch
        // it again.
        Glide.with(c).load(allappsdata.get(i).getAppLogo()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(holder.appIcon);
        return row;
    }

    @Override
    public int getCount() {
        return allappsdata.size();
    }

    class MyViewHolder {

        TextView appName;
        ImageView appIcon;

        MyViewHolder(View v) {
            appName = v.findViewById(R.id.tvAppName);
            appIcon = v.findViewById(R.id.ivAppLogo);

        }
    }

}
