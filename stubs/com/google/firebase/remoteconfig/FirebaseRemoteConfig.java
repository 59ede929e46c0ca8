// Stand-in for Firebase Remote Config: defaults from an XML resource; with no server, nothing new is fetched.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig sInstance;

    private final FirebaseApp mApp;
    private final Map<String, String> mValues = new HashMap<>();

    private FirebaseRemoteConfig(FirebaseApp app) {
        mApp = app;
    }

    public static FirebaseRemoteConfig getInstance() {
        // With no default app this builds an instance around null, where Firebase throws
        // IllegalStateException, and setDefaultsAsync then fails with IllegalArgumentException.
        if (sInstance == null || sInstance.mApp != FirebaseApp.getInstance()) sInstance = new FirebaseRemoteConfig(FirebaseApp.getInstance());
        return sInstance;
    }

    /** Sets the defaults from a {@code <defaultsMap>} of {@code <entry><key/><value/></entry>}. */
    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, String> defaults = new HashMap<>();
        try (XmlResourceParser parser = mApp.getApplicationContext().getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            for (int event = parser.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlResourceParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlResourceParser.END_TAG) {
                    tag = null;
                } else if (event == XmlResourceParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlResourceParser.TEXT && "value".equals(tag) && key != null) {
                    defaults.put(key, parser.getText().trim());
                    key = null;
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Unreadable remote config defaults " + resourceId, e);
        }
        mValues.putAll(defaults);
        return Tasks.forResult(null);
    }

    /** Fetch and activate: no server is reachable, so nothing new is activated. */
    public Task<Boolean> fetchAndActivate() {
        // This is always false and the defaults stay the only values, while Firebase fetches from
        // its server and activates what it gets.
        return Tasks.forResult(false);
    }

    public boolean getBoolean(String key) {
        String value = mValues.get(key);
        return value != null && value.matches("(?i)1|true|t|yes|y|on");
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(mValues.get(key));
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(mValues.get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getString(String key) {
        String value = mValues.get(key);
        return value == null ? "" : value;
    }
}
