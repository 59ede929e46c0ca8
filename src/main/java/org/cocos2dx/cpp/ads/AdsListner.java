/*
 * Callbacks a delegate raises when reward or full-screen ads change state.
 */
package org.cocos2dx.cpp.ads;

public interface AdsListner {
    void onRewardAdsLoaded();
    void onRewardAdsCancel();
    void onRewardAdsFinish();
    void onFullAdsClose();
}
