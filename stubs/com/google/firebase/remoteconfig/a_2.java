// Stand-in for Firebase Remote Config: defaults from an XML resource; with no server, nothing new is fetched.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

import l6.e_2;

public class a_2 {
    private static a_2 sInstance;

    private final e_2 mApp;
    private final Map<String, String> mValues = new HashMap<>();

    private a_2(e_2 app) {
        mApp = app;
    }

    public static a_2 k() {
        if (sInstance == null || sInstance.mApp != e_2.defaultApp()) sInstance = new a_2(e_2.defaultApp());
        return sInstance;
    }

    /** Sets the defaults from a {@code <defaultsMap>} of {@code <entry><key/><value/></entry>}. */
    public void v(int resourceId) {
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
    }

    /** Fetch and activate: no server is reachable, so nothing new is activated. */
    public Task<Boolean> h() {
        return Tasks.forResult(false);
    }

    public boolean i(String key) {
        String value = mValues.get(key);
        return value != null && value.matches("(?i)1|true|t|yes|y|on");
    }

    public double j(String key) {
        try {
            return Double.parseDouble(mValues.get(key));
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }

    public long m(String key) {
        try {
            return Long.parseLong(mValues.get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String n(String key) {
        String value = mValues.get(key);
        return value == null ? "" : value;
    }
}
