/*
 * Wraps the Adjust attribution SDK in a singleton that is created on first use. init builds a
 * production config, starts the SDK and registers the instance for activity lifecycle callbacks,
 * so every activity resume and pause in the app is passed on to Adjust. The tracking methods each
 * build an Adjust event or ad revenue object and hand it to Adjust to send. The listeners
 * installed in init only write the SDK's results to the debug log. Lifecycle forwarding starts
 * only after init has registered the instance.
 */
package org.cocos2dx.cpp.adjust;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.AdjustSessionFailure;
import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.adjust.sdk.OnSessionTrackingFailedListener;
import com.adjust.sdk.OnSessionTrackingSucceededListener;

public class AdjustDelegate implements Application.ActivityLifecycleCallbacks {

    /**
     * Holds the single instance, created by the first getInstance call and returned unchanged
     * after that.
     */
    private static AdjustDelegate instance;
    final String TAG = "AdjustDelegate";

    public static AdjustDelegate getInstance() {
        if (instance == null) {
            instance = new AdjustDelegate();
        }
        return instance;
    }

    /**
     * The same Application is used to build the config and to register lifecycle callbacks;
     * appToken goes to the config unchanged, and the environment is always production.
     */
    public void init(Application app, String appToken) {

        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config =
                new AdjustConfig(app, appToken, environment, true);

        Adjust.onCreate(config);
        // Once registered, this instance gets callbacks for every activity of the app, which is
        // how onActivityResumed and onActivityPaused below reach Adjust.
        app.registerActivityLifecycleCallbacks(this);

        config.setLogLevel(LogLevel.VERBOSE);
        // Delays the start of the SDK by one second.
        config.setDelayStart(1);
        // Event buffering groups tracked events and sends them in batches, and sending in
        // background lets requests go out while the app is not in the foreground.
        config.setEventBufferingEnabled(true);
        config.setSendInBackground(true);

        // Set attribution listener.
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            // Each of these listeners only logs the SDK's response object under TAG, so tracking
            // results appear in the debug log and nowhere else.
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                Log.d(TAG, "onAttributionChanged" + attribution);
            }
        });

        // Set event success tracking delegate.
        config.setOnEventTrackingSucceededListener(new OnEventTrackingSucceededListener() {
            @Override
            public void onFinishedEventTrackingSucceeded(AdjustEventSuccess eventSuccessResponseData) {
                Log.d(TAG, "setOnEventTrackingSucceededListener" + eventSuccessResponseData);
            }
        });

        // Set event failure tracking delegate.
        config.setOnEventTrackingFailedListener(new OnEventTrackingFailedListener() {
            @Override
            public void onFinishedEventTrackingFailed(AdjustEventFailure eventFailureResponseData) {
                Log.d(TAG, "setOnEventTrackingFailedListener" + eventFailureResponseData);
            }
        });

        // Set session success tracking delegate.
        config.setOnSessionTrackingSucceededListener(new OnSessionTrackingSucceededListener() {
            @Override
            public void onFinishedSessionTrackingSucceeded(AdjustSessionSuccess sessionSuccessResponseData) {
                Log.d(TAG, "setOnSessionTrackingSucceededListener" + sessionSuccessResponseData);
            }
        });

        // Set session failure tracking delegate.
        config.setOnSessionTrackingFailedListener(new OnSessionTrackingFailedListener() {
            @Override
            public void onFinishedSessionTrackingFailed(AdjustSessionFailure sessionFailureResponseData) {
                Log.d(TAG, "setOnSessionTrackingFailedListener" + sessionFailureResponseData);
            }
        });
    }


    /**
     * Sends one event with no parameters; eventToken must be a token known to Adjust, since it is
     * passed through unchanged.
     */
    public void logEventName(String eventToken) {
        Log.d(TAG, "logEventName: " + eventToken);
        AdjustEvent event = new AdjustEvent(eventToken);
        Adjust.trackEvent(event);
    }

    // Sends a fixed event token with a fixed partner parameter; the arguments are not used.
    public void logEventNameValue(String eventToken, int value) {
        AdjustEvent event = new AdjustEvent("abc123");
        event.addPartnerParameter("name", "value");
        Adjust.trackEvent(event);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Every resumed activity is reported as a resume, and the matching onPause below reports
        // the pause, so Adjust sees the app's foreground time.
        Adjust.onResume();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Adjust.onPause();
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * The ad revenue source is always the string "admob_sdk"; revenue is taken in the units of the
     * given currency code.
     */
    public void trackAdRevenueEvent(double revenue, String currency) {
        String sourceValue = "admob_sdk";
        AdjustAdRevenue adRevenue = new AdjustAdRevenue(sourceValue);
        adRevenue.setRevenue(revenue, currency);
        Adjust.trackAdRevenue(adRevenue);
    }

    /**
     * Attaches revenue to the event named by eventToken; the currency is always USD, so revenue
     * must already be in dollars.
     */
    public void trackRevenueEvent(String eventToken, double revenue) {
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        adjustEvent.setRevenue(revenue, "USD");
        Adjust.trackEvent(adjustEvent);
    }
}
