/*
 * Wraps the Facebook SDK behind a lazily created shared instance. init stores the context and
 * starts the SDK with auto-init, automatic app-event logging and advertiser ID collection turned
 * on. sendEventByName then logs a named event.
 */
package org.cocos2dx.cpp.facebook;

import android.content.Context;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

public class FacebookDelegate {
    private static FacebookDelegate instance;

    private Context context;

    final String TAG = "FacebookDelegate";

    public static FacebookDelegate getInstance()
    {
        if (instance == null)
        {
            instance = new FacebookDelegate();
        }
        return instance;
    }

    public void init(Context context)
    {
        this.context = context;
        FacebookSdk.sdkInitialize(this.context);
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        FacebookSdk.setAdvertiserIDCollectionEnabled(true);
    }

    public void sendEventByName(String name)
    {
        Log.d(TAG, "sendEventByName: " + name);
        // Needs init to have run first, because each call builds a new logger from the stored
        // context.
        AppEventsLogger.newLogger(context).logEvent(name);
    }

    public void sendEventByBundle()
    {}

}
