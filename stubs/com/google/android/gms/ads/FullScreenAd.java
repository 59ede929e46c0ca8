// Stand-in for what the Google Mobile Ads full-screen ads share: response info, content callback and showing.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.rewarded.RewardItem;

public abstract class FullScreenAd {
    private final ResponseInfo mResponseInfo = StandInAdServer.responseInfo();
    private FullScreenContentCallback mCallback;
    private OnPaidEventListener mPaidListener;

    public ResponseInfo getResponseInfo() {
        return mResponseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        mPaidListener = listener;
    }

    // Shown: showed, the click if the user clicks, the paid event, the reward unless the user closes the ad early, then dismissed.
    protected void present(OnUserEarnedRewardListener rewardListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mCallback != null) mCallback.onAdShowedFullScreenContent();
            if (mCallback != null && StandInAdServer.userClicks()) mCallback.onAdClicked();
            if (mPaidListener != null) mPaidListener.onPaidEvent(StandInAdServer.impressionValue());
            if (rewardListener != null && !StandInAdServer.userClosesEarly()) rewardListener.onUserEarnedReward(new RewardItem());
            if (mCallback != null) mCallback.onAdDismissedFullScreenContent();
        });
    }
}
