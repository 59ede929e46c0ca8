/*
 * Exposes static entry points that native game code calls to drive ads, forwarding each call to
 * one BaseAdsDelegate obtained from AdmobAdsDelegate, and carries delegate events back to native
 * code through the native methods. init must run first. Until it does, every forwarding method
 * does nothing and every query returns false, or 2 for the error code. Events reach the native
 * callbacks through the AdsListner registered in init. Since that listener is private to the base
 * delegate, each event arrives through its helpers, which post it to the GL thread first.
 */
package org.cocos2dx.cpp.ads;

import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdsJniHelper {

    /**
     * Implemented in native code; the four reward and interstitial callbacks are invoked from the
     * listener registered in init.
     */
    public static native void onBannerShow();
    public static native void onBannerHide();
    public static native void onRewardedAdCanceled();
    public static native void onRewardedAdFinished();
    public static native void onRewardedAdLoaded();
    public static native void onInterstitialClosed();

    static String TAG = "AdsJniHelper";
    private static FrameLayout m_frameTarget;
    private static Cocos2dxActivity m_targetView;

    /**
     * Null until init runs; every method below checks it first, so calls made before init have no
     * effect.
     */
    private static BaseAdsDelegate mAdsDelegate = null;

    /**
     * Stores the activity and frame, binds the delegate from AdmobAdsDelegate.getInstance to them,
     * and then registers the listener. Calling it again replaces the listener on whatever instance
     * getInstance returns.
     */
    public static void init(Cocos2dxActivity view, FrameLayout viewFrame) {
        m_targetView = view;
        m_frameTarget = viewFrame;

        mAdsDelegate = AdmobAdsDelegate.getInstance();
        mAdsDelegate.initWithActivity(view, viewFrame);

        // Maps full-ad close to onInterstitialClosed, and reward loaded, cancel and finish to
        // their rewarded counterparts.
        mAdsDelegate.setAdsListener(new AdsListner() {
            @Override
            public void onFullAdsClose() {
                onInterstitialClosed();
            }

            @Override
            public void onRewardAdsLoaded() {
                onRewardedAdLoaded();
            }

            @Override
            public void onRewardAdsCancel() {
                onRewardedAdCanceled();
            }

            @Override
            public void onRewardAdsFinish() {
                onRewardedAdFinished();
            }
        });
    }
    
    public static void toLoadBanner() {
        if (mAdsDelegate == null) {
            return;
        }

        mAdsDelegate.loadBannerAds();
    }

    public static void toLoadVideoAd() {
        if (mAdsDelegate == null) {
            return;
        }
        mAdsDelegate.loadRewardAds();
    }

    public static void forbidBannerAds() {
        if (mAdsDelegate == null) {
            return;
        }
        mAdsDelegate.forbidBannerAds();
    }

    public static void setBannerVisible(boolean visible) {
        if (mAdsDelegate == null) {
            return;
        }
        mAdsDelegate.setBannerVisible(visible);
    }

    /**
     * Requests a full-screen ad load; doShowFullAd below shows one.
     */
    public static void doRequestFullAd() {
        if (mAdsDelegate == null) {
            return;
        }
        mAdsDelegate.loadFullAds();
    }

    /**
     * The pid is passed to the delegate unchanged.
     */
    public static void doShowFullAd(int pid) {
        if (mAdsDelegate == null) {
            return;
        }
        mAdsDelegate.showFullAds(pid);
    }

    public static void forbidFullAds() {
        if (mAdsDelegate == null) {
            return;
        }
        mAdsDelegate.forbidFullAds();
    }

    public static void forbidVideoAds() {
        if (mAdsDelegate == null) {
            return;
        }
        mAdsDelegate.forbidRewardAds();
    }

    public static void doShowVideoAd(int pid) {
        if (mAdsDelegate == null) {
            return;
        }
        mAdsDelegate.showRewardAds(pid);
    }

    /**
     * Reads the delegate's reward loaded flag; this is false before init.
     */
    public static boolean isVideoAdLoaded() {
        if (mAdsDelegate == null) {
            return false;
        }

        return mAdsDelegate.isRewardLoaded();
    }

    /**
     * Returns the delegate's full-ad loaded flag, which the base delegate clears when a full ad
     * closes.
     */
    public static boolean isFullAdFinished() {
        if (mAdsDelegate == null) {
            return false;
        }

        return mAdsDelegate.isFullLoaded();
    }

    public static boolean isBannerLoaded() {
        if (mAdsDelegate == null) {
            return false;
        }

        return mAdsDelegate.isBannerAdsLoaded();
    }

    /**
     * Returns 2 when init has not run; otherwise returns the delegate's stored reward load error
     * code.
     */
    public static int getVideoLoadErrorCode() {
        if (mAdsDelegate == null) {
            return 2;
        }
        return mAdsDelegate.getAdsLoadErrorCode();
    }

    public static void loadAppOpenAds() {
        if (mAdsDelegate == null) {
            return;
        }
        mAdsDelegate.loadAppOpenAds();
    }

    public static void supportCollapsible() {
        if (mAdsDelegate == null) {
            return;
        }

        mAdsDelegate.supportCollapsible();
    }

    public static void forbidCollapsible() {
        if (mAdsDelegate == null) {
            return;
        }
        mAdsDelegate.forbidCollapsible();
    }

    public static boolean isLoadedCollapsible() {
        if (mAdsDelegate == null) {
            return false;
        }

        return mAdsDelegate.isCollapsibleLoaded();
    }

    public static void loadCollapsible() {
        if (mAdsDelegate == null) {
            return;
        }

        mAdsDelegate.loadCollapsible();
    }

    /**
     * Returns the delegate's result, or false before init.
     */
    public static boolean showCollapsible(int pid) {
        if (mAdsDelegate == null) {
            return false;
        }

        return mAdsDelegate.showCollapsible(pid);
    }

    public static void hideCollapsible() {
        if (mAdsDelegate == null) {
            return;
        }

        mAdsDelegate.hideCollapsible();
    }

    /**
     * Each lifecycle hook forwards only once a delegate exists, so an early call does nothing.
     */
    public static void onDestroy() {
        if (mAdsDelegate != null) mAdsDelegate.onDestroy();
    }

    public static void onResume() {
        if (mAdsDelegate != null) mAdsDelegate.onResume();
    }

    public static void onPause() {
        if (mAdsDelegate != null) mAdsDelegate.onPause();
    }

    /**
     * Toggles the delegate's Admob support flag; it is ignored before init.
     */
    public static void setSupportAdmob(boolean bSet) {
        if (mAdsDelegate != null) mAdsDelegate.setSupportAdmob(bSet);
    }
}
