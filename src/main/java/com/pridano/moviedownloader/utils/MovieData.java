/*
 * Holds one movie's details, built from JSON fields that have already been extracted, and converts
 * several of them on the way in: torrent links by resolution, genres, the release timestamp, the
 * trailer link and the score. The package-private constructor does all the parsing, and after that
 * the object only offers getters. The inner Torrents class is a plain holder for one link. Being
 * Serializable lets instances and their torrent lists travel in fragment argument Bundles.
 */
package com.pridano.moviedownloader.utils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieData implements Serializable {

    private String _id;
    private String imdb_id;
    private String title;
    private String year;
    private String synopsis;
    private int runtime;
    /**
     * Formatted release date text rather than the raw timestamp.
     */
    private String released;
    private String trailer;
    private String certification;
    /**
     * Ordered 480, 720, 1080 and holding only the resolutions present in the JSON; empty when
     * there are none or torrentsJson is null.
     */
    private ArrayList<Torrents> torrents;
    private ArrayList<String> genres;
    private String images_poster;
    private String images_fanart;
    private String images_banner;
    private float rating_percentage;
    private int rating_watching;
    private int rating_votes;
    private int rating_loved;
    private int rating_hated;
    private static int count=0;

    /**
     * released is a Unix time in seconds and score an integer rating; either JSON argument may be
     * null or empty.
     */
    MovieData(String _id, String imdb_id, String title, String year, String synopsis, int runtime, long released, String trailer, String certification,
              JSONObject torrentsJson, JSONArray genresJSON, String images_poster, String images_fanart, String images_banner, int score,
              int rating_watching, int rating_votes, int rating_loved, int rating_hated) {

        ArrayList<Torrents> tempTorrents = new ArrayList<>();
        ArrayList<String> tempGenre = new ArrayList<>();
        if (torrentsJson!=null) {
            try{
                // Only the object under the first key of torrentsJson is read; any further keys
                // are ignored. An empty torrentsJson gives no links.
                JSONObject langObj = torrentsJson.length() == 0 ? new JSONObject() : torrentsJson.getJSONObject(torrentsJson.keys().next());
                // Each resolution needs provider, filesize, seed and url. A missing one throws
                // JSONException, which stops parsing at that entry and keeps the torrents already
                // added. peer is optional, and optInt gives 0 when it is absent.
                if (langObj.has("480p")){
                    // The name drops the p suffix, and the overview fragment adds it back when
                    // labelling rows.
                    String name="480", provider=langObj.getJSONObject("480p").getString("provider"), filesize=langObj.getJSONObject("480p").getString("filesize");
                    int peers=langObj.getJSONObject("480p").optInt("peer");
                    int seeds=langObj.getJSONObject("480p").getInt("seed");
                    String url=langObj.getJSONObject("480p").getString("url");
                    tempTorrents.add(new Torrents(name,provider,filesize,peers,seeds,url));
                }
                if (langObj.has("720p")){
                    String name="720", provider=langObj.getJSONObject("720p").getString("provider"), filesize=langObj.getJSONObject("720p").getString("filesize");
                    int peers=langObj.getJSONObject("720p").optInt("peer");
                    int seeds=langObj.getJSONObject("720p").getInt("seed");
                    String url=langObj.getJSONObject("720p").getString("url");
                    tempTorrents.add(new Torrents(name,provider,filesize,peers,seeds,url));
                }
                if (langObj.has("1080p")){
                    String name="1080", provider=langObj.getJSONObject("1080p").getString("provider"), filesize=langObj.getJSONObject("1080p").getString("filesize");
                    int peers=langObj.getJSONObject("1080p").optInt("peer");
                    int seeds=langObj.getJSONObject("1080p").getInt("seed");
                    String url=langObj.getJSONObject("1080p").getString("url");
                    tempTorrents.add(new Torrents(name,provider,filesize,peers,seeds,url));
                }

                // Genres are read inside the same null check and try block, so they stay empty
                // when torrentsJson is null or an earlier torrent entry throws.
                for (int i=0;i<genresJSON.length();i++)
                    tempGenre.add(genresJSON.getString(i));
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

        //Date
        Date date = new Date(released * 1000);
        // released is multiplied by 1000 above because Date takes milliseconds. The pattern gives
        // a two-digit day, a short month name and a four-digit year, using the default locale and
        // time zone.
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy");

        //Trailer
        String trailerTemp = null;
        // The literal text "null" means there is no trailer. Otherwise only the part between the
        // first and second '=' is kept, so "watch?v=abc" gives "abc"; a link without '=' gives no
        // trailer.
        if (trailer.equals("null"))
            trailerTemp = null;
        else {
            String[] temp = trailer.split("=");
            trailerTemp = temp.length > 1 ? temp[1] : null;
        }

        this._id = _id;
        this.imdb_id = imdb_id;
        this.title = title;
        this.year = year;
        this.synopsis = synopsis;
        this.runtime = runtime;
        this.released = format.format(date);
        this.trailer = trailerTemp;
        this.certification = certification;
        torrents = tempTorrents;
        genres = tempGenre;
        this.images_poster = images_poster;
        this.images_fanart = images_fanart;
        this.images_banner = images_banner;
        // The cast comes before the division so the fraction is kept: 85 becomes 8.5 rather than
        // 8.
        this.rating_percentage = (float) score / 10;
        this.rating_watching = rating_watching;
        this.rating_votes = rating_votes;
        this.rating_loved = rating_loved;
        this.rating_hated = rating_hated;
    }

    /**
     * Inner, non-static class, so each instance keeps a reference to its MovieData. name holds the
     * resolution number without the p, for example 720.
     */
    public class Torrents implements Serializable {
        String name;
        String provider;
        String filesize;
        int peers;
        int seeds;
        String url;

        Torrents(String name, String provider, String filesize, int peers, int seeds, String url) {
            this.name = name;
            this.provider = provider;
            this.filesize = filesize;
            this.peers = peers;
            this.seeds = seeds;
            this.url = url;
        }

        public String getName() {
            return name;
        }

        public String getProvider() {
            return provider;
        }

        public String getFilesize() {
            return filesize;
        }

        public int getPeers() {
            return peers;
        }

        public int getSeeds() {
            return seeds;
        }

        public String getUrl() {
            return url;
        }
    }

    public String getId() {
        return _id;
    }

    public String getImdb_id() {
        return imdb_id;
    }

    public String getImages_fanart() {
        return images_fanart;
    }

    public String getImages_poster() {
        return images_poster;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public String getTitle() {
        return title;
    }

    public String getYear() {
        return year;
    }

    public int getRuntime() {
        return runtime;
    }

    public String getReleased() {
        return released;
    }

    public String getTrailer() {
        return trailer;
    }

    public String getCertification() {
        return certification;
    }

    /**
     * Returns the internal list itself, so a caller that changes it changes this movie's torrents.
     */
    public ArrayList<Torrents> getTorrents() {
        return torrents;
    }

    /**
     * Returns the internal list itself; the overview fragment builds its genre text from this
     * list's toString.
     */
    public ArrayList<String> getGenres() {
        return genres;
    }

    public int getRating_hated() {
        return rating_hated;
    }

    public float getRating_percentage() {
        return rating_percentage;
    }

    public int getRating_loved() {
        return rating_loved;
    }

    public int getRating_votes() {
        return rating_votes;
    }

    public int getRating_watching() {
        return rating_watching;
    }

    public String getImages_banner() {
        return images_banner;
    }

}
