// Stand-in for the Google Mobile Ads entry point: initialisation and request configuration.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.ads.mediation.admob.AdMobAdapter;

import java.util.Collections;
import java.util.Map;

public class MobileAds {
    private static RequestConfiguration sRequestConfiguration;

    public interface OnInitializationCompleteListener {
        void onInitializationComplete(Map<String, Boolean> adapterStatus);
    }

    public static void initialize(Context context) {
        initialize(context, null);
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Without a listener this stub does nothing, while the Google Mobile Ads SDK still
        // initialises.
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(
            () -> listener.onInitializationComplete(Collections.singletonMap(AdMobAdapter.class.getName(), true)));
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        sRequestConfiguration = configuration;
    }
}
