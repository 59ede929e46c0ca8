// Stand-in for the Google Mobile Ads AdSize of an anchored adaptive banner.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int mHeight;

    private AdSize(int height) {
        mHeight = height;
    }

    /** Anchored adaptive banner for the current orientation, width and height in dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Fixed here; the real SDK measures the screen.
        return new AdSize(width >= 728 ? 90 : 50);
    }

    /** The game runs in portrait: the same size as the current orientation's. */
    public static AdSize getPortraitAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, width);
    }

    /** Height in dp. */
    public int getHeight() {
        return mHeight;
    }
}
