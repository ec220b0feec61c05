// Stand-in for Firebase's start-up ContentProvider: declared in the manifest, it is created when
// the application starts and keeps the application context for the Firebase stand-ins (Remote
// Config reads its defaults XML through it). It serves no data. Where providers are created only
// on first use (Robolectric creates a manifest provider only when it is first acquired), the
// context is taken from the running application instead.
package com.google.firebase.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class FirebaseInitProvider extends ContentProvider {
    private static volatile Context appContext;

    /**
     * The application context: the one kept by onCreate, else the running application's, else
     * null.
     */
    public static Context getAppContext() {
        Context context = appContext;
        if (context == null) {
            context = runningApplication();
        }
        return context;
    }

    private static Context runningApplication() {
        try {
            Object application = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return application instanceof Context ? (Context) application : null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        if (context != null) {
            appContext = context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
