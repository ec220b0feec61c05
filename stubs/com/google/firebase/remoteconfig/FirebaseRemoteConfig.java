// Stand-in for Firebase Remote Config: defaults come from an XML resource, and fetchAndActivate()
// reads the values from a source named on this machine instead of Google's server: the system
// property "remoteconfig.source", else the environment variable REMOTECONFIG_SOURCE, holding a
// URL (file: or a local http: address) whose body is a JSON object of string values. With no
// source, or one that cannot be read, the fetch fails as it would with no network.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.provider.FirebaseInitProvider;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FirebaseRemoteConfig {
    private static final String SOURCE_PROPERTY = "remoteconfig.source";
    private static final String SOURCE_ENV = "REMOTECONFIG_SOURCE";

    private static FirebaseRemoteConfig instance;

    private static final Executor FETCH_EXECUTOR = Executors.newSingleThreadExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "remote-config-fetch");
                    thread.setDaemon(true);
                    return thread;
                }
            });

    private volatile Map<String, String> defaults = Collections.emptyMap();
    private volatile Map<String, String> activated = Collections.emptyMap();

    private FirebaseRemoteConfig() {
    }

    /**
     * No FirebaseApp is needed here, whereas the library's getInstance() throws
     * IllegalStateException when the default FirebaseApp is not initialised.
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** Each fetch reads the source anew, so the minimum fetch interval has nothing to limit. */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** Reads the defaults from an XML resource of entry/key/value elements. */
    public Task<Void> setDefaultsAsync(int xmlResId) {
        Context context = FirebaseInitProvider.getAppContext();
        if (context == null) {
            return Tasks.forException(new IllegalStateException(
                    "FirebaseInitProvider has not been created: no context to read defaults"));
        }
        try {
            defaults = Collections.unmodifiableMap(readDefaults(context, xmlResId));
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /** Fetches on a background thread, activates what was fetched and gives true. */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.call(FETCH_EXECUTOR, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Map<String, String> fetched = fetch(sourceSetting());
                activated = Collections.unmodifiableMap(fetched);
                // This always gives true, even when the fetched values equal the active ones. The
                // library gives false when the fetch activated nothing new.
                return true;
            }
        });
    }

    /** The activated value, else the default, else "". */
    public String getString(String key) {
        String value = activated.get(key);
        if (value == null) {
            value = defaults.get(key);
        }
        return value != null ? value : "";
    }

    private static String sourceSetting() throws IOException {
        String source = System.getProperty(SOURCE_PROPERTY);
        if (source == null || source.trim().isEmpty()) {
            source = System.getenv(SOURCE_ENV);
        }
        if (source == null || source.trim().isEmpty()) {
            throw new IOException("No remote config source: set " + SOURCE_PROPERTY + " or "
                    + SOURCE_ENV);
        }
        return source.trim();
    }

    private static Map<String, String> fetch(String source) throws Exception {
        URLConnection connection = new URL(source).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        StringBuilder body = new StringBuilder();
        InputStream in = connection.getInputStream();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            char[] buffer = new char[4096];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                body.append(buffer, 0, count);
            }
        } finally {
            in.close();
        }
        JSONObject json = new JSONObject(body.toString());
        Map<String, String> values = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            values.put(key, String.valueOf(json.get(key)));
        }
        return values;
    }

    private static Map<String, String> readDefaults(Context context, int xmlResId)
            throws Exception {
        Map<String, String> values = new HashMap<>();
        XmlResourceParser parser = context.getResources().getXml(xmlResId);
        try {
            String element = null;
            String key = null;
            String value = null;
            int event = parser.getEventType();
            while (event != XmlResourceParser.END_DOCUMENT) {
                if (event == XmlResourceParser.START_TAG) {
                    element = parser.getName();
                    if ("entry".equals(element)) {
                        key = null;
                        value = null;
                    }
                } else if (event == XmlResourceParser.TEXT) {
                    if ("key".equals(element)) {
                        key = parser.getText();
                    } else if ("value".equals(element)) {
                        value = parser.getText();
                    }
                } else if (event == XmlResourceParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        values.put(key.trim(), value != null ? value : "");
                    }
                    element = null;
                }
                event = parser.next();
            }
        } finally {
            parser.close();
        }
        return values;
    }
}
