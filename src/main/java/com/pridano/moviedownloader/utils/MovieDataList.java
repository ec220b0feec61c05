/*
 * Fetches movie lists and single movie entries from a JSON web service with Volley, turns each
 * reply into MovieData objects and hands results back through ServiceResponse callbacks that the
 * passed Context must implement. Every request goes onto one static queue shared by all instances,
 * and a failed or unreadable reply ends in loadError. A movie lookup runs in two stages:
 * getMovieData parses the entry, then getRelatedList issues one request per genre and delivers the
 * movie together with a shuffled list of related movies through relatedList. The list parsers keep
 * only entries whose images object has exactly three keys.
 */
package com.pridano.moviedownloader.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.pridano.moviedownloader.firebaseandadsutils.GetData;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieDataList {

    /**
     * Holds only the request built most recently; each call replaces it, while the queue keeps
     * earlier requests running.
     */
    private StringRequest MyStringRequest;
    private static RequestQueue MyRequestQueue;
    /**
     * The same object as context, seen through the callback interface; every result of every
     * method is delivered to it.
     */
    private ServiceResponse serviceResponse;
    /**
     * Kept for getRelatedList, which builds a separate queue for each related lookup.
     */
    private Context context;

    public MovieDataList(Context context) {
        this.context = context;
        // Throws ClassCastException here if the context does not implement ServiceResponse, so a
        // caller finds out at construction rather than at the first reply.
        serviceResponse = (ServiceResponse) context;
        // One request queue, made once on the application context, serves every call, so its
        // dispatcher threads are started only once.
        if (MyRequestQueue == null)
            MyRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Requests the movies endpoint and reports only how many elements its JSON array holds, not
     * their contents.
     */
    public void getPageList() {
        String URL = GetData.URL + "movies";
        MyStringRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray MyJSONArray = new JSONArray(response);
                    // A reply array of 40 elements, for example, results in pageList(40); a reply
                    // that is not a JSON array goes to loadError instead.
                    serviceResponse.pageList(MyJSONArray.length());
                } catch (JSONException e) {
                    e.printStackTrace();
                    serviceResponse.loadError();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                serviceResponse.loadError();
            }
        }) {
        };

        MyRequestQueue.add(MyStringRequest);
    }

    public void getPageDataList(int loadingpos) {
        // The page argument is zero-based and the service's page number is one-based, so
        // loadingpos 0 requests "movies/1" and loadingpos 4 requests "movies/5".
        String URL = GetData.URL + "movies/" + (loadingpos + 1);
        final ArrayList<MovieData> pageDataList = new ArrayList<>();

        MyStringRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray mainJsonArray = new JSONArray(response);

                    for (int i = 0; i < mainJsonArray.length(); i++) {
                        JSONObject object = mainJsonArray.getJSONObject(i);
                        // A missing images or rating object throws and fails the whole page. The
                        // three-key test checks only the count, so three keys under other names
                        // still throw at the getString calls.
                        JSONObject images = object.getJSONObject("images");
                        // only entries that carry all three images are kept
                        if (images.length() == 3) {
                            JSONObject rating = object.getJSONObject("rating");
                            MovieData movieData = new MovieData(object.getString("_id"),
                                    object.getString("imdb_id"),
                                    object.getString("title"),
                                    object.getString("year"),
                                    object.getString("synopsis"),
                                    object.getInt("runtime"),
                                    object.getLong("released"),
                                    object.getString("trailer"),
                                    object.getString("certification"),
                                    object.getJSONObject("torrents"),
                                    object.getJSONArray("genres"),
                                    images.getString("poster"),
                                    images.getString("fanart"),
                                    images.getString("banner"),
                                    rating.getInt("percentage"),
                                    rating.getInt("watching"),
                                    rating.getInt("votes"),
                                    rating.getInt("loved"),
                                    rating.getInt("hated"));
                            pageDataList.add(movieData);
                        }
                    }
                    // This callback fires even when every entry was filtered out, giving an empty
                    // list. One malformed entry throws out of the loop, and then loadError is
                    // called instead for the whole page.
                    serviceResponse.pageData(pageDataList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    serviceResponse.loadError();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                serviceResponse.loadError();
            }
        }) {
        };

        MyRequestQueue.add(MyStringRequest);
    }

    public void getSearchList(int loadingpos, String sortType, String genre, String text) {
        // Sort, genre and keywords are appended to the query exactly as passed; loadingpos 2 with
        // sort "year" requests page 3, as in "movies/3?sort=year&genre=...&keywords=...".
        String URL = GetData.URL + "movies/" + (loadingpos + 1) + "?sort=" + sortType + "&genre=" + genre + "&keywords=" + text;
        final ArrayList<MovieData> pageDataList = new ArrayList<>();

        MyStringRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray mainJsonArray = new JSONArray(response);

                    for (int i = 0; i < mainJsonArray.length(); i++) {
                        JSONObject object = mainJsonArray.getJSONObject(i);
                        JSONObject images = object.getJSONObject("images");
                        if (images.length() == 3) {
                            JSONObject rating = object.getJSONObject("rating");
                            MovieData movieData = new MovieData(object.getString("_id"),
                                    object.getString("imdb_id"),
                                    object.getString("title"),
                                    object.getString("year"),
                                    object.getString("synopsis"),
                                    object.getInt("runtime"),
                                    object.getLong("released"),
                                    object.getString("trailer"),
                                    object.getString("certification"),
                                    object.getJSONObject("torrents"),
                                    object.getJSONArray("genres"),
                                    images.getString("poster"),
                                    images.getString("fanart"),
                                    images.getString("banner"),
                                    rating.getInt("percentage"),
                                    rating.getInt("watching"),
                                    rating.getInt("votes"),
                                    rating.getInt("loved"),
                                    rating.getInt("hated"));
                            pageDataList.add(movieData);
                        }
                    }
                    // The same rule applies here: an empty list is still delivered, but a parse
                    // failure calls loadError.
                    serviceResponse.searchList(pageDataList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    serviceResponse.loadError();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                serviceResponse.loadError();
            }
        }) {
        };

        MyRequestQueue.add(MyStringRequest);
    }

    public void getMovieData(String id) {
        // The id is appended to the path as given, with no check that it is empty or valid.
        String URL = GetData.URL + "movie/" + id;

        MyStringRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Unlike the list calls, this entry isn't filtered by image count. A missing
                    // poster, fanart or banner key throws, and loadError is called.
                    JSONObject object = new JSONObject(response);
                    JSONObject images = object.getJSONObject("images");
                    JSONObject rating = object.getJSONObject("rating");
                    JSONArray genres = object.getJSONArray("genres");
                    // Genre names as plain strings, used only to build one related-movies URL per
                    // genre.
                    final ArrayList<String> genreList = new ArrayList<>();
                    for (int i = 0; i < genres.length(); i++)
                        genreList.add(genres.getString(i));

                    MovieData movieData = new MovieData(object.getString("_id"),
                            object.getString("imdb_id"),
                            object.getString("title"),
                            object.getString("year"),
                            object.getString("synopsis"),
                            object.getInt("runtime"),
                            object.getLong("released"),
                            object.getString("trailer"),
                            object.getString("certification"),
                            object.getJSONObject("torrents"),
                            object.getJSONArray("genres"),
                            images.getString("poster"),
                            images.getString("fanart"),
                            images.getString("banner"),
                            rating.getInt("percentage"),
                            rating.getInt("watching"),
                            rating.getInt("votes"),
                            rating.getInt("loved"),
                            rating.getInt("hated"));
                    // On success this method makes no callback of its own; the parsed movie
                    // reaches the caller only through relatedList, after the related lookups
                    // finish.
                    getRelatedList(genreList, movieData);
                } catch (JSONException e) {
                    e.printStackTrace();
                    serviceResponse.loadError();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                serviceResponse.loadError();
            }
        }) {
        };

        MyRequestQueue.add(MyStringRequest);
    }

    /**
     * Gathers movies from every genre of the given movie into one list and delivers it together
     * with that movie once each genre request has finished.
     */
    private void getRelatedList(final ArrayList<String> genre, final MovieData movieData) {
        // Each genre name is appended to this URL to form its own request, so genres ["Action",
        // "Drama"] give two requests for page 1 of trending movies.
        String mainURL = GetData.URL + "movies/1?sort=trending&order=1&genre=";
        final ArrayList<MovieData> movieDataList = new ArrayList<>();
        final ArrayList<StringRequest> RequestList;
        // A movie without genres has nothing to look up, so it is delivered at once.
        if (genre.isEmpty()) {
            serviceResponse.relatedList(movieData, movieDataList);
            return;
        }

        // The lookups get a queue of their own, so its finished listener counts only them. It is
        // stopped after the delivery.
        final RequestQueue relatedQueue = Volley.newRequestQueue(context);
        // One request per genre, in the same order as the genre list.
        RequestList = new ArrayList<>();

        for (int i = 0; i < genre.size(); i++) {
            // Each listener appends to the shared movieDataList. A movie listed under two of the
            // genres is added once per genre, because nothing removes duplicates.
            RequestList.add(new StringRequest(Request.Method.GET, mainURL + genre.get(i), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONArray mainJsonArray = new JSONArray(response);

                        for (int i = 0; i < mainJsonArray.length(); i++) {
                            JSONObject object = mainJsonArray.getJSONObject(i);
                            JSONObject images = object.getJSONObject("images");
                            if (images.length() == 3) {
                                JSONObject rating = object.getJSONObject("rating");
                                // This local shadows the parameter of the same name; the movie
                                // delivered in onRequestFinished is the parameter, not the entries
                                // built here.
                                MovieData movieData = new MovieData(object.getString("_id"),
                                        object.getString("imdb_id"),
                                        object.getString("title"),
                                        object.getString("year"),
                                        object.getString("synopsis"),
                                        object.getInt("runtime"),
                                        object.getLong("released"),
                                        object.getString("trailer"),
                                        object.getString("certification"),
                                        object.getJSONObject("torrents"),
                                        object.getJSONArray("genres"),
                                        images.getString("poster"),
                                        images.getString("fanart"),
                                        images.getString("banner"),
                                        rating.getInt("percentage"),
                                        rating.getInt("watching"),
                                        rating.getInt("votes"),
                                        rating.getInt("loved"),
                                        rating.getInt("hated"));
                                movieDataList.add(movieData);
                            }
                        }
                    } catch (JSONException e) {
                        // Entries parsed before a malformed one have already been added and stay
                        // in the list; only the rest of this genre's reply is lost.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                // A failed genre request adds nothing and raises no error callback; the combined
                // list is still delivered once every request has finished.
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {
            });
            // Added as soon as it is built, so requests may already be running before the finished
            // listener below is registered.
            relatedQueue.add(RequestList.get(i));
        }

        // deliver the combined list once a request per genre has finished
        relatedQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener() {
            // The counter belongs to this lookup, so two lookups never add to the same count.
            private int finishedRequests = 0;

            @Override
            public void onRequestFinished(Request request) {
                // Reaches genre.size() after the last request finishes, whether that request
                // succeeded or failed; with three genres the third finish triggers delivery.
                finishedRequests++;
                // A genre request that fails or doesn't parse still finishes, so it counts too,
                // and the list can come back short or empty.
                if (finishedRequests == genre.size()) {
                    // Mixes entries from different genres, which would otherwise arrive grouped in
                    // reply order; three genres yielding 50 kept entries each give 150 entries in
                    // random order.
                    Collections.shuffle(movieDataList);
                    serviceResponse.relatedList(movieData, movieDataList);
                    // Stops this lookup's own queue after delivery; every getMovieData call on a
                    // movie with genres builds a new one.
                    relatedQueue.stop();
                }
            }
        });
    }

    /**
     * Implemented by the Context passed to the constructor; each method receives the outcome of
     * one kind of request.
     */
    public interface ServiceResponse {

        /**
         * size is the element count of the movies reply array.
         */
        void pageList(int size);

        /**
         * Movies on one page after the three-image filter; may be empty.
         */
        void pageData(ArrayList<MovieData> pageDataList);

        /**
         * The movie requested by getMovieData, plus related movies in shuffled order, possibly
         * with duplicates, or an empty list when the movie has no genres.
         */
        void relatedList(MovieData movieData, ArrayList<MovieData> movieDataList);

        /**
         * Filtered matches for one search page; may be empty.
         */
        void searchList(ArrayList<MovieData> pageDataList);

        /** A list, search or movie request failed or its reply could not be read. */
        void loadError();
    }

}
