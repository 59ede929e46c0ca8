// Stand-in for the Google Mobile Ads banner view: a plain view that loads from the stand-in ad server.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize mAdSize;
    private String mAdUnitId;
    private AdListener mAdListener;
    private OnPaidEventListener mPaidListener;
    private ResponseInfo mResponseInfo;

    public AdView(Context context) {
        super(context);
        // A tap on the banner opens the advertiser's page.
        setOnClickListener(v -> {
            if (mAdListener == null) return;
            mAdListener.onAdClicked();
            mAdListener.onAdOpened();
        });
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        mPaidListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return mResponseInfo;
    }

    /**
     * The ad size is never read, and a missing unit ID only fails the load; the Google Mobile Ads
     * SDK throws IllegalStateException when either is unset.
     */
    public void loadAd(AdRequest adRequest) {
        StandInAdServer.request(mAdUnitId, () -> {
            if (mAdListener == null) return;
            mResponseInfo = StandInAdServer.responseInfo();
            mAdListener.onAdLoaded();
            mAdListener.onAdImpression();
            if (mPaidListener != null) mPaidListener.onPaidEvent(StandInAdServer.impressionValue());
        }, error -> {
            if (mAdListener != null) mAdListener.onAdFailedToLoad(error);
        });
    }

    public void destroy() {
        mAdListener = null;
        mPaidListener = null;
    }
}
