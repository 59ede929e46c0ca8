// Stand-in for the GDPR consent SDK: no consent platform is served here; it keeps what the start hands it and logs the call.
package org.cocos2dx.cpp.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;

public class GdprSdk {
    private static final String TAG = "GdprSdk";
    @SuppressLint("StaticFieldLeak")
    private static Activity mActivity;
    private static boolean mIsDebug;

    public static void init(Activity activity, boolean isDebug) {
        mActivity = activity;
        mIsDebug = isDebug;
        Log.i(TAG, "init isDebug:" + isDebug);
    }
}
