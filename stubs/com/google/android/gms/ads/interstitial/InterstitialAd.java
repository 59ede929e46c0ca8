// Stand-in for the Google Mobile Ads InterstitialAd.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.StandInAdServer;

public class InterstitialAd extends FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        StandInAdServer.load(adUnitId, new InterstitialAd(), callback);
    }

    public void show(Activity activity) {
        // This shows nothing and only posts the callbacks, unlike the Google Mobile Ads SDK.
        present(null);
    }
}
