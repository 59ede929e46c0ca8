/*
 * Holds the shared state and plumbing for an ad provider: the activity and frame it draws into,
 * per-format forbid and loaded flags, and the listener that carries events back to the caller.
 * Subclasses implement loading, showing and lifecycle. They report events through the protected
 * helpers, which post each listener call onto the GL thread. initWithActivity must run before the
 * size or event helpers, since they dereference mActivity.
 */
package org.cocos2dx.cpp.ads;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;

import org.cocos2dx.lib.Cocos2dxActivity;

public abstract class BaseAdsDelegate {

    private final String TAG = "AdmobAdsDelegate";

    protected Cocos2dxActivity mActivity = null;
    protected FrameLayout mContent = null;

    /**
     * Format indices 0 to 4 address the two five-slot state arrays below.
     */
    protected final int AD_BANNER = 0;
    protected final int AD_FULL = 1;
    protected final int AD_REWARD = 2;
    protected final int AD_APPOPEN = 3;
    protected final int AD_COLLAPSIBLE = 4;
    protected final int AD_PluginBanner = 5;

    /**
     * Per-format flags indexed by the AD_ constants, all starting false; this class only ever sets
     * forbid flags to true.
     */
    protected boolean[] mForbidState = new boolean[] { false, false, false, false, false };
    /**
     * Read by the final is*Loaded getters; in this class only fullAdsClosed writes one, and it
     * clears the AD_FULL slot.
     */
    protected boolean[] mLoadedState = new boolean[] { false, false, false, false, false };

    /**
     * Returned by getAdsLoadErrorCode and starts at 0.
     */
    protected int mRewardAdsLoadErrorCode = 0;

    public void forbidBannerAds() {
        Log.d(TAG, "forbidBannerAds");
        mForbidState[AD_BANNER] = true;
    }

    public void forbidCollapsible() {
        Log.i(TAG, "forbidCollapsible");
        mForbidState[AD_COLLAPSIBLE] = true;
    }

    public void forbidFullAds() {
        Log.d(TAG, "forbidFullAds");
        mForbidState[AD_FULL] = true;
    }

    public void forbidRewardAds() {
        Log.d(TAG, "forbidRewardAds");
        mForbidState[AD_REWARD] = true;
    }

    public abstract void loadBannerAds();
    public abstract void loadFullAds();
    public abstract void loadAppOpenAds();
    public abstract void loadRewardAds();
    public abstract void showFullAds(int pid);
    public abstract void showRewardAds(int pid);

    public abstract void loadCollapsible();
    public abstract boolean showCollapsible(int pid);
    public abstract void supportCollapsible();
    public abstract void hideCollapsible();

    public abstract void setBannerVisible(boolean visible);

    /**
     * Runs at the end of initWithActivity, after mActivity and mContent are set, so overrides can
     * use both.
     */
    protected void initDelegate() {}

    /**
     * Final, so every subclass stores the activity and frame before its initDelegate runs.
     */
    public final void initWithActivity(Cocos2dxActivity activity, FrameLayout viewFrame) {
        Log.d(TAG, "initWithActivity");

        mActivity = activity;
        mContent = viewFrame;

        this.initDelegate();
    }

    /**
     * Replaces any earlier listener; with null, every event helper below posts nothing.
     */
    public final void setAdsListener(AdsListner listener) {
        Log.d(TAG, "setAdsListener");
        mAdsListner = listener;
    }

    /**
     * Called when leaving the app.
     */
    public abstract void onPause();

    /**
     * Called when return to the app.
     */
    public abstract void onResume();

    /**
     * Called before the activity is destroyed.
     */
    public abstract void onDestroy();

    /**
     * These getters are final and only read the flags, so the loaded state lives in mLoadedState
     * alone.
     */
    public final boolean isFullLoaded() {
        Log.d(TAG, "isFullLoaded:" + String.valueOf(mLoadedState[AD_FULL]));
        return mLoadedState[AD_FULL];
    }

    public final boolean isRewardLoaded() {
        return mLoadedState[AD_REWARD];
    }
    public final boolean isBannerAdsLoaded() {
        Log.d(TAG, "isBannerAdsLoaded:" + String.valueOf(mLoadedState[AD_BANNER]));
        return mLoadedState[AD_BANNER];
    }
    public final boolean isCollapsibleLoaded() {
        Log.d(TAG, "isCollapsibleLoaded:" + String.valueOf(mLoadedState[AD_COLLAPSIBLE]));
        return mLoadedState[AD_COLLAPSIBLE];
    }
    public int getAdsLoadErrorCode() {
        return mRewardAdsLoadErrorCode;
    }

    public abstract boolean isSupportAdmob();
    public abstract void setSupportAdmob(boolean bSet);

    /**
     * Converts the adaptive banner height from dp to pixels, rounding to the nearest pixel: a 50
     * dp banner at density 2.75 gives 137.5 + 0.5 = 138 px.
     */
    protected int getBannerViewHeight() {
        DisplayMetrics dm = mActivity.getApplicationContext().getResources().getDisplayMetrics();
        float sceneDpiHeight = (int) (dm.heightPixels / dm.density);
        Log.d("getBannerViewHeight", "sceneDpiHeight >> " + String.valueOf(sceneDpiHeight));
        Log.d("getBannerViewHeight", "dm >> " + String.valueOf(dm));

        return (int)((getAdSize().getHeight() * dm.density) + 0.5f);
    }

    /**
     * Width in dp is the display width in pixels divided by density, truncated: 1080 px at density
     * 2.75 is 392.7, which gives 392. The anchored adaptive size for the current orientation is
     * built from that width.
     */
    protected AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mActivity, adWidth);
    }

    /**
     * Same width calculation as getAdSize, but always asks for the portrait anchored adaptive
     * size, whatever the current orientation.
     */
    protected AdSize getCollapsibleSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getPortraitAnchoredAdaptiveBannerAdSize(mActivity, adWidth);
    }

    /**
     * Private, so subclasses reach the listener only through the helpers below.
     */
    private AdsListner mAdsListner = null;

    /**
     * Posts to the GL thread, where it clears the full-ad loaded flag and then notifies the
     * listener. Until that runnable runs, isFullLoaded still returns true. With no listener set,
     * nothing is posted and the flag keeps its value.
     */
    protected final void fullAdsClosed() {
        if ( mAdsListner != null ) {
            mActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    mLoadedState[AD_FULL] = false;
                    mAdsListner.onFullAdsClose();
                }
            });
        }
    }

    /**
     * Each reward helper checks the listener when called and forwards exactly one event on the GL
     * thread. None of them touches the loaded flags.
     */
    protected final void rewardAdsCancel() {
        if ( mAdsListner != null ) {
            mActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    mAdsListner.onRewardAdsCancel();
                }
            });
        }
    }

    protected final void rewardAdsFinish() {
        if ( mAdsListner != null ) {
            mActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    mAdsListner.onRewardAdsFinish();
                }
            });
        }
    }

    protected final void rewardAdsLoaded() {
        if ( mAdsListner != null ) {
            mActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    mAdsListner.onRewardAdsLoaded();
                }
            });
        }
    }
}
