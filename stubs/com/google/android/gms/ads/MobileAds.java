// Stand-in for the Google Mobile Ads entry point: initialisation and request configuration.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.ads.mediation.admob.AdMobAdapter;

import java.util.Collections;
import java.util.Map;

import w3.v_2;

public class MobileAds {
    private static v_2 sRequestConfiguration;

    public interface OnInitializationCompleteListener {
        void a(Map<String, Boolean> adapterStatus);
    }

    public static void initialize(Context context) {
        initialize(context, null);
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(
            () -> listener.a(Collections.singletonMap(AdMobAdapter.class.getName(), true)));
    }

    public static void setRequestConfiguration(v_2 configuration) {
        sRequestConfiguration = configuration;
    }
}
