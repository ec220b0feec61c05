/*
 * Stores a movie wish list in the SQLite table `data`, inside a database that SQLiteAssetHelper
 * opens from the app's packaged assets. An Alerter banner is shown after each add or remove. The
 * constructor opens one writable database that every method reuses. Rows hold only the id, IMDb
 * id, title, poster and a scaled rating, so get rebuilds MovieData objects with blank or zero
 * defaults for the remaining fields.
 */
package com.pridano.moviedownloader.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pridano.moviedownloader.R;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;
import com.tapadoo.alerter.Alerter;

import java.util.ArrayList;

public class WishList extends SQLiteAssetHelper {

    private static final String DATABASE_NAME = "moviedata.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Must be an Activity, because add and remove cast it to one for the banner.
     */
    Context context;

    SQLiteDatabase db;

    public WishList(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        db = getWritableDatabase();
    }

    public void add(MovieData movieData) {
        // Bound by position into the five table columns, so their order must match the table; the
        // rating is scaled by ten, as in 72 becoming 720.0.
        Object[] insert = new Object[]{
                movieData.getId(),
                movieData.getImdb_id(),
                movieData.getTitle(),
                movieData.getImages_poster(),
                movieData.getRating_percentage() * 10.0F};
        // No existence check is made first, so adding the same movie twice stores two rows.
        db.execSQL("INSERT INTO `data` VALUES(?,?,?,?,?)", insert);

        Alerter.create((Activity) context)
                .setText(movieData.getTitle() + " added successfully to wish list")
                .setBackgroundColor(R.color.colorPrimary)
                .setIcon(R.drawable.ic_add)
                .show();
    }

    public void remove(String ID, String Title) {
        // Deletes every row with this id, including duplicates from repeated adds.
        db.execSQL("DELETE FROM `data` WHERE id=?", new Object[]{String.valueOf(ID)});
        Alerter.create((Activity) context)
                .setText(Title + " removed successfully from wish list")
                .setBackgroundColor(R.color.colorPrimary)
                .setIcon(R.drawable.ic_remove)
                .show();
    }

    public ArrayList<MovieData> get() {
        ArrayList<MovieData> arr = new ArrayList<>();
        // DISTINCT collapses identical rows left by repeated adds into one entry.
        Cursor cursor = db.rawQuery("SELECT DISTINCT * FROM `data`", null);
        while (cursor.moveToNext()) {
            // Fields not stored in the table get placeholder values; the rating column is read
            // back as an int, so 720.0 becomes 720.
            arr.add(new MovieData(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    "", "", 0, 0, "null", "", null, null,
                    cursor.getString(3), "", "", cursor.getInt(4), 0, 0, 0, 0));
        }
        cursor.close();
        return arr;
    }

    public boolean checkWatchLater(String ID) {
        Cursor cursor = db.rawQuery("SELECT DISTINCT * FROM `data` WHERE id=?", new String[]{String.valueOf(ID)});
        // True when at least one row has this id; a null ID is searched as the text "null".
        boolean found = cursor.getCount() != 0;
        cursor.close();
        return found;
    }
}
