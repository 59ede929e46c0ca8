/*
 * Keeps up to two AdmobRewardedLibrary instances in static fields and fans each call out to those
 * whose initialised flag is set. initRewardedAds must run before addSecondAdmobAds, because the
 * second instance is initialised with the activity stored by the first call. Both instances report
 * to the same DefaultRewardedListener.
 */
package org.cocos2dx.cpp.reward;

import org.cocos2dx.lib.Cocos2dxActivity;

public class RewardedAdsLibrary {

    static Cocos2dxActivity mActivity;

    private static boolean mIsVungleInitialized = false;
    private static boolean mIsAdmobInitialized = false;
    private static boolean mIsSecondAdmobInitialized = false;
    private static boolean mIsUnityAdsInitialized = false;

    // admob library
    private static AdmobRewardedLibrary mAdmobRewardLibrary;
    private static AdmobRewardedLibrary mSecondAdmobLibrary;

    private static IRewardedVideo.RewardedListener myListener = new DefaultRewardedListener();



    /**
     * Each lifecycle call reaches the primary instance first, then the second, and the flags keep
     * a null library from being called.
     */
    public static void onActivityDestroy(){
        if(mIsAdmobInitialized) {
            mAdmobRewardLibrary.onActivityDestroy();
        }
        if(mIsSecondAdmobInitialized) {
            mSecondAdmobLibrary.onActivityDestroy();
        }
    }

    public static void onActivityPause(){
        if(mIsAdmobInitialized) {
            mAdmobRewardLibrary.onActivityPause();
        }
        if(mIsSecondAdmobInitialized) {
            mSecondAdmobLibrary.onActivityPause();
        }
    }

    public static void onActivityResume(){
        if(mIsAdmobInitialized) {
            mAdmobRewardLibrary.onActivityResume();
        }
        if(mIsSecondAdmobInitialized) {
            mSecondAdmobLibrary.onActivityResume();
        }
    }

    public static void requestAds() {
        if (mIsAdmobInitialized) {
            mAdmobRewardLibrary.requestAds();
        }
        if (mIsSecondAdmobInitialized) {
            mSecondAdmobLibrary.requestAds();
        }
    }



    public static void initRewardedAds(Cocos2dxActivity activity, String admobUnitId){
        mActivity = activity;

        // initialize admob library
        mIsAdmobInitialized = true;
        mAdmobRewardLibrary = new AdmobRewardedLibrary();
        mAdmobRewardLibrary.init(mActivity, admobUnitId);
        mAdmobRewardLibrary.setRewardedListener(myListener);
    }

    public static void addVungleAds(String appId, String placementId) {
        mIsVungleInitialized = true;
    }

    public static void addSecondAdmobAds(String admobUnitId) {
        mIsSecondAdmobInitialized = true;
        mSecondAdmobLibrary = new AdmobRewardedLibrary();
        // Only switches this instance's log tag to Tag2.
        mSecondAdmobLibrary.setIsSecondAdmob(true);
        mSecondAdmobLibrary.init(mActivity, admobUnitId);
        mSecondAdmobLibrary.setRewardedListener(myListener);
    }

    public static void addUnityAds(String unityGameId, String placementId) {
        mIsUnityAdsInitialized = true;
    }

    /**
     * Same fan-out as requestAds; each instance skips the request when an ad is already loaded or
     * loading.
     */
    public static void startLoadAds() {
        if(mIsAdmobInitialized){
            mAdmobRewardLibrary.requestAds();
        }
        if(mIsSecondAdmobInitialized){
            mSecondAdmobLibrary.requestAds();
        }
    }

    /**
     * Because && binds tighter than ||, this is true when either initialised instance reports a
     * loaded ad, and the flag before each && keeps an absent library from being touched.
     */
    public static boolean isRewardedAdLoaded(){
        return mIsAdmobInitialized && mAdmobRewardLibrary.isRewardedAdLoaded()
                || mIsSecondAdmobInitialized && mSecondAdmobLibrary.isRewardedAdLoaded();
    }
    /**
     * The primary instance wins; the second is shown only when the primary has no loaded ad, and
     * when neither has one the call does nothing.
     */
    public static void showReardedAd() {
        if (mIsAdmobInitialized && mAdmobRewardLibrary.isRewardedAdLoaded()) {
            mAdmobRewardLibrary.showReardedAd();
        } else if (mIsSecondAdmobInitialized && mSecondAdmobLibrary.isRewardedAdLoaded()) {
            mSecondAdmobLibrary.showReardedAd();
        }
    }

    /**
     * These bodies come from native code, so calling one before the native library is loaded and
     * linked throws UnsatisfiedLinkError.
     */
    public native static void onNativeRewardedAdLoaded();
    public native static void onRewardedAdClicked();
    public native static void onRewardedAdViewed();
    public native static void onRewardedAdCanceled();

}
