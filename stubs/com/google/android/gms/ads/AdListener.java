// Stand-in for the Google Mobile Ads AdListener of a banner.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {}

    public void onAdFailedToLoad(LoadAdError loadAdError) {}

    public void onAdImpression() {}

    public void onAdClicked() {}

    public void onAdLoaded() {}

    public void onAdOpened() {}
}
