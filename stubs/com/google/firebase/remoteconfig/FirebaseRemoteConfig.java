// Stand-in for Firebase Remote Config's FirebaseRemoteConfig (firebase-config is not served): the
// key-value pairs of one JSON object, read from a server. The server is the system property
// "frapp.remoteconfig" when set, else the document "remote-config" of the content API
// (Config.FRAPP_API_BASE_PATH, e.g. stubs/server/ApiServer.java). fetchAndActivate makes the fetched
// pairs the active ones; the getters answer them, and "", 0 or false for a key that is missing.
package com.google.firebase.remoteconfig;

import ch.selrarex.frapp.config.Config;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FirebaseRemoteConfig {

    private static final Executor FETCHER = Executors.newSingleThreadExecutor();
    private static FirebaseRemoteConfig instance;

    private final FirebaseApp app;
    private long minimumFetchIntervalInSeconds;
    private Map<String, String> fetched;
    private long fetchedAt;
    private volatile Map<String, String> active = new HashMap<>();

    private FirebaseRemoteConfig(FirebaseApp app) {
        this.app = app;
    }

    /** One instance per default FirebaseApp. */
    public static synchronized FirebaseRemoteConfig getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseRemoteConfig(app);
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        minimumFetchIntervalInSeconds = settings.getMinimumFetchIntervalInSeconds();
        return Tasks.forResult(null);
    }

    /**
     * Fetches the pairs (or reuses those fetched less than the minimum interval ago) and activates
     * them. The task fails when the server can't be read; its result tells whether the active
     * pairs changed.
     */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.call(FETCHER, () -> {
            synchronized (this) {
                if (fetched == null || System.currentTimeMillis() - fetchedAt >= minimumFetchIntervalInSeconds * 1000) {
                    fetched = fetch();
                    fetchedAt = System.currentTimeMillis();
                }
                boolean changed = !fetched.equals(active);
                active = fetched;
                return changed;
            }
        });
    }

    private static Map<String, String> fetch() throws IOException, org.json.JSONException {
        String url = System.getProperty("frapp.remoteconfig", Config.FRAPP_API_BASE_PATH + "remote-config");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("remote config: HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                JSONObject json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                Map<String, String> values = new HashMap<>();
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if (!json.isNull(key)) {
                        // Objects come back as their JSON text, numbers and booleans as written.
                        values.put(key, json.get(key).toString());
                    }
                }
                return values;
            }
        } finally {
            connection.disconnect();
        }
    }

    public String getString(String key) {
        String value = active.get(key);
        return value == null ? "" : value;
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean getBoolean(String key) {
        String value = getString(key);
        return value.equalsIgnoreCase("true") || value.equals("1");
    }

    public FirebaseRemoteConfigValue getValue(String key) {
        return new FirebaseRemoteConfigValue(getString(key));
    }
}
