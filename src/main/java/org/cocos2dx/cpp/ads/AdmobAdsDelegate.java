/*
 * Loads and shows Google Mobile Ads banners, interstitials, rewarded ads, app-open ads and
 * collapsible banners through one lazily created instance. Each format has a type constant that
 * indexes the parallel arrays mUnitIdx, mLoadingState and mPlacementID, and the inherited loaded
 * and forbid arrays. A load sets the format's loading flag and builds the request on the UI
 * thread. Its callback clears the flag, then either keeps the ad or moves to the next unit id and
 * queues a retry. A timer started in initDelegate drains that retry queue one entry at a time, and
 * each show hands the ad to the SDK with callbacks that report events, drop the used ad and queue
 * a reload.
 */
package org.cocos2dx.cpp.ads;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import bannerplugin.BannerPlugin;

import blockpuzzle.wood.sudoku.puzzlegames.R;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.cocos2dx.cpp.sdk.AppsFlyerSdk;
import org.cocos2dx.cpp.sdk.FirebaseDelegate;
import org.cocos2dx.cpp.sdk.MyGameDelegate;
import org.cocos2dx.cpp.sdk.MyUtils;

public class AdmobAdsDelegate extends BaseAdsDelegate {
    private final String TAG = "AdmobAdsDelegate";
    /**
     * Chosen once by toCheckBannerType: true routes banner loading, showing and hiding through
     * BannerPlugin, false through the plain AdView in bannerView.
     */
    private boolean Support_Custom_Banner = false;
    /**
     * Set on the first toCheckBannerType call so the remote value is read only once per instance.
     */
    private boolean Check_Custom_Banner = false;
    /**
     * Created on first getInstance call and then shared by every caller.
     */
    @SuppressLint("StaticFieldLeak")
    private static AdmobAdsDelegate instance;

    /**
     * Default banner view, added to mContent at the bottom; it is replaced on every default banner
     * load.
     */
    private AdView bannerView = null;
    /**
     * Collapsible banner view, rebuilt on each loadCollapsible and destroyed when it is closed.
     */
    private AdView mCollapsibleAd;
    private InterstitialAd mInterstitialAd = null;
    private RewardedAd mRewardedAd = null;
    /**
     * Filled only by loadRewardFullAds and cleared right after it is shown.
     */
    private RewardedInterstitialAd mRewardedInterstitialAd;
    private AppOpenAd mAppOpenAd = null;
    /**
     * Plugin banner and the LinearLayout that hosts it; both are dropped and rebuilt on each
     * plugin banner load.
     */
    private BannerPlugin bannerPlugin = null;
    private LinearLayout linearLayout = null;
    /**
     * Ad type constants waiting for a retry. Callbacks add to it and the timer thread polls it,
     * hence a concurrent queue. The same type may sit in it more than once; each extra entry just
     * triggers a load that returns early.
     */
    private Queue<Integer> _reloadList;

    /**
     * Wanted banner visibility, kept even while no banner view exists so onAdLoaded and the
     * collapsible close can apply it later.
     */
    protected boolean mBannerVisible = false;
    /**
     * When true, loadRewardAds shows the already held rewarded ad right after starting a new load.
     */
    protected boolean mRewardShow = false;
    /**
     * Set by the reward-earned callback; at dismissal it decides between rewardAdsFinish and
     * rewardAdsCancel, then is reset.
     */
    protected boolean mRewardGetState = false;
    /**
     * Starts true and is set true again after each show; loadRewardAds skips loading only while an
     * ad is held and this is false.
     */
    private boolean rewardAdsUsed = true;
    /**
     * Set when one of these full-screen ads appears, so the onResume that follows its dismissal
     * does not also show an app-open ad.
     */
    private boolean bAdsShowing = false;

    /**
     * initDelegate makes each list a single-element list, so setNextId always computes index 0 and
     * the same unit is retried.
     */
    protected List<String> mBannerIds;
    protected List<String> mFullIds;
    protected List<String> mRewardIds;
    protected List<String> mAppOpenIds;
    protected List<String> mCollapsibleIds;

    protected int[] mUnitIdx = new int[]{0, 0, 0, 0, 0}; //0:banner 1:full 2:rewarded 3:app open 4: collapsible
    protected boolean[] mLoadingState = new boolean[]{false, false, false, false, false}; // to locking duplicate loading of ads
    protected int[] mPlacementID = new int[]{0, 0, 0, 0, 0}; // to record show placement id.

    /**
     * Unit id and revenue value captured by the rewarded paid-event listener, attached to the
     * reward-complete event in showRewardAds and then cleared.
     */
    private String Record_Reward_Unit = "";
    private AdValue Record_Reward_AdValue = null;

    /**
     * Time of the last app-open cooldown check that passed. It starts at 0, so the first check
     * always passes.
     */
    private long _appOpenCDTime = 0;
    /**
     * True while a collapsible banner is on screen. It stops the banner's onAdLoaded from
     * reshowing the banner, and showBannerAndCloseCollapsible acts only while it is true.
     */
    private boolean _collapsibleVisible = false;
    /**
     * Set by supportCollapsible; until then loadCollapsible returns early and showCollapsible
     * returns false.
     */
    private boolean _supportCollapsible = false;
    private long _collapsibleCDTime = 0;
    /**
     * Master switch read through isSupportAdmob by the load, show and reload paths.
     */
    private boolean _supportAdmob = true;

    private void openAdTest() {
    }

    /**
     * Hides the active banner without touching mBannerVisible, so showBannerAndCloseCollapsible
     * can restore the earlier state.
     */
    private void forceHideBanner() {
        Log.d(TAG, "forceHideBanner.");
        if (Support_Custom_Banner) {
            if (bannerPlugin == null) return;
            mActivity.runOnUiThread(()-> {
                bannerPlugin.setVisible(false);
            });
        } else {
            if (bannerView == null) return;
            mActivity.runOnUiThread(()->bannerView.setVisibility(View.GONE));
        }
    }

    /**
     * Only queues the type; the load happens on a later reloadTask tick, not here.
     */
    private void reloadAds(int adsType) {
        _reloadList.add(adsType);
    }

    /**
     * Runs on the timer thread every 5 seconds and starts at most one queued load per tick. For
     * example, banner, interstitial and reward queued together need three ticks, about 10 to 15
     * seconds, to start all three.
     */
    private void reloadTask() {
        if (!isSupportAdmob()) return;
        // If any format is mid-load, this tick is skipped and the queue is left unchanged, so
        // loads never overlap.
        for (boolean ok : mLoadingState) {
            if (ok) return;
        }
        if (_reloadList.isEmpty()) return;
        Integer i = _reloadList.poll();
        // poll can still return null if the queue emptied between the isEmpty check and this call.
        if (i == null) return;
        // The Integer is unboxed for each comparison. An unknown value is taken off the queue and
        // dropped.
        if (i == AD_BANNER) {
            loadBannerAds();
        } else if (i == AD_FULL) {
            loadFullAds();
        } else if (i == AD_REWARD) {
            // Goes straight to createAndLoadRewardedAd, so a queued reward retry skips
            // loadRewardAds' forbid and rewardAdsUsed checks.
            createAndLoadRewardedAd();
        } else if (i == AD_APPOPEN) {
            loadAppOpenAds();
        } else if (i == AD_COLLAPSIBLE) {
            loadCollapsible();
        }
    }

    /**
     * Returns true while under 120000 ms have passed since the stored time. Otherwise it stores
     * now and returns false, so a passing check starts a new cooldown. Trace: stored 0 gives a
     * huge diff and false; 90 s later 90000 <= 120000 gives true; at 121 s it gives false and
     * stores again.
     */
    private boolean isAppOpenCDTime() {
        long diff = (new Date().getTime() - _appOpenCDTime);
        if (diff <= 60 * 2 * 1000) {
            return true;
        }
        _appOpenCDTime = new Date().getTime();
        return false;
    }

    /**
     * Same two-minute rule as isAppOpenCDTime, kept separately for collapsible banners.
     */
    private boolean isCollapsibleCDTime() {
        long diff = (new Date().getTime() - _collapsibleCDTime);
        if (diff <= 60 * 2 * 1000) {
            return true;
        }
        _collapsibleCDTime = new Date().getTime();
        return false;
    }

    public static AdmobAdsDelegate getInstance() {
        if (instance == null) instance = new AdmobAdsDelegate();
        return instance;
    }

    @Override
    protected void initDelegate() {
        super.initDelegate();
        Log.e(TAG, "initAds Start");
        _reloadList = new ConcurrentLinkedQueue<>();
        // Debug builds use the test unit ids and register test devices; release builds use the
        // production id resources.
        if (MyGameDelegate.isAppDebug()) {
            mBannerIds = Collections.singletonList(mActivity.getString(R.string.admob_test_banner_id));
            mFullIds = Collections.singletonList(mActivity.getString(R.string.admob_test_full_id));
            mRewardIds = Collections.singletonList(mActivity.getString(R.string.admob_test_reward_id));
            mAppOpenIds = Collections.singletonList(mActivity.getString(R.string.admob_test_appopen_id));
            mCollapsibleIds = Collections.singletonList(mActivity.getString(R.string.admob_test_collapsible_id));
            List<String> testDevices = Arrays.asList(
                "CBDC3E784195FEF0FF70850D5090FD32",
                "548229AAF034F0DF0104AAFDE02AC168"
            );
            // Applied globally through MobileAds so every later request from these devices is
            // marked as a test request.
            RequestConfiguration configuration = new RequestConfiguration.Builder()
                .setTestDeviceIds(testDevices)
                .build();
            MobileAds.setRequestConfiguration(configuration);
            MobileAds.initialize(mActivity, (initializationStatus) -> {
                Log.e(TAG, "initAds Succ");
                openAdTest();
            });
        } else {
            mBannerIds = Collections.singletonList(mActivity.getString(R.string.admob_hight_banner_id));
            mFullIds = Collections.singletonList(mActivity.getString(R.string.admob_hight_full_id));
            mRewardIds = Collections.singletonList(mActivity.getString(R.string.admob_hight_reward_id));
            mAppOpenIds = Collections.singletonList(mActivity.getString(R.string.admob_hight_appopen_id));
            mCollapsibleIds = Collections.singletonList(mActivity.getString(R.string.admob_collapsible_id));
            // Release builds initialize without a completion listener.
            MobileAds.initialize(mActivity);
        }
        TaichiEvent.checkNeedClearCAPCache();

        // The first reloadTask runs after 15000 ms, then every 5000 ms on the timer's own
        // background thread.
        TimerTask reloadTimerTask = new TimerTask() {
            @Override
            public void run() {
                reloadTask();
            }
        };
        Timer mTimer = new Timer();
        mTimer.schedule(reloadTimerTask, 15 * 1000, 5 * 1000);
    }

    /**
     * Runs on the UI thread through loadBannerAds. It replaces any previous default banner, adds
     * the new view hidden and starts its load.
     */
    private void toLoadDefaultBanner() {
        if (bannerView != null) {
            mContent.removeView(bannerView);
            bannerView = null;
        }
        bannerView = new AdView(mActivity);

        bannerView.setAdSize(getAdSize());
        String unitId = getUnitId(AD_BANNER);
        bannerView.setAdUnitId(unitId);
        // Banner revenue is reported with placement 0, and the adapter name is read when the
        // revenue event fires.
        bannerView.setOnPaidEventListener(adValue -> doSendPaidEvent(adValue, getBannerAdapterName(bannerView), AD_BANNER, 0, getUnitId(AD_BANNER)));

        // Wraps the banner's width, takes its height from getBannerViewHeight and anchors it at
        // the bottom center of mContent.
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                getBannerViewHeight()
        );
        frameParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        bannerView.setLayoutParams(frameParams);

        bannerView.setAdListener(new AdListener() {
            // Moves to the next unit id and clears the loading flag before queuing the retry.
            // Without the cleared flag, reloadTask would skip every tick for every format.
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.e(TAG, "onBannerAdLoadFailed:" + loadAdError);
                TaichiEvent.do_send_ad_loaded("", AD_BANNER, getUnitId(AD_BANNER), loadAdError.getCode());
                setNextId(AD_BANNER); // Try different ad
                mLoadingState[AD_BANNER] = false;
                reloadAds(AD_BANNER);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Log.d(TAG, "banner onAdImpression:");
                TaichiEvent.send_bannerImpression(getBannerAdapterName(bannerView), AD_BANNER, getUnitId(AD_BANNER));
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                TaichiEvent.do_send_ad_click(getBannerAdapterName(bannerView), AD_BANNER, 0, getUnitId(AD_BANNER));
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d(TAG, "onBannerAdLoaded:");
                mLoadedState[AD_BANNER] = true;
                mLoadingState[AD_BANNER] = false;
                if (!_collapsibleVisible) setBannerVisible(mBannerVisible);
                TaichiEvent.do_send_ad_loaded(getBannerAdapterName(bannerView), AD_BANNER, getUnitId(AD_BANNER), 0);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.d(TAG, "banner onAdOpened:");
                TaichiEvent.do_send_ad_show(getBannerAdapterName(bannerView), AD_BANNER, 0, getUnitId(AD_BANNER));
            }
        });
        // Added hidden, so nothing appears until onAdLoaded applies mBannerVisible.
        bannerView.setVisibility(View.GONE);
        mContent.addView(bannerView);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerView.loadAd(adRequest);
    }

    /**
     * Marks the banner loaded and not loading at once, before any plugin result, so reloadTask is
     * not held back. No load callback is wired on this path. The old host layout is removed and a
     * new bottom-anchored one is added.
     */
    private void toLoadPluginBanner() {
        mLoadedState[AD_BANNER] = true;
        mLoadingState[AD_BANNER] = false;
        // Clear
        if (bannerPlugin != null) {
            bannerPlugin = null;
        }
        if (linearLayout != null) {
            mContent.removeView(linearLayout);
            linearLayout = null;
        }
        // Construction
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        params.height = getBannerViewHeight();
        linearLayout = new LinearLayout(mActivity);
        linearLayout.setLayoutParams(params);
        mContent.addView(linearLayout);

        BannerPlugin.Config config = new BannerPlugin.Config();
        config.setBannerSize(BannerPlugin.BannerSize.Adaptive);
        // Uses its own id resource rather than mBannerIds, so setNextId rotation does not affect
        // the plugin banner.
        config.setAdUnitId(mActivity.getString(R.string.admob_hight_banner_id2)); // AdmobAPI ID
        // Refresh period of 15 seconds. The remote key is the same one toCheckBannerType reads to
        // choose this path.
        config.setRefreshSeconds(15);
        config.setRemoteKey("custom_refresh_banner");
        bannerPlugin = new BannerPlugin(mActivity, linearLayout, config);
    }

    @Override
    public void forbidBannerAds() {
        super.forbidBannerAds();
        if (Support_Custom_Banner) {
            mForbidState[AD_BANNER] = false;
            mLoadingState[AD_BANNER] = false;
            mLoadedState[AD_BANNER] = false;

            mActivity.runOnUiThread(()->{
                if (linearLayout != null) {
                    mContent.removeView(linearLayout);
                    linearLayout = null;
                }
                if (bannerPlugin != null) {
                    bannerPlugin = null;
                }
            });
        } else {
            // The null check runs on the calling thread; the removal is posted to the UI thread.
            if (bannerView == null) return;
            mActivity.runOnUiThread(()->{
                mContent.removeView(bannerView);
                bannerView = null;
            });
        }
    }

    /**
     * Returns "unknow" when the view has no response yet, for example before its load finishes, or
     * when no adapter is marked as loaded.
     */
    private String getBannerAdapterName(AdView adView) {
        ResponseInfo info = adView.getResponseInfo();
        if (info == null) return "unknow";
        AdapterResponseInfo adapter = info.getLoadedAdapterResponseInfo();
        if (adapter == null) return "unknow";
        return adapter.getAdapterClassName();
    }

    /**
     * Returns the loaded adapter's class name, or "unknow" when the response lists none.
     */
    private String getFullAdapterName(InterstitialAd adView) {
        AdapterResponseInfo adapter = adView.getResponseInfo().getLoadedAdapterResponseInfo();
        if (adapter == null) return "unknow";
        return adapter.getAdapterClassName();
    }

    private String getAppOpenAdapterName(AppOpenAd adView) {
        AdapterResponseInfo adapter = adView.getResponseInfo().getLoadedAdapterResponseInfo();
        if (adapter == null) return "unknow";
        return adapter.getAdapterClassName();
    }

    private String getRewardAdapterName(RewardedAd adView) {
        AdapterResponseInfo adapter = adView.getResponseInfo().getLoadedAdapterResponseInfo();
        if (adapter == null) return "unknow";
        return adapter.getAdapterClassName();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        if (!bAdsShowing) {
            showAppOpenAd();
        }
        bAdsShowing = false;
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
    }

    @Override
    public void onDestroy() {
        if (bannerView != null) {
            mContent.removeView(bannerView);
            bannerView.destroy();
            bannerView = null;
        }
    }

    /**
     * Reads the type's current rotation index from mUnitIdx; a type with no list gets an empty
     * string.
     */
    private String getUnitId(int adsType) {
        int idx = mUnitIdx[adsType];
        if (adsType == AD_BANNER) {
            return mBannerIds.get(idx);
        } else if (adsType == AD_FULL) {
            return mFullIds.get(idx);
        } else if (adsType == AD_REWARD) {
            return mRewardIds.get(idx);
        } else if (adsType == AD_APPOPEN) {
            return mAppOpenIds.get(idx);
        } else if (adsType == AD_COLLAPSIBLE) {
            return mCollapsibleIds.get(idx);
        }
        return "";
    }

    /**
     * Advances round-robin. With three ids, index 2 becomes (2+1)%3 = 0; with the single-element
     * lists built in initDelegate, it stays 0.
     */
    private void setNextId(int adsType) {
        int idx = mUnitIdx[adsType];
        if (adsType == AD_BANNER) {
            mUnitIdx[adsType] = (idx + 1) % mBannerIds.size();
        } else if (adsType == AD_FULL) {
            mUnitIdx[adsType] = (idx + 1) % mFullIds.size();
        } else if (adsType == AD_REWARD) {
            mUnitIdx[adsType] = (idx + 1) % mRewardIds.size();
        } else if (adsType == AD_APPOPEN) {
            mUnitIdx[adsType] = (idx + 1) % mAppOpenIds.size();
        } else if (adsType == AD_COLLAPSIBLE) {
            mUnitIdx[adsType] = (idx + 1) % mCollapsibleIds.size();
        }
    }

    /**
     * An app-open ad counts as loaded only while it is held in mAppOpenAd; mLoadedState is not
     * used for this format.
     */
    public boolean isAppOpenAdLoaded() {
        if (!isSupportAdmob()) return false;
        return mAppOpenAd != null;
    }

    @Override
    public void loadAppOpenAds() {
        Log.i(TAG, "AppOpen loadAppOpenAds");
        if (!isSupportAdmob()) return;
        if (isAppOpenAdLoaded()) return;
        if (MyUtils.isFristDay()) {
            Log.i(TAG, "AppOpen : No ads on the first day");
            return;
        }
        int isAppopenAds = MyGameDelegate.getRemoteIntValue("AppopenAds");
        Log.d(TAG, "AppopenAds -> " + isAppopenAds);
        if (isAppopenAds != 1) return;
        if (mLoadingState[AD_APPOPEN]) return;
        // The lock is set on the calling thread before the post, so two quick calls cannot both
        // start a load.
        mLoadingState[AD_APPOPEN] = true;
        mActivity.runOnUiThread(() -> {
            AppOpenAd.AppOpenAdLoadCallback callback = new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull AppOpenAd ad) {
                    Log.i(TAG, "AppOpen onAdLoaded");
                    mLoadingState[AD_APPOPEN] = false;
                    String name = getAppOpenAdapterName(ad);
                    TaichiEvent.do_send_ad_loaded(name, AD_APPOPEN, getUnitId(AD_APPOPEN), 0);
                    // Keeping the ad makes isAppOpenAdLoaded true, which blocks further loads
                    // until it is dismissed.
                    mAppOpenAd = ad;
                    mAppOpenAd.setOnPaidEventListener((v) -> onPaidEvent(name, v));
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.i(TAG, "AppOpen onAdFailedToLoad " + loadAdError.toString());
                    mLoadingState[AD_APPOPEN] = false;
                    TaichiEvent.do_send_ad_loaded("", AD_APPOPEN, getUnitId(AD_APPOPEN), loadAdError.getCode());
                    setNextId(AD_APPOPEN);
                    reloadAds(AD_APPOPEN);
                }

                private void onPaidEvent(String mediation, AdValue adValue) {
                    doSendPaidEvent(adValue, mediation, AD_APPOPEN, 0, getUnitId(AD_APPOPEN));
                }
            };

            AdRequest adRequest = new AdRequest.Builder().build();
            // Requested in portrait orientation.
            AppOpenAd.load(mActivity, getUnitId(AD_APPOPEN), adRequest, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, callback);
        });
    }

    /**
     * The cooldown check comes last, so it only starts a new two-minute window when an ad is
     * actually held and about to show.
     */
    public void showAppOpenAd() {
        if (!isSupportAdmob()) return;
        if (mAppOpenAd == null) return;
        if (isAppOpenCDTime()) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String mediation = getAppOpenAdapterName(mAppOpenAd);

                FullScreenContentCallback callback = new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Clearing the ad lets the queued reload pass the isAppOpenAdLoaded check.
                        mAppOpenAd = null;
                        reloadAds(AD_APPOPEN);
                    }

                    // The ad stays in mAppOpenAd, so a later resume after the cooldown tries to
                    // show it again.
                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        // Called when fullscreen content failed to show.
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Makes the following onResume skip the app-open ad.
                        bAdsShowing = true;
                        TaichiEvent.do_send_ad_show(mediation, AD_APPOPEN, 0, getUnitId(AD_APPOPEN));
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        TaichiEvent.do_send_ad_click(mediation, AD_APPOPEN, 0, getUnitId(AD_APPOPEN));
                    }
                };
                mAppOpenAd.setFullScreenContentCallback(callback);

                mAppOpenAd.show(mActivity);
            }
        });
    }

    @Override
    public void setBannerVisible(boolean b) {
        Log.d(TAG, "setBannerVisible:" + b);
        mBannerVisible = b;
        if (!isSupportAdmob()) return;
        if (Support_Custom_Banner) {
            if (bannerPlugin == null) return;
            mActivity.runOnUiThread(() -> bannerPlugin.setVisible(mBannerVisible));
        } else {
            if (bannerView == null) return;
            mActivity.runOnUiThread(() -> bannerView.setVisibility(mBannerVisible ? View.VISIBLE : View.GONE));
        }
    }

    @Override
    public void loadBannerAds() {
        Log.d(TAG, "loadBannerAds:");
        if (!isSupportAdmob()) return;
        if (mForbidState[AD_BANNER]) {
            Log.d(TAG, "loadBannerAds: mBannerAdsForbidState = true");
            return;
        }
        if (mLoadingState[AD_BANNER]) return;
        mLoadingState[AD_BANNER] = true;
        mBannerVisible = true;
        toCheckBannerType();
        mActivity.runOnUiThread(()->{
            if (Support_Custom_Banner) {
                toLoadPluginBanner();
            } else {
                toLoadDefaultBanner();
            }
        });
    }

    @Override
    public void loadFullAds() {
        Log.i(TAG, "loadFullAds:");
        if (!isSupportAdmob()) return;
        if (mForbidState[AD_FULL]) {
            Log.d(TAG, "loadFullAds: mFullAdsForbidState = true");
            return;
        }
        if (mLoadingState[AD_FULL]) return;
        mLoadingState[AD_FULL] = true;
        mActivity.runOnUiThread(()->{
            if (mInterstitialAd != null) {
                mLoadingState[AD_FULL] = false;
                return;
            }
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(mActivity, getUnitId(AD_FULL), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    MyUtils.i(TAG, "InterstitialAd onAdLoaded");
                    String mediation = getFullAdapterName(interstitialAd);
                    TaichiEvent.do_send_ad_loaded(mediation, AD_FULL, getUnitId(AD_FULL), 0);
                    // The ad is kept and the paid listener attached before the loading flag is
                    // cleared.
                    mInterstitialAd = interstitialAd;
                    mInterstitialAd.setOnPaidEventListener((v) -> onPaidEvent(mediation, v));
                    mLoadedState[AD_FULL] = true;
                    mLoadingState[AD_FULL] = false;
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    Log.e(TAG, "onFullFailed : " + loadAdError);
                    TaichiEvent.do_send_ad_loaded("", AD_FULL, getUnitId(AD_FULL), loadAdError.getCode());
                    // Drops any held ad, moves to the next unit id and frees the lock before
                    // queuing the retry.
                    mInterstitialAd = null;
                    setNextId(AD_FULL);
                    mLoadingState[AD_FULL] = false;
                    reloadAds(AD_FULL);
                }

                // Uses mPlacementID[AD_FULL] as it is when the revenue fires, that is, the
                // placement from the latest showFullAds call.
                private void onPaidEvent(String mediation, AdValue adValue) {
                    doSendPaidEvent(adValue, mediation, AD_FULL, mPlacementID[AD_FULL], getUnitId(AD_FULL));
                }
            });
        });
    }

    @Override
    public void showFullAds(int pid) {
        Log.d(TAG, "showFullAds:");
        if (!isSupportAdmob()) return;
        if (mInterstitialAd == null) {
            Log.d(TAG, "The interstitial wasn't loaded yet.");
            TaichiEvent.send_fullShowFailed(null);
            return;
        }
        mPlacementID[AD_FULL] = pid;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Local copy kept because onAdShowedFullScreenContent nulls mInterstitialAd;
                // onAdClicked, which can fire later, reads this copy instead.
                InterstitialAd interstitialAd = mInterstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        super.onAdDismissedFullScreenContent();
                        Log.d(TAG, "InterstitialAd.onAdDismissedFullScreenContent");
                        fullAdsClosed();
                        // Notifies the game, then queues a new interstitial unless the format is
                        // forbidden.
                        if (!mForbidState[AD_FULL]) reloadAds(AD_FULL);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        // Called when fullscreen content failed to show.
                        super.onAdFailedToShowFullScreenContent(adError);
                        Log.d(TAG, "InterstitialAd.onAdFailedToShowFullScreenContent");
                        // The adapter name is read before the field is cleared.
                        TaichiEvent.send_fullShowFailed(getFullAdapterName(mInterstitialAd));
                        mInterstitialAd = null;
                        mLoadedState[AD_FULL] = false;
                        if (!mForbidState[AD_FULL]) reloadAds(AD_FULL);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        super.onAdShowedFullScreenContent();
                        Log.d(TAG, "InterstitialAd.onAdShowedFullScreenContent");
                        // The adapter name is read before the field is nulled below. Clearing the
                        // ad at show time, not at dismissal, lets the next loadFullAds pass its
                        // already-held check while this ad is still on screen.
                        String adapterName = getFullAdapterName(mInterstitialAd);
                        String mediation = MyUtils.getAdapterName(adapterName);
                        TaichiEvent.do_send_ad_show(mediation, AD_FULL, mPlacementID[AD_FULL], getUnitId(AD_FULL));
                        TaichiEvent.send_fullShowed(adapterName);
                        mInterstitialAd = null;
                        mLoadedState[AD_FULL] = false;
                        bAdsShowing = true;
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        String adapterName = getFullAdapterName(interstitialAd);
                        TaichiEvent.do_send_ad_click(adapterName, AD_FULL, mPlacementID[AD_FULL], getUnitId(AD_FULL));
                    }
                });
                mInterstitialAd.show(mActivity);
            }
        });
    }

    @Override
    public void loadRewardAds() {
        Log.d(TAG, "RewardedAd.loadRewardAds");
        if (!isSupportAdmob()) return;
        if (mForbidState[AD_REWARD]) {
            Log.d(TAG, "RewardedAd.loadRewardAds: mRewardAdsForbidState = true");
            return;
        }
        if (mRewardedAd != null && !rewardAdsUsed) return;
        rewardAdsUsed = false;
        mActivity.runOnUiThread(() -> {
            createAndLoadRewardedAd();
            if (mRewardedAd != null && mRewardShow) {
                showRewardAds(mPlacementID[AD_REWARD]);
            }
        });
    }

    /**
     * Unlike the other formats, this moves to the next unit id before every load, not only after a
     * failure. With two ids and index 0, the first load would already use index 1.
     */
    private void createAndLoadRewardedAd() {
        Log.d(TAG, "createAndLoadRewardedAd");
        if (mLoadingState[AD_REWARD]) return;
        mLoadingState[AD_REWARD] = true;
        setNextId(AD_REWARD);

        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAdLoadCallback callback = new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                mLoadingState[AD_REWARD] = false;
                MyUtils.i(TAG, "rewardedAd onAdLoaded");
                String mediation = getRewardAdapterName(rewardedAd);
                TaichiEvent.do_send_ad_loaded(mediation, AD_REWARD, getUnitId(AD_REWARD), 0);
                rewardedAd.setOnPaidEventListener((v) -> onPaidEvent(mediation, v));
                mRewardedAd = rewardedAd;
                mLoadedState[AD_REWARD] = true;
                rewardAdsLoaded();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                MyUtils.e(TAG, "onRewardedAd.onAdFailedToLoad = " + adError);
                TaichiEvent.do_send_ad_loaded("", AD_REWARD, getUnitId(AD_REWARD), adError.getCode());
                // A failure code of 0 is stored as 2, so a failed load always leaves a nonzero
                // mRewardAdsLoadErrorCode; dismissal sets it back to 0.
                mRewardAdsLoadErrorCode = adError.getCode() == 0 ? 2 : adError.getCode();
                mRewardedAd = null;
                mLoadingState[AD_REWARD] = false;
                reloadAds(AD_REWARD);
            }

            private void onPaidEvent(String mediation, AdValue adValue) {
                MyUtils.i(TAG, "mRewardedAd onPaidEvent");
                // Saved so the reward-earned callback in showRewardAds can attach the unit and
                // revenue to its completion event.
                Record_Reward_Unit = getUnitId(AD_REWARD);
                Record_Reward_AdValue = adValue;
                doSendPaidEvent(adValue, mediation, AD_REWARD, mPlacementID[AD_REWARD], getUnitId(AD_REWARD));
            }
        };
        // The load itself is posted to the UI thread, and only when an activity is set.
        if (mActivity != null)
            mActivity.runOnUiThread(() -> {
                RewardedAd.load(
                    mActivity,
                    getUnitId(AD_REWARD),
                    adRequest,
                    callback
                );
            });
    }

    /**
     * Sends one revenue value to three reporters: the impression revenue event, AppsFlyer ad
     * revenue under the format from getAdFormat, and the event keyed on the value.
     */
    private void doSendPaidEvent(AdValue adValue, String mediation, int adType, int plId, String unitId) {
        MyUtils.d(TAG, "doSendPaidEvent adapterName:" + mediation);
        TaichiEvent.currentImpressionRevenue(adValue, mediation, adType, plId, unitId);
        AppsFlyerSdk.trackAdRevenue(mediation, TaichiEvent.getAdFormat(adType), unitId, adValue);
        TaichiEvent.TaichiEventName(adValue);
    }

    @Override
    public void showRewardAds(int pid) {
        Log.d(TAG, "RewardedAd.showRewardAds");
        if (!isSupportAdmob()) return;
        if (mRewardedAd == null) {
            rewardAdsCancel();
            return;
        }
        mPlacementID[AD_REWARD] = pid;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        super.onAdDismissedFullScreenContent();
                        Log.d(TAG, "RewardedAd.onAdDismissedFullScreenContent");
                        // The adapter name is read before the ad is cleared a few lines below.
                        TaichiEvent.send_rewardDismissed(getRewardAdapterName(mRewardedAd), mRewardGetState);
                        // Finish only if the reward-earned callback set mRewardGetState, otherwise
                        // cancel. After that, all reward state is reset, the ad is dropped and a
                        // reload is queued.
                        if (mRewardGetState) rewardAdsFinish();
                        else rewardAdsCancel();
                        mRewardGetState = false;
                        mRewardShow = false;
                        mRewardAdsLoadErrorCode = 0;
                        mRewardedAd = null;
                        mLoadedState[AD_REWARD] = false;
                        reloadAds(AD_REWARD);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        // Called when fullscreen content failed to show.
                        super.onAdFailedToShowFullScreenContent(adError);
                        Log.d(TAG, "RewardedAd.onAdFailedToShowFullScreenContent");
                        TaichiEvent.send_rewardShowFailed(getRewardAdapterName(mRewardedAd), adError);
                        // Cancels and resets the flags but keeps mRewardedAd; the queued reload
                        // replaces it if it succeeds.
                        rewardAdsCancel();
                        mRewardGetState = false;
                        mRewardShow = false;
                        reloadAds(AD_REWARD);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        super.onAdShowedFullScreenContent();
                        Log.d(TAG, "Reward.onAdShowedFullScreenContent");
                        String adapterName = getRewardAdapterName(mRewardedAd);
                        String mediation = MyUtils.getAdapterName(adapterName);
                        TaichiEvent.do_send_ad_show(mediation, AD_REWARD, mPlacementID[AD_REWARD], getUnitId(AD_REWARD));
                        TaichiEvent.send_rewardShowed(adapterName);
                        bAdsShowing = true;
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        String adapterName = getRewardAdapterName(mRewardedAd);
                        TaichiEvent.do_send_ad_click(adapterName, AD_REWARD, mPlacementID[AD_REWARD], getUnitId(AD_REWARD));
                    }
                });

                mRewardedAd.show(
                    mActivity,
                    (RewardItem rewardItem) -> {
                        // Sets the flag read at dismissal, then sends the completion event with
                        // the recorded unit and value and clears them.
                        mRewardGetState = true;
                        MyUtils.i(TAG, "onUserEarnedRewardListener");
                        String mediation = getRewardAdapterName(mRewardedAd);
                        TaichiEvent.do_send_ad_rewarded_complete(
                            mediation,
                            AD_REWARD,
                            mPlacementID[AD_REWARD],
                            Record_Reward_Unit,
                            Record_Reward_AdValue
                        );
                        Record_Reward_Unit = "";
                        Record_Reward_AdValue = null;
                    }
                );
                // Set right after show is called, so loadRewardAds may fetch a new ad while this
                // one is still on screen.
                rewardAdsUsed = true;
                mLoadedState[AD_REWARD] = false;
            }
        });
    }

    /**
     * After a 5000 ms delay, loads a rewarded interstitial with a fixed unit id and shows it as
     * soon as it loads. A failure, a dismissal or a failed show each schedule another delayed
     * load, so the cycle keeps running. new Handler() binds to the calling thread's Looper, so the
     * caller needs one.
     */
    void loadRewardFullAds() {
        Log.d(TAG, "loadRewardFullAds mRewardedInterstitialAd");
        new Handler().postDelayed(() -> {
            RewardedInterstitialAd.load(
                mActivity,
                "ca-app-pub-3940256099942544/5354046379",
                new AdRequest.Builder().build(),
                new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d(TAG, "mRewardedInterstitialAd.onAdFailedToLoad:" + loadAdError);
                        mRewardedInterstitialAd = null;
                        loadRewardFullAds();
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
                        Log.d(TAG, "mRewardedInterstitialAd.onAdLoaded");
                        mRewardedInterstitialAd = rewardedInterstitialAd;
                        mRewardedInterstitialAd.setOnPaidEventListener((v) -> onPaidEvent(v));
                        showRewardFullAds();
                    }

                    private void onPaidEvent(AdValue adValue) {

                    }
                }
            );
        }, 5 * 1000);
    }

    /**
     * With nothing held, this starts a load, and that load shows the ad when it arrives. The field
     * is cleared right after show so the next call always loads again.
     */
    void showRewardFullAds() {
        Log.d(TAG, "showRewardFullAds mRewardedInterstitialAd");
        if (mRewardedInterstitialAd == null) {
            loadRewardFullAds();
            return;
        }
        mRewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                super.onAdDismissedFullScreenContent();
                Log.d(TAG, "mRewardedInterstitialAd.onAdDismissedFullScreenContent:");
                loadRewardFullAds();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                // Called when fullscreen content failed to show.
                super.onAdFailedToShowFullScreenContent(adError);
                Log.d(TAG, "mRewardedInterstitialAd.onAdFailedToShowFullScreenContent:" + adError);
                loadRewardFullAds();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
                super.onAdShowedFullScreenContent();
                Log.d(TAG, "mRewardedInterstitialAd.onAdShowedFullScreenContent:");
            }
        });
        mRewardedInterstitialAd.show(
            mActivity,
            (RewardItem rewardItem) -> Log.d(TAG, "mRewardedInterstitialAd.onUserEarnedReward:")
        );
        mRewardedInterstitialAd = null;
    }

    @Override
    public void supportCollapsible() {
        Log.i(TAG, "supportCollapsible");
        _supportCollapsible = true;
        if (!mForbidState[AD_COLLAPSIBLE]) reloadAds(AD_COLLAPSIBLE);
    }

    @Override
    public void loadCollapsible() {
        Log.d(TAG, "loadCollapsible. check");
        if (!_supportCollapsible) return;
        if (!isSupportAdmob()) return;
        if (mForbidState[AD_COLLAPSIBLE]) return;
        if (mLoadingState[AD_COLLAPSIBLE]) return;
        Log.d(TAG, "loadCollapsible. goto");
        mLoadingState[AD_COLLAPSIBLE] = true;

        mActivity.runOnUiThread(new Runnable() {
            private void onPaidEvent(AdValue adValue) {
                String mediation = getBannerAdapterName(mCollapsibleAd);
                doSendPaidEvent(adValue, mediation, AD_COLLAPSIBLE, 0, getUnitId(AD_COLLAPSIBLE));
            }

            @Override
            public void run() {
                // Any earlier collapsible view is removed before the new one is built.
                if (mCollapsibleAd != null) {
                    mContent.removeView(mCollapsibleAd);
                    mCollapsibleAd = null;
                }

                mCollapsibleAd = new AdView(mActivity);
                FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                );
                frameParams.gravity = Gravity.BOTTOM;
                mCollapsibleAd.setLayoutParams(frameParams);
                // Size comes from getCollapsibleSize; the view wraps its content and sits at the
                // bottom of mContent.
                AdSize adSize = getCollapsibleSize();
                mCollapsibleAd.setAdSize(adSize);

                mCollapsibleAd.setAdUnitId(getUnitId(AD_COLLAPSIBLE));
                mCollapsibleAd.setOnPaidEventListener(adValue -> onPaidEvent(adValue));
                mCollapsibleAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadError) {
                        super.onAdFailedToLoad(loadError);
                        Log.e(TAG, "collapsible onAdFailedToLoad:" + loadError);
                        TaichiEvent.do_send_ad_loaded("", AD_COLLAPSIBLE, getUnitId(AD_COLLAPSIBLE), loadError.getCode());
                        setNextId(AD_COLLAPSIBLE); // Try different ad
                        // Frees the lock before queuing the retry so reloadTask is not blocked.
                        mLoadingState[AD_COLLAPSIBLE] = false;
                        if (!mForbidState[AD_COLLAPSIBLE]) reloadAds(AD_COLLAPSIBLE);
                    }
                    @Override
                    public void onAdClosed() {
                        Log.d(TAG, "collapsible onAdClosed.");
                    }
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        Log.e(TAG, "collapsible onAdClicked.");
                        TaichiEvent.do_send_ad_click(getBannerAdapterName(mCollapsibleAd), AD_COLLAPSIBLE, 0, getUnitId(AD_COLLAPSIBLE));
                    }
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.d(TAG, "collapsible onAdLoaded.");
                        mLoadedState[AD_COLLAPSIBLE] = true;
                        mLoadingState[AD_COLLAPSIBLE] = false;
                        TaichiEvent.do_send_ad_loaded(getBannerAdapterName(mCollapsibleAd), AD_COLLAPSIBLE, getUnitId(AD_COLLAPSIBLE), 0);
                    }
                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        Log.d(TAG, "collapsible onAdOpened:");
                        String mediation = getBannerAdapterName(mCollapsibleAd);
                        // Unlike the banner, this show event carries the placement passed to
                        // showCollapsible.
                        TaichiEvent.do_send_ad_show(mediation, AD_COLLAPSIBLE, mPlacementID[AD_COLLAPSIBLE], getUnitId(AD_COLLAPSIBLE));
                    }
                });
                // Added hidden; only showCollapsible makes it visible.
                mCollapsibleAd.setVisibility(View.GONE);
                mContent.addView(mCollapsibleAd);

                // The extras bundle passed to the AdMob adapter asks for a collapsible banner
                // anchored at the bottom.
                Bundle extra = new Bundle();
                extra.putString("collapsible", "bottom");
                AdRequest adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extra)
                    .build();
                mCollapsibleAd.loadAd(adRequest);
            }
        });
    }

    @Override
    public void hideCollapsible() {
        mActivity.runOnUiThread(() -> showBannerAndCloseCollapsible());
    }

    @Override
    public boolean showCollapsible(int pid) {
        if (!_supportCollapsible) return false;
        if (!isSupportAdmob()) return false;
        if (mForbidState[AD_COLLAPSIBLE]) return false;
        if (mCollapsibleAd == null) {
            return false;
        }
        if (!isCollapsibleLoaded()) {
            return false;
        }
        if (isCollapsibleCDTime()) {
            return false;
        }
        mPlacementID[AD_COLLAPSIBLE] = pid;
        _collapsibleVisible = true;
        Log.d(TAG, "collapsible showCollapsible.");
        mActivity.runOnUiThread(() -> {
            // The banner is hidden without changing mBannerVisible, so the close can restore it.
            if (mBannerVisible) forceHideBanner();
            mCollapsibleAd.setVisibility(View.VISIBLE);
            // Closes automatically after 10000 ms. The timer task posts back to the UI thread
            // because the views must be changed there.
            Timer mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Log.d(TAG, "collapsible showBannerAndCloseCollapsible.");
                    mActivity.runOnUiThread(() -> closeCollapsible());
                }

                private void closeCollapsible() {
                    showBannerAndCloseCollapsible();
                }
            }, 10 * 1000);
        });
        return true;
    }

    /**
     * Does nothing unless a collapsible is on screen. Trace: hideCollapsible at 4 s closes it and
     * clears the flag; the 10 s timer then finds the flag false and returns.
     */
    private void showBannerAndCloseCollapsible() {
        Log.i(TAG, "showBannerAndCloseCollapsible: " + _collapsibleVisible);
        if (!_collapsibleVisible) return;
        Log.i(TAG, "showBannerAndCloseCollapsible: goto");
        // The banner comes back only if it was meant to be visible before the collapsible hid it.
        if (mBannerVisible) {
            setBannerVisible(true);
        }
        if (mCollapsibleAd != null) {
            mContent.removeView(mCollapsibleAd);
            // The view is destroyed rather than kept; the queued loadCollapsible builds a fresh
            // one.
            mCollapsibleAd.destroy();
            mCollapsibleAd = null;
        }
        _collapsibleVisible = false;
        if (!mForbidState[AD_COLLAPSIBLE]) reloadAds(AD_COLLAPSIBLE);
    }

    /**
     * Decides the banner type once. A remote value of exactly "0" keeps the default AdView banner;
     * any other value, null included since Objects.equals accepts null, switches to the plugin
     * banner. Each choice is reported as a game event.
     */
    private void toCheckBannerType() {
        if (Check_Custom_Banner) return;
        Check_Custom_Banner = true;
        String _s = FirebaseDelegate.getInstance().getString("custom_refresh_banner");
        Log.e(TAG, "BannerPlugin -> Support_Custom_Banner: " + _s);
        if (Objects.equals(_s, "0")) {
            MyGameDelegate.doEventByName("use_default_banner");
        } else {
            Support_Custom_Banner = true;
            MyGameDelegate.doEventByName("use_plugin_banner");
        }
        Log.e(TAG, "BannerPlugin -> Support_Custom_Banner: " + Support_Custom_Banner);
    }

    @Override
    public boolean isSupportAdmob() {
        return _supportAdmob;
    }

    @Override
    public void setSupportAdmob(boolean b) {
        _supportAdmob = b;
    }
}
