// Stand-in for what the Google Mobile Ads full-screen ads share: response info, content callback and showing.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import w3.l_2;
import w3.w_2;

public abstract class FullScreenAd {
    private final w_2 mResponseInfo = StandInAdServer.responseInfo();
    private l_2 mCallback;
    protected OnPaidEventListener mPaidListener;

    public w_2 a() {
        return mResponseInfo;
    }

    public void c(l_2 callback) {
        mCallback = callback;
    }

    // Shown: showed, the click if the user clicks, the paid event, the reward unless the user closes the ad early, then dismissed.
    protected void present(OnUserEarnedRewardListener rewardListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mCallback != null) mCallback.e();
            if (mCallback != null && StandInAdServer.userClicks()) mCallback.a();
            if (mPaidListener != null) mPaidListener.a(StandInAdServer.impressionValue());
            if (rewardListener != null && !StandInAdServer.userClosesEarly()) rewardListener.a(new m4.b_2());
            if (mCallback != null) mCallback.b();
        });
    }
}
