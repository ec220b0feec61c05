/*
 * Loads app configuration from Firebase Remote Config and exposes it through static fields that
 * AdsManager and other screens read later. The two-argument constructor, run from a splash
 * activity implementing SplashInterface, starts the fetch. On success it either signals
 * maintenance, or parses the config JSON and the more-apps list, sets interstitial pacing, and
 * compares version codes to choose between an update prompt and a normal start. The one-argument
 * constructor only reads what an earlier fetch stored, so its check methods return false until
 * that fetch has succeeded. A failed fetch calls no splash callback.
 */
package com.pridano.moviedownloader.firebaseandadsutils;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.pridano.moviedownloader.R;
import com.pridano.moviedownloader.adapters.MoreAppsAdapter;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetData {

    private Context context;
    /**
     * These fields are static so that every GetData and AdsManager instance sees the last fetched
     * values. The string fields start as "NONE" before any fetch.
     */
    public static String URL;
    public static JSONArray MORE_APPS_ARRAY;
    public static JSONObject APP_CONFIG_JSON = null;
    public static String APP_CONFIG = "NONE";
    public static String MORE_APPS = "NONE";
    FirebaseRemoteConfig mFirebaseRemoteConfig;
    FirebaseRemoteConfigSettings configSettings;
    private SplashInterface splashInterface;
    private int versionCode;

    public GetData(Context context, int versionCode) {
        this.context = context;
        this.versionCode = versionCode;
        // The cast throws ClassCastException unless the context implements SplashInterface.
        splashInterface = (SplashInterface) context;
        getRemoteConfig();
    }

    public GetData(Context context) {
        this.context = context;
    }

    private void getRemoteConfig(){
        mFirebaseRemoteConfig= FirebaseRemoteConfig.getInstance();
        configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(1L)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // The bundled defaults apply until fetched values are activated.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // The listener is scoped to the activity, so it is removed if that activity stops before
        // the fetch completes.
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener((Activity) context, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                if (task.isSuccessful()) {
                    APP_CONFIG = mFirebaseRemoteConfig.getString("APP_CONFIG");
                    MORE_APPS = mFirebaseRemoteConfig.getString("MORE_APPS");
                    URL = mFirebaseRemoteConfig.getString("URL");

                    // A value of "0" for either JSON key, or a MAINTENANCE value of "1", clears
                    // the stored config. This disables every ad check and shows the maintenance
                    // dialog instead of starting the app.
                    if(APP_CONFIG.equals("0") || MORE_APPS.equals("0") || mFirebaseRemoteConfig.getString("MAINTENANCE").equals("1")){
                        APP_CONFIG_JSON = null;
                        MORE_APPS_ARRAY = null;
                        splashInterface.handleShowMaintenanceDialog();

                    }else {
                        try {
                            APP_CONFIG_JSON = new JSONObject(APP_CONFIG);
                            MORE_APPS_ARRAY = new JSONArray(MORE_APPS);

                            // Sets how many missed interstitial shows must pass before the next
                            // load; AdsManager.clickCount counts toward it.
                            AdsManager.maxClickCount = APP_CONFIG_JSON.getJSONObject("ads").getJSONObject("fb_interstitial").getInt("click_count");

                            // Any mismatch, whether older or newer, triggers the update dialog.
                            if(versionCode != APP_CONFIG_JSON.getInt("version_code")){
                                splashInterface.handleShowUpdateDialog();
                            }else {
                                splashInterface.handleStartApp();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Malformed config still lets the app start. Fields assigned before
                            // the failing step keep their new values, and the rest keep their
                            // previous ones.
                            splashInterface.handleStartApp();
                        }
                    }

                }
            }
        });
    }

    public ArrayList<MoreAppsAdapter> getMoreAppsData(){
        ArrayList<MoreAppsAdapter> list = new ArrayList<>();
        // This needs a successful fetch first. Entries missing name, package or logo are logged
        // and skipped, so the list can be shorter than the array.
        for(int x = 0; x < MORE_APPS_ARRAY.length(); ++x) {
            try {
                list.add(new MoreAppsAdapter(MORE_APPS_ARRAY.getJSONObject(x).getString("name"), MORE_APPS_ARRAY.getJSONObject(x).getString("package"), MORE_APPS_ARRAY.getJSONObject(x).getString("logo")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Each check method returns false when there is no config, compares a status string with "1",
     * and throws JSONException if the expected objects are missing.
     */
    public boolean checkAds() throws JSONException {
        if(APP_CONFIG_JSON == null){
            return false;
        }
        return APP_CONFIG_JSON.getJSONObject("ads").getString("ads_status").equals("1");
    }

    public boolean checkBanner() throws JSONException {
        if(APP_CONFIG_JSON == null){
            return false;
        }
        return APP_CONFIG_JSON.getJSONObject("ads").getJSONObject("fb_banner").getString("status").equals("1");
    }

    public boolean checkInterstitial() throws JSONException {
        if(APP_CONFIG_JSON == null){
            return false;
        }
        // Loads are paced here. Only when the shared count equals the configured maximum is the
        // count reset and the status consulted; every other call returns false and leaves the
        // count unchanged.
        if(AdsManager.maxClickCount == AdsManager.clickCount) {
            AdsManager.clickCount = 0;
            return APP_CONFIG_JSON.getJSONObject("ads").getJSONObject("fb_interstitial").getString("status").equals("1");
        }else {
            return false;
        }
    }

    public boolean checkNative() throws JSONException {
        if(APP_CONFIG_JSON == null){
            return false;
        }
        return APP_CONFIG_JSON.getJSONObject("ads").getJSONObject("fb_native").getString("status").equals("1");
    }

    public String getBannerId() throws JSONException {
        ArrayList<String> arrayList = new ArrayList<>();
        try {
            JSONArray jsonArray = APP_CONFIG_JSON.getJSONObject("ads").getJSONObject("fb_banner").getJSONArray("id");
            for(int i=0;i<jsonArray.length();i++){
                arrayList.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Picks one configured id at random. An empty or unreadable id list leaves arrayList
        // empty and throws JSONException, which the callers catch, so no ad loads.
        if (arrayList.isEmpty()) throw new JSONException("no fb_banner id");
        return arrayList.get((new Random()).nextInt(arrayList.size()));
    }
    /**
     * Uses the same random pick as getBannerId, over the fb_interstitial ids.
     */
    public String getInterstitialId() throws JSONException {
        ArrayList<String> arrayList = new ArrayList<>();
        try {
            JSONArray jsonArray = APP_CONFIG_JSON.getJSONObject("ads").getJSONObject("fb_interstitial").getJSONArray("id");
            for(int i=0;i<jsonArray.length();i++){
                arrayList.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (arrayList.isEmpty()) throw new JSONException("no fb_interstitial id");
        return arrayList.get((new Random()).nextInt(arrayList.size()));
    }
    /**
     * Uses the same random pick as getBannerId, over the fb_native ids.
     */
    public String getNativeId() throws JSONException {
        ArrayList<String> arrayList = new ArrayList<>();
        try {
            JSONArray jsonArray = APP_CONFIG_JSON.getJSONObject("ads").getJSONObject("fb_native").getJSONArray("id");
            for(int i=0;i<jsonArray.length();i++){
                arrayList.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (arrayList.isEmpty()) throw new JSONException("no fb_native id");
        return arrayList.get((new Random()).nextInt(arrayList.size()));
    }

    /**
     * These are the callbacks the splash activity implements; exactly one runs per successful
     * fetch.
     */
    public interface SplashInterface{
        void handleShowUpdateDialog();
        void handleShowMaintenanceDialog();
        void handleStartApp();
    }
}
