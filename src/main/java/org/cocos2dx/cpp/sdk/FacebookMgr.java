/*
 * Lazily created singleton around the Facebook SDK. init must be called before sendEventByName
 * because it stores the context used to build each event logger, and it initializes the SDK with
 * automatic app events and advertiser ID collection enabled.
 */
package org.cocos2dx.cpp.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

public class FacebookMgr {
    final String TAG = "FacebookMgr";
    private Context mContext;
    @SuppressLint("StaticFieldLeak")
    private static FacebookMgr instance;

    public static FacebookMgr getInstance() {
        if (instance == null) {
            instance = new FacebookMgr();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context;
        FacebookSdk.sdkInitialize(context);
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        FacebookSdk.setAdvertiserIDCollectionEnabled(true);
    }

    public void sendEventByName(String name) {
        Log.d(TAG, "sendEventByName: " + name);
        // A new logger is created from the stored context for every event.
        AppEventsLogger.newLogger(mContext).logEvent(name);
    }

    public void sendEventByBundle() {

    }
}
