package org.cocos2dx.cpp.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;

// No consent platform is served for this build: the start hands its activity on here, and nothing more.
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
