/*
 * Wraps one Google Mobile Ads rewarded video instance behind IRewardedVideo. init stores the
 * activity and unit id and, unless Tools.isExcludeDevice() reports the device as excluded, obtains
 * the ad instance and attaches a listener built with this object. requestAds and showReardedAd
 * only post runnables to the UI thread, while loadAdmobRewardedAd uses the loading flag to keep
 * loads from overlapping.
 */
package org.cocos2dx.cpp.reward;

import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.cocos2dx.cpp.utils.Tools;
import org.cocos2dx.lib.Cocos2dxActivity;

public class AdmobRewardedLibrary implements IRewardedVideo {
    public static String Tag = "reward_ads_admob";
    public static String Tag2 = "reward_ads_admob2";

    /**
     * Starts true and is only recomputed in init, so init must be called before requestAds or
     * showReardedAd, which both use mActivity.
     */
    private boolean mIsAdmobSupport = true;
    private Cocos2dxActivity mActivity;
    private String mAdmobUnitId;
    RewardedListener mRewardListener = null;


    /**
     * Stays null on an excluded device, which is why the lifecycle methods and loadAdmobRewardedAd
     * check for null.
     */
    RewardedVideoAd mAdmobVideoAd = null;
    /**
     * Package-private, like the flags below it, so code in this package that holds this instance
     * can update them; this class reads the loaded flag and writes only the loading flag.
     */
    boolean mIsRewardedVideoLoading = false;
    boolean mIsRewardedVideoLoaded = false;
    boolean mIsRewardedVideoWatched = false;
    boolean mIsRewardedVideoWatching = false;
    boolean mIsSecondAdmob = false;

    private RewardedVideoAdListener mAdmobListener = new AdmobRewardedVideoListener(this);

    public void init(Cocos2dxActivity activity, String admobUnitId){
        mActivity = activity;
        mAdmobUnitId = admobUnitId;
        mIsAdmobSupport = !Tools.isExcludeDevice();

        if(mIsAdmobSupport) {
            mAdmobVideoAd = MobileAds.getRewardedVideoAdInstance(mActivity);
            mAdmobVideoAd .setRewardedVideoAdListener(mAdmobListener);
        }
    }

    @Override
    public boolean isRewardedAdLoaded() {
        return mIsRewardedVideoLoaded;
    }

    public void loadAdmobRewardedAd() {
        if(!mIsRewardedVideoLoading && mAdmobVideoAd != null && !mAdmobVideoAd.isLoaded()) {
            Log.i((mIsSecondAdmob? Tag2 : Tag), "Rewarded Ads[Admob] loadAdmobRewardedAd...");
            try {
                // Set before loadAd so a second call during the request is skipped, and cleared in
                // the catch because a thrown request leaves no load in flight.
                mIsRewardedVideoLoading = true;
                mAdmobVideoAd.loadAd(mAdmobUnitId, new AdRequest.Builder().build());
            } catch (Exception e) {
                e.printStackTrace();
                mIsRewardedVideoLoading = false;
            }
        }
    }

    @Override
    public void onActivityDestroy() {
        if(mAdmobVideoAd != null)
            mAdmobVideoAd.destroy(mActivity);
    }

    @Override
    public void onActivityPause() {
        if(mAdmobVideoAd != null)
            mAdmobVideoAd.pause(mActivity);
    }

    @Override
    public void onActivityResume() {
        if(mAdmobVideoAd != null)
            mAdmobVideoAd.resume(mActivity);
    }

    @Override
    public void requestAds() {
        if(!mIsAdmobSupport)
            return;

        // A load is posted only when no ad is held and none is pending, as seen from the calling
        // thread.
        if(!mIsRewardedVideoLoaded && !mIsRewardedVideoLoading)
            mActivity.runOnUiThread(new LoadAdRunnable(this));
    }

    public void setIsSecondAdmob(boolean isSecondAdmob) {
        mIsSecondAdmob = isSecondAdmob;
    }

    @Override
    public void setRewardedListener(RewardedListener listener) {
        mRewardListener = listener;
    }

    @Override
    public void showReardedAd() {
        if(!mIsAdmobSupport)
            return;

        // No loaded check is made here; RewardedAdsLibrary checks isRewardedAdLoaded before
        // calling this.
        mActivity.runOnUiThread(new ShowAdRunnable(this));
    }
}
