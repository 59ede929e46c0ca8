// Stand-in for Firebase Analytics: keeps user properties and writes each logged event to the Android log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics sInstance;

    private final Map<String, String> mUserProperties = new HashMap<>();

    public static FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) sInstance = new FirebaseAnalytics();
        return sInstance;
    }

    /** Logs an event with its parameters. */
    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "Logging event: " + name + " " + (params == null ? "{}" : bundleText(params)));
    }

    /** Clears the analytics data of this app: the user properties. */
    public void resetAnalyticsData() {
        mUserProperties.clear();
        Log.i(TAG, "Analytics data reset");
    }

    /** Sets a user property. */
    public void setUserProperty(String name, String value) {
        mUserProperties.put(name, value);
        Log.i(TAG, "Setting user property: " + name + "=" + value);
    }

    private static String bundleText(Bundle params) {
        StringBuilder text = new StringBuilder("{");
        for (String key : params.keySet()) {
            if (text.length() > 1) text.append(", ");
            text.append(key).append('=').append(params.get(key));
        }
        return text.append('}').toString();
    }
}
