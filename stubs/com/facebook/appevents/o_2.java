// Stand-in for the Facebook SDK's AppEventsLogger: writes each app event to the Android log.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class o_2 {
    private static final String TAG = "AppEvents";

    private o_2() {}

    public static o_2 d(Context context) {
        return new o_2();
    }

    public void b(String eventName) {
        Log.i(TAG, "Logging app event: " + eventName);
    }
}
