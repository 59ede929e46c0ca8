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

import blockpuzzle.wood.sudoku.puzzlegames.R;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import f4.b_2;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

import m4.c_2;
import m4.d_2;

import n4.a_2;

import org.cocos2dx.cpp.sdk.AppsFlyerSdk;
import org.cocos2dx.cpp.sdk.FirebaseDelegate;
import org.cocos2dx.cpp.sdk.MyGameDelegate;
import org.cocos2dx.cpp.sdk.MyUtils;

import w3.g_2;
import w3.h_2;
import w3.i_2;
import w3.j_2;
import w3.l_2;
import w3.m_2;
import w3.v_2;
import w3.w_2;

public class AdmobAdsDelegate extends BaseAdsDelegate {
    private final String TAG = "AdmobAdsDelegate";
    private boolean Support_Custom_Banner = false;
    private boolean Check_Custom_Banner = false;
    @SuppressLint("StaticFieldLeak")
    private static AdmobAdsDelegate instance;

    private AdView bannerView = null;
    private AdView mCollapsibleAd;
    private f4.a_2 mInterstitialAd = null;
    private c_2 mRewardedAd = null;
    private a_2 mRewardedInterstitialAd;
    private y3.a_2 mAppOpenAd = null;
    private v1.a_2 bannerPlugin = null;
    private LinearLayout linearLayout = null;
    private Queue<Integer> _reloadList;

    protected boolean mBannerVisible = false;
    protected boolean mRewardShow = false;
    protected boolean mRewardGetState = false;
    private boolean rewardAdsUsed = true;
    private boolean bAdsShowing = false;

    protected List<String> mBannerIds;
    protected List<String> mFullIds;
    protected List<String> mRewardIds;
    protected List<String> mAppOpenIds;
    protected List<String> mCollapsibleIds;

    protected int[] mUnitIdx = new int[]{0, 0, 0, 0, 0}; //0:banner 1:full 2:rewarded 3:app open 4: collapsible
    protected boolean[] mLoadingState = new boolean[]{false, false, false, false, false}; // to locking duplicate loading of ads
    protected int[] mPlacementID = new int[]{0, 0, 0, 0, 0}; // to record show placement id.

    private String Record_Reward_Unit = "";
    private i_2 Record_Reward_AdValue = null;

    private long _appOpenCDTime = 0;
    private boolean _collapsibleVisible = false;
    private boolean _supportCollapsible = false;
    private long _collapsibleCDTime = 0;
    private boolean _supportAdmob = true;

    private void openAdTest() {
    }

    private void forceHideBanner() {
        Log.d(TAG, "forceHideBanner.");
        if (Support_Custom_Banner) {
            if (bannerPlugin == null) return;
            mActivity.runOnUiThread(()-> {
                bannerPlugin.d(false);
            });
        } else {
            if (bannerView == null) return;
            mActivity.runOnUiThread(()->bannerView.setVisibility(View.GONE));
        }
    }

    private void reloadAds(int adsType) {
        _reloadList.add(adsType);
    }

    private void reloadTask() {
        if (!isSupportAdmob()) return;
        for (boolean ok : mLoadingState) {
            if (ok) return;
        }
        if (_reloadList.isEmpty()) return;
        Integer i = _reloadList.poll();
        if (i == null) return;
        if (i == 0) {
            loadBannerAds();
        } else if (i == 1) {
            loadFullAds();
        } else if (i == 2) {
            createAndLoadRewardedAd();
        } else if (i == 3) {
            loadAppOpenAds();
        } else if (i == 4) {
            loadCollapsible();
        }
    }

    private boolean isAppOpenCDTime() {
        long diff = (new Date().getTime() - _appOpenCDTime);
        if (diff <= 60 * 2 * 1000) {
            return true;
        }
        _appOpenCDTime = new Date().getTime();
        return false;
    }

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
        if (MyGameDelegate.isAppDebug()) {
            mBannerIds = Collections.singletonList(mActivity.getString(R.string.admob_test_banner_id));
            mFullIds = Collections.singletonList(mActivity.getString(R.string.admob_test_full_id));
            mRewardIds = Collections.singletonList(mActivity.getString(R.string.admob_test_reward_id));
            mAppOpenIds = Collections.singletonList(mActivity.getString(R.string.admob_test_appopen_id));
            mCollapsibleIds = Collections.singletonList(mActivity.getString(R.string.admob_test_collapsible_id));
            List<String> testDevices = Arrays.asList(
                "CBDC3E784195FEF0FF70850D5090FD32",
                "54C3188CFFB56C99F56327C08967BCB3"
            );
            v_2 configuration = new v_2.a_2()
                .b(testDevices)
                .a();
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
            MobileAds.initialize(mActivity);
        }
        TaichiEvent.checkNeedClearCAPCache();

        TimerTask reloadTimerTask = new TimerTask() {
            @Override
            public void run() {
                reloadTask();
            }
        };
        Timer mTimer = new Timer();
        mTimer.schedule(reloadTimerTask, 15 * 1000, 5 * 1000);
    }

    private void toLoadBanner1() {
        if (bannerView != null) {
            mContent.removeView(bannerView);
            bannerView = null;
        }
        bannerView = new AdView(mActivity);

        bannerView.setAdSize(getAdSize());
        String unitId = getUnitId(0);
        bannerView.setAdUnitId(unitId);
        bannerView.setOnPaidEventListener(adValue -> doSendPaidEvent(adValue, getBannerAdapterName(bannerView), 0, 0, getUnitId(0)));

        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                getBannerViewHeight()
        );
        frameParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        bannerView.setLayoutParams(frameParams);

        bannerView.setAdListener(new w3.d_2() {
            @Override
            public void j(@NonNull m_2 loadAdError) {
                super.j(loadAdError);
                Log.e(TAG, "onBannerAdLoadFailed:" + loadAdError);
                TaichiEvent.do_send_ad_loaded("", 0, getUnitId(0), loadAdError.a());
                setNextId(0); // Try different ad
                mLoadingState[0] = false;
                reloadAds(0);
            }

            @Override
            public void n() {
                super.n();
                Log.d(TAG, "banner onAdImpression:");
                TaichiEvent.send_bannerImpression(getBannerAdapterName(bannerView), 0, getUnitId(0));
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                TaichiEvent.do_send_ad_click(getBannerAdapterName(bannerView), 0, 0, getUnitId(0));
            }

            @Override
            public void q() {
                super.q();
                Log.d(TAG, "onBannerAdLoaded:");
                mLoadedState[0] = true;
                mLoadingState[0] = false;
                if (!_collapsibleVisible) setBannerVisible(mBannerVisible);
                TaichiEvent.do_send_ad_loaded(getBannerAdapterName(bannerView), 0, getUnitId(0), 0);
            }

            @Override
            public void h() {
                super.h();
            }

            @Override
            public void s() {
                super.s();
                Log.d(TAG, "banner onAdOpened:");
                TaichiEvent.do_send_ad_show(getBannerAdapterName(bannerView), 0, 0, getUnitId(0));
            }
        });
        bannerView.setVisibility(View.GONE);
        mContent.addView(bannerView);
        g_2 adRequest = new g_2.a_2().c();
        bannerView.b(adRequest);
    }

    private void toLoadBanner2() {
        mLoadedState[0] = true;
        mLoadingState[0] = false;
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

        v1.a_2.c_2 config = new v1.a_2.c_2();
        config.i(v1.a_2.a_3.Adaptive);
        config.h(mActivity.getString(R.string.admob_hight_banner_id2)); // AdmobAPI ID
        config.j(15);
        config.g("custom_refresh_banner");
        bannerPlugin = new v1.a_2(mActivity, linearLayout, config);
    }

    @Override
    public void forbidBannerAds() {
        super.forbidBannerAds();
        if (Support_Custom_Banner) {
            mForbidState[0] = false;
            mLoadingState[0] = false;
            mLoadedState[0] = false;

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
            if (bannerView == null) return;
            mActivity.runOnUiThread(()->{
                mContent.removeView(bannerView);
                bannerView = null;
            });
        }
    }

    private String getBannerAdapterName(AdView adView) {
        w_2 info = adView.getResponseInfo();
        if (info == null) return "unknow";
        j_2 adapter = info.a();
        if (adapter == null) return "unknow";
        return adapter.d();
    }

    private String getFullAdapterName(f4.a_2 adView) {
        j_2 adapter = adView.a().a();
        if (adapter == null) return "unknow";
        return adapter.d();
    }

    private String getAppOpenAdapterName(y3.a_2 adView) {
        j_2 adapter = adView.a().a();
        if (adapter == null) return "unknow";
        return adapter.d();
    }

    private String getRewardAdapterName(c_2 adView) {
        j_2 adapter = adView.a().a();
        if (adapter == null) return "unknow";
        return adapter.d();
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
            bannerView.a();
            bannerView = null;
        }
    }

    private String getUnitId(int adsType) {
        int idx = mUnitIdx[adsType];
        if (adsType == 0) {
            return mBannerIds.get(idx);
        } else if (adsType == 1) {
            return mFullIds.get(idx);
        } else if (adsType == 2) {
            return mRewardIds.get(idx);
        } else if (adsType == 3) {
            return mAppOpenIds.get(idx);
        } else if (adsType == 4) {
            return mCollapsibleIds.get(idx);
        }
        return "";
    }

    private void setNextId(int adsType) {
        int idx = mUnitIdx[adsType];
        if (adsType == 0) {
            mUnitIdx[adsType] = (idx + 1) % mBannerIds.size();
        } else if (adsType == 1) {
            mUnitIdx[adsType] = (idx + 1) % mFullIds.size();
        } else if (adsType == 2) {
            mUnitIdx[adsType] = (idx + 1) % mRewardIds.size();
        } else if (adsType == 3) {
            mUnitIdx[adsType] = (idx + 1) % mAppOpenIds.size();
        } else if (adsType == 4) {
            mUnitIdx[adsType] = (idx + 1) % mCollapsibleIds.size();
        }
    }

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
        if (mLoadingState[3]) return;
        mLoadingState[3] = true;
        mActivity.runOnUiThread(() -> {
            y3.a_2.a_3 callback = new y3.a_2.a_3() {
                @Override
                public void b(@NonNull y3.a_2 ad) {
                    Log.i(TAG, "AppOpen onAdLoaded");
                    mLoadingState[3] = false;
                    String name = getAppOpenAdapterName(ad);
                    TaichiEvent.do_send_ad_loaded(name, 3, getUnitId(3), 0);
                    mAppOpenAd = ad;
                    mAppOpenAd.d((v) -> onPaidEvent(name, v));
                }

                @Override
                public void a(m_2 i) {
                    Log.i(TAG, "AppOpen onAdFailedToLoad " + i.toString());
                    mLoadingState[3] = false;
                    TaichiEvent.do_send_ad_loaded("", 3, getUnitId(3), i.a());
                    setNextId(3);
                    reloadAds(3);
                }

                private void onPaidEvent(String mediation, i_2 adValue) {
                    doSendPaidEvent(adValue, mediation, 3, 0, getUnitId(3));
                }
            };

            g_2 adRequest = new g_2.a_2().c();
            y3.a_2.b(mActivity, getUnitId(3), adRequest, 1, callback);
        });
    }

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

                l_2 callback = new l_2() {
                    @Override
                    public void b() {
                        mAppOpenAd = null;
                        reloadAds(3);
                    }

                    @Override
                    public void c(@NonNull w3.a_2 adError) {
                        // Called when fullscreen content failed to show.
                    }

                    @Override
                    public void e() {
                        bAdsShowing = true;
                        TaichiEvent.do_send_ad_show(mediation, 3, 0, getUnitId(3));
                    }

                    @Override
                    public void a() {
                        super.a();
                        TaichiEvent.do_send_ad_click(mediation, 3, 0, getUnitId(3));
                    }
                };
                mAppOpenAd.c(callback);

                mAppOpenAd.e(mActivity);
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
            mActivity.runOnUiThread(() -> bannerPlugin.d(mBannerVisible));
        } else {
            if (bannerView == null) return;
            mActivity.runOnUiThread(() -> bannerView.setVisibility(mBannerVisible ? View.VISIBLE : View.GONE));
        }
    }

    @Override
    public void loadBannerAds() {
        Log.d(TAG, "loadBannerAds:");
        if (!isSupportAdmob()) return;
        if (mForbidState[0]) {
            Log.d(TAG, "loadBannerAds: mBannerAdsForbidState = true");
            return;
        }
        if (mLoadingState[0]) return;
        mLoadingState[0] = true;
        mBannerVisible = true;
        toCheckBannerType();
        mActivity.runOnUiThread(()->{
            if (Support_Custom_Banner) {
                toLoadBanner2();
            } else {
                toLoadBanner1();
            }
        });
    }

    @Override
    public void loadFullAds() {
        Log.i(TAG, "loadFullAds:");
        if (!isSupportAdmob()) return;
        if (mForbidState[1]) {
            Log.d(TAG, "loadFullAds: mFullAdsForbidState = true");
            return;
        }
        if (mLoadingState[1]) return;
        mLoadingState[1] = true;
        mActivity.runOnUiThread(()->{
            if (mInterstitialAd != null) {
                mLoadingState[1] = false;
                return;
            }
            g_2 adRequest = new g_2.a_2().c();
            f4.a_2.b(mActivity, getUnitId(1), adRequest, new b_2() {
                @Override
                public void b(@NonNull f4.a_2 interstitialAd) {
                    MyUtils.i(TAG, "InterstitialAd onAdLoaded");
                    String mediation = getFullAdapterName(interstitialAd);
                    TaichiEvent.do_send_ad_loaded(mediation, 1, getUnitId(1), 0);
                    mInterstitialAd = interstitialAd;
                    mInterstitialAd.e((v) -> onPaidEvent(mediation, v));
                    mLoadedState[1] = true;
                    mLoadingState[1] = false;
                }

                @Override
                public void a(@NonNull m_2 loadAdError) {
                    Log.e(TAG, "onFullFailed : " + loadAdError);
                    TaichiEvent.do_send_ad_loaded("", 1, getUnitId(1), loadAdError.a());
                    mInterstitialAd = null;
                    setNextId(1);
                    mLoadingState[1] = false;
                    reloadAds(1);
                }

                private void onPaidEvent(String mediation, i_2 adValue) {
                    doSendPaidEvent(adValue, mediation, 1, mPlacementID[1], getUnitId(1));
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
        mPlacementID[1] = pid;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                f4.a_2 interstitialAd = mInterstitialAd;
                mInterstitialAd.c(new l_2() {

                    @Override
                    public void b() {
                        // Called when fullscreen content is dismissed.
                        super.b();
                        Log.d(TAG, "InterstitialAd.onAdDismissedFullScreenContent");
                        fullAdsClosed();
                        if (!mForbidState[1]) reloadAds(1);
                    }

                    @Override
                    public void c(@NonNull w3.a_2 adError) {
                        // Called when fullscreen content failed to show.
                        super.c(adError);
                        Log.d(TAG, "InterstitialAd.onAdFailedToShowFullScreenContent");
                        TaichiEvent.send_fullShowFailed(getFullAdapterName(mInterstitialAd));
                        mInterstitialAd = null;
                        mLoadedState[1] = false;
                        if (!mForbidState[1]) reloadAds(1);
                    }

                    @Override
                    public void e() {
                        // Called when fullscreen content is shown.
                        super.e();
                        Log.d(TAG, "InterstitialAd.onAdShowedFullScreenContent");
                        String adapterName = getFullAdapterName(mInterstitialAd);
                        String mediation = MyUtils.getAdapterName(adapterName);
                        TaichiEvent.do_send_ad_show(mediation, 1, mPlacementID[1], getUnitId(1));
                        TaichiEvent.send_fullShowed(adapterName);
                        mInterstitialAd = null;
                        mLoadedState[1] = false;
                        bAdsShowing = true;
                    }

                    @Override
                    public void a() {
                        super.a();
                        String adapterName = getFullAdapterName(interstitialAd);
                        TaichiEvent.do_send_ad_click(adapterName, 1, mPlacementID[1], getUnitId(1));
                    }
                });
                mInterstitialAd.f(mActivity);
            }
        });
    }

    @Override
    public void loadRewardAds() {
        Log.d(TAG, "RewardedAd.loadRewardAds");
        if (!isSupportAdmob()) return;
        if (mForbidState[2]) {
            Log.d(TAG, "RewardedAd.loadRewardAds: mRewardAdsForbidState = true");
            return;
        }
        if (mRewardedAd != null && !rewardAdsUsed) return;
        rewardAdsUsed = false;
        mActivity.runOnUiThread(() -> {
            createAndLoadRewardedAd();
            if (mRewardedAd != null && mRewardShow) {
                showRewardAds(mPlacementID[2]);
            }
        });
    }

    private void createAndLoadRewardedAd() {
        Log.d(TAG, "createAndLoadRewardedAd");
        if (mLoadingState[2]) return;
        mLoadingState[2] = true;
        setNextId(2);

        g_2 adRequest = new g_2.a_2().c();
        d_2 callback = new d_2() {
            @Override
            public void b(@NonNull c_2 rewardedAd) {
                mLoadingState[2] = false;
                MyUtils.i(TAG, "rewardedAd onAdLoaded");
                String mediation = getRewardAdapterName(rewardedAd);
                TaichiEvent.do_send_ad_loaded(mediation, 2, getUnitId(2), 0);
                rewardedAd.d((v) -> onPaidEvent(mediation, v));
                mRewardedAd = rewardedAd;
                mLoadedState[2] = true;
                rewardAdsLoaded();
            }

            @Override
            public void a(@NonNull m_2 adError) {
                MyUtils.e(TAG, "onRewardedAd.onAdFailedToLoad = " + adError);
                TaichiEvent.do_send_ad_loaded("", 2, getUnitId(2), adError.a());
                mRewardAdsLoadErrorCode = adError.a() == 0 ? 2 : adError.a();
                mRewardedAd = null;
                mLoadingState[2] = false;
                reloadAds(2);
            }

            private void onPaidEvent(String mediation, i_2 adValue) {
                MyUtils.i(TAG, "mRewardedAd onPaidEvent");
                Record_Reward_Unit = getUnitId(2);
                Record_Reward_AdValue = adValue;
                doSendPaidEvent(adValue, mediation, 2, mPlacementID[2], getUnitId(2));
            }
        };
        if (mActivity != null)
            mActivity.runOnUiThread(() -> {
                c_2.b(
                    mActivity,
                    getUnitId(2),
                    adRequest,
                    callback
                );
            });
    }

    private void doSendPaidEvent(i_2 adValue, String mediation, int adType, int plId, String unitId) {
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
        mPlacementID[2] = pid;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRewardedAd.c(new l_2() {
                    @Override
                    public void b() {
                        // Called when fullscreen content is dismissed.
                        super.b();
                        Log.d(TAG, "RewardedAd.onAdDismissedFullScreenContent");
                        TaichiEvent.send_rewardDismissed(getRewardAdapterName(mRewardedAd), mRewardGetState);
                        if (mRewardGetState) rewardAdsFinish();
                        else rewardAdsCancel();
                        mRewardGetState = false;
                        mRewardShow = false;
                        mRewardAdsLoadErrorCode = 0;
                        mRewardedAd = null;
                        mLoadedState[2] = false;
                        reloadAds(2);
                    }

                    @Override
                    public void c(@NonNull w3.a_2 adError) {
                        // Called when fullscreen content failed to show.
                        super.c(adError);
                        Log.d(TAG, "RewardedAd.onAdFailedToShowFullScreenContent");
                        TaichiEvent.send_rewardShowFailed(getRewardAdapterName(mRewardedAd), adError);
                        rewardAdsCancel();
                        mRewardGetState = false;
                        mRewardShow = false;
                        reloadAds(2);
                    }

                    @Override
                    public void e() {
                        // Called when fullscreen content is shown.
                        super.e();
                        Log.d(TAG, "Reward.onAdShowedFullScreenContent");
                        String adapterName = getRewardAdapterName(mRewardedAd);
                        String mediation = MyUtils.getAdapterName(adapterName);
                        TaichiEvent.do_send_ad_show(mediation, 2, mPlacementID[2], getUnitId(2));
                        TaichiEvent.send_rewardShowed(adapterName);
                        bAdsShowing = true;
                    }

                    @Override
                    public void a() {
                        super.a();
                        String adapterName = getRewardAdapterName(mRewardedAd);
                        TaichiEvent.do_send_ad_click(adapterName, 2, mPlacementID[2], getUnitId(2));
                    }
                });

                mRewardedAd.e(
                    mActivity,
                    (m4.b_2 rewardItem) -> {
                        mRewardGetState = true;
                        MyUtils.i(TAG, "onUserEarnedRewardListener");
                        String mediation = getRewardAdapterName(mRewardedAd);
                        TaichiEvent.do_send_ad_rewarded_complete(
                            mediation,
                            2,
                            mPlacementID[2],
                            Record_Reward_Unit,
                            Record_Reward_AdValue
                        );
                        Record_Reward_Unit = "";
                        Record_Reward_AdValue = null;
                    }
                );
                rewardAdsUsed = true;
                mLoadedState[2] = false;
            }
        });
    }

    void loadRewardFullAds() {
        Log.d(TAG, "loadRewardFullAds mRewardedInterstitialAd");
        new Handler().postDelayed(() -> {
            a_2.b(
                mActivity,
                "ca-app-pub-3940256099942544/5354046379",
                new g_2.a_2().c(),
                new n4.b_2() {
                    @Override
                    public void a(@NonNull m_2 loadAdError) {
                        Log.d(TAG, "mRewardedInterstitialAd.onAdFailedToLoad:" + loadAdError);
                        mRewardedInterstitialAd = null;
                        loadRewardFullAds();
                    }

                    @Override
                    public void b(@NonNull a_2 rewardedInterstitialAd) {
                        Log.d(TAG, "mRewardedInterstitialAd.onAdLoaded");
                        mRewardedInterstitialAd = rewardedInterstitialAd;
                        mRewardedInterstitialAd.d((v) -> onPaidEvent(v));
                        showRewardFullAds();
                    }

                    private void onPaidEvent(i_2 adValue) {

                    }
                }
            );
        }, 5 * 1000);
    }

    void showRewardFullAds() {
        Log.d(TAG, "showRewardFullAds mRewardedInterstitialAd");
        if (mRewardedInterstitialAd == null) {
            loadRewardFullAds();
            return;
        }
        mRewardedInterstitialAd.c(new l_2() {
            @Override
            public void b() {
                // Called when fullscreen content is dismissed.
                super.b();
                Log.d(TAG, "mRewardedInterstitialAd.onAdDismissedFullScreenContent:");
                loadRewardFullAds();
            }

            @Override
            public void c(@NonNull w3.a_2 adError) {
                // Called when fullscreen content failed to show.
                super.c(adError);
                Log.d(TAG, "mRewardedInterstitialAd.onAdFailedToShowFullScreenContent:" + adError);
                loadRewardFullAds();
            }

            @Override
            public void e() {
                // Called when fullscreen content is shown.
                super.e();
                Log.d(TAG, "mRewardedInterstitialAd.onAdShowedFullScreenContent:");
            }
        });
        mRewardedInterstitialAd.e(
            mActivity,
            (m4.b_2 rewardItem) -> Log.d(TAG, "mRewardedInterstitialAd.onUserEarnedReward:")
        );
        mRewardedInterstitialAd = null;
    }

    @Override
    public void supportCollapsible() {
        Log.i(TAG, "supportCollapsible");
        _supportCollapsible = true;
        if (!mForbidState[4]) reloadAds(4);
    }

    @Override
    public void loadCollapsible() {
        Log.d(TAG, "loadCollapsible. check");
        if (!_supportCollapsible) return;
        if (!isSupportAdmob()) return;
        if (mForbidState[4]) return;
        if (mLoadingState[4]) return;
        Log.d(TAG, "loadCollapsible. goto");
        mLoadingState[4] = true;

        mActivity.runOnUiThread(new Runnable() {
            private void onPaidEvent(i_2 adValue) {
                String mediation = getBannerAdapterName(mCollapsibleAd);
                doSendPaidEvent(adValue, mediation, 4, 0, getUnitId(4));
            }

            @Override
            public void run() {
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
                h_2 adSize = getCollapsibleSize();
                mCollapsibleAd.setAdSize(adSize);

                mCollapsibleAd.setAdUnitId(getUnitId(4));
                mCollapsibleAd.setOnPaidEventListener(adValue -> onPaidEvent(adValue));
                mCollapsibleAd.setAdListener(new w3.d_2() {
                    @Override
                    public void j(@NonNull m_2 loadError) {
                        super.j(loadError);
                        Log.e(TAG, "collapsible onAdFailedToLoad:" + loadError);
                        TaichiEvent.do_send_ad_loaded("", 4, getUnitId(4), loadError.a());
                        setNextId(4); // Try different ad
                        mLoadingState[4] = false;
                        if (!mForbidState[4]) reloadAds(4);
                    }
                    @Override
                    public void h() {
                        Log.d(TAG, "collapsible onAdClosed.");
                    }
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        Log.e(TAG, "collapsible onAdClicked.");
                        TaichiEvent.do_send_ad_click(getBannerAdapterName(mCollapsibleAd), 4, 0, getUnitId(4));
                    }
                    @Override
                    public void q() {
                        super.q();
                        Log.d(TAG, "collapsible onAdLoaded.");
                        mLoadedState[4] = true;
                        mLoadingState[4] = false;
                        TaichiEvent.do_send_ad_loaded(getBannerAdapterName(mCollapsibleAd), 4, getUnitId(4), 0);
                    }
                    @Override
                    public void s() {
                        super.s();
                        Log.d(TAG, "collapsible onAdOpened:");
                        String mediation = getBannerAdapterName(mCollapsibleAd);
                        TaichiEvent.do_send_ad_show(mediation, 4, mPlacementID[4], getUnitId(4));
                    }
                });
                mCollapsibleAd.setVisibility(View.GONE);
                mContent.addView(mCollapsibleAd);

                Bundle extra = new Bundle();
                extra.putString("collapsible", "bottom");
                g_2 adRequest = new g_2.a_2()
                    .b(AdMobAdapter.class, extra)
                    .c();
                mCollapsibleAd.b(adRequest);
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
        if (mForbidState[4]) return false;
        if (mCollapsibleAd == null) {
            return false;
        }
        if (!isCollapsibleLoaded()) {
            return false;
        }
        if (isCollapsibleCDTime()) {
            return false;
        }
        mPlacementID[4] = pid;
        _collapsibleVisible = true;
        Log.d(TAG, "collapsible showCollapsible.");
        mActivity.runOnUiThread(() -> {
            if (mBannerVisible) forceHideBanner();
            mCollapsibleAd.setVisibility(View.VISIBLE);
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

    private void showBannerAndCloseCollapsible() {
        Log.i(TAG, "showBannerAndCloseCollapsible: " + _collapsibleVisible);
        if (!_collapsibleVisible) return;
        Log.i(TAG, "showBannerAndCloseCollapsible: goto");
        if (mBannerVisible) {
            setBannerVisible(true);
        }
        if (mCollapsibleAd != null) {
            mContent.removeView(mCollapsibleAd);
            mCollapsibleAd.a();
            mCollapsibleAd = null;
        }
        _collapsibleVisible = false;
        if (!mForbidState[4]) reloadAds(4);
    }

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
