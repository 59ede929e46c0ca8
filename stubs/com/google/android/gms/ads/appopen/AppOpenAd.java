// Stand-in for the Google Mobile Ads AppOpenAd and its load callback.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.StandInAdServer;

public class AppOpenAd extends FullScreenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, int orientation, AppOpenAdLoadCallback callback) {
        // The orientation and request are ignored here, while the Google Mobile Ads SDK loads an
        // ad for that orientation.
        StandInAdServer.load(adUnitId, new AppOpenAd(), callback);
    }

    public void show(Activity activity) {
        present(null);
    }
}
