/*
 * Contract for a rewarded-video provider: load state, activity lifecycle forwarding, request and
 * show, plus a listener for loaded, clicked, viewed and canceled events.
 */
package org.cocos2dx.cpp.reward;

public interface IRewardedVideo {
    interface RewardedListener {
        void onAdLoaded();
        void onAdClicked();
        void onAdViewed();
        void onAdCanceled();
    }

    boolean isRewardedAdLoaded();
    void onActivityDestroy();
    void onActivityPause();
    void onActivityResume();
    void requestAds();
    void setRewardedListener(RewardedListener listener);
    void showReardedAd();
}
