/*
 * Wraps AdMob banner and interstitial ads for a Cocos2d-x activity. The constructor stores the
 * host activity, the target frame and the primary unit ids, and setSecondaryUnitIds adds fallback
 * ids. startLoadAds posts a runnable to the UI thread. doRequestFullAd starts an interstitial
 * load, and doShowFullAd posts a runnable only after that load is flagged finished. One
 * AdStateListener per ad type receives SDK callbacks, retries, and switches to the secondary unit
 * on failure. Flags such as isBannerStartLoaded, m_isFullAdFinished and the static
 * m_isFullAdRequesting decide which calls act, so the banner setters do nothing until startLoadAds
 * has run.
 */
package org.cocos2dx.cpp;

import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.cocos2dx.cpp.utils.Tools;
import org.cocos2dx.lib.Cocos2dxActivity;

public class AdmobLibrary {
	static String TAG = AdmobLibrary.class.getSimpleName();
	public static String tag = TAG;

	/**
	 * False when Tools.isExcludeDevice() returns true; startLoadAds and doRequestFullAd then
	 * return at once, but doShowFullAd does not check it.
	 */
	private boolean mIsAdmobSupport = true;
	private boolean m_isSecondaryBannerUsed;
	Cocos2dxActivity mContext;
	FrameLayout m_frameTarget = null;
	private boolean isBannerStartLoaded = false;
	/**
	 * Counts interstitial rounds that failed on the last available unit. A successful load resets
	 * it to zero, and once it reaches MAX_FULL_TOTAL_FAIL_TIMES, doRequestFullAd stops requesting.
	 */
	private int m_FullTotalFailTimes = 0;
	public static int MAX_LOAD_BANNER_TRY_TIMES = 0;
	/**
	 * At 0, the check m_FullLoadTimes < MAX_LOAD_FULL_TRY_TIMES is never true, so a failed
	 * interstitial goes straight to the secondary unit or to the fail count.
	 */
	public static int MAX_LOAD_FULL_TRY_TIMES = 0;
	public static int MAX_FULL_TOTAL_FAIL_TIMES = 20;
	AdView m_adView = null;
	private String m_googldBannerId = null;
	private String mSecondaryBannerId = null;
	private FrameLayout bannerLayout;
	boolean m_isBannerAtTop = false;
	private boolean m_isBannerLoaded = false;
	boolean m_bannerVisible = true;
	int m_HorizontalPos = 1;
	private int m_BannerLoadTimes = 0;
	private BannerCheckListener mBannerCheckListener = null;
	/**
	 * getBannerHeight and getBannerWidth measure this field, which stays AdSize.BANNER unless
	 * getBannerAdSize replaces it.
	 */
	private AdSize m_BannerAdSize = AdSize.BANNER;

	FrameLayout.LayoutParams m_layoutInfo;
	InterstitialAd m_FirstFullAdUnit = null;
	InterstitialAd m_SecondaryFullAdUnit = null;
	String m_googleFullAdId = null;
	String mSecondaryFullId = null;
	boolean m_isSecondaryFullUsed = false;
	boolean m_isFullAdFinished = false;
	private int m_FullLoadTimes = 0;
	AdStateListener mFullListener = new AdStateListener(AdType.Full);
	private AdStateListener mBannerListener = new AdStateListener(AdType.Banner);
	private FullCheckListener mFullCheckListener = null;
	/**
	 * Static, so the flag is shared by every instance; doRequestFullAd sets it, and it is cleared
	 * on a load or on a failure of the last unit.
	 */
	private static boolean m_isFullAdRequesting;

	public AdmobLibrary(Cocos2dxActivity paramAppActivity, FrameLayout paramFrameLayout, String paramStrbannerId,
			String paramStrfullId) {
		this.mContext = paramAppActivity;
		this.m_frameTarget = paramFrameLayout;
		this.m_googldBannerId = paramStrbannerId;
		this.m_googleFullAdId = paramStrfullId;
		this.mIsAdmobSupport = (!Tools.isExcludeDevice());
	}

	/**
	 * Returns true only on API level 19.
	 */
	private static boolean isExcludeBannerAdsDevice() {
		if (Build.VERSION.SDK_INT != 19)
			return false;
		return true;
	}

	/**
	 * isTesting is not read; every request is a plain default request.
	 */
	static AdRequest getAdRequest(boolean isTesting) {
		AdRequest request = new AdRequest.Builder().build();
		return request;
	}

	/**
	 * Drops the previous InterstitialAd of the active slot and detaches its listener, so callbacks
	 * from an old unit no longer reach mFullListener, then loads a fresh unit with that slot's id.
	 */
	private void impRequestFullAd() {
		// Interstitials are created and loaded on the UI thread
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				InterstitialAd ad = null;
				if (m_isSecondaryFullUsed) {
					if (m_SecondaryFullAdUnit != null) {
						m_SecondaryFullAdUnit.setAdListener(null);
						m_SecondaryFullAdUnit = null;
					}

					ad = new InterstitialAd(mContext);
					ad.setAdUnitId(mSecondaryFullId);
					ad.setAdListener(mFullListener);
					m_SecondaryFullAdUnit = ad;
				} else {
					if (m_FirstFullAdUnit != null) {
						m_FirstFullAdUnit.setAdListener(null);
						m_FirstFullAdUnit = null;
					}

					ad = new InterstitialAd(mContext);
					ad.setAdUnitId(m_googleFullAdId);
					ad.setAdListener(mFullListener);
					m_FirstFullAdUnit = ad;
				}

				AdRequest request = getAdRequest(false);
				ad.loadAd(request);
			}
		});
	}

	private AdSize getBannerAdSize() {
		WindowManager wm = mContext.getWindowManager();

		Display dm = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();

		dm.getMetrics(metrics);

		// Converts the screen width to dp; for example, 1080 px at density 3.0 gives 360.
		int width = (int) (metrics.widthPixels / metrics.density);
		m_BannerAdSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, width);
		Log.e(tag, String.format("getBannerAdSize: width:%d, height:%d ", m_BannerAdSize.getWidth(), m_BannerAdSize.getHeight()));
		return m_BannerAdSize;
	}

	private int getBannerViewHeight() {
		DisplayMetrics dm = mContext.getApplicationContext().getResources().getDisplayMetrics();
		float sceneDpiHeight = (int) (dm.heightPixels / dm.density);
		Log.d("getBannerViewHeight", "sceneDpiHeight >> " + String.valueOf(sceneDpiHeight));
		Log.d("getBannerViewHeight", "dm >> " + String.valueOf(dm));
		// Converts 50 dp to pixels with rounding; for example, density 2.75 gives 137.5 + 0.5,
		// which truncates to 138. sceneDpiHeight is only logged.
		return (int) (50 * dm.density + 0.5f);
	}

	final void requestBanner(boolean isNewad) {
		try {
			// With isNewad, any existing view is detached, removed and destroyed first, so the
			// frame holds at most one AdView from this class.
			if (isNewad) {
				if (m_adView != null) {
					m_adView.setAdListener(null);
					m_frameTarget.removeView(m_adView);
					m_adView.destroy();
					m_adView = null;
				}

				m_adView = new AdView(mContext);
				m_adView.setAdUnitId(m_isSecondaryBannerUsed ? mSecondaryBannerId : m_googldBannerId);
				m_adView.setAdSize(AdSize.BANNER);
				int viewHeight = getBannerViewHeight();
				// -1 is MATCH_PARENT, and gravity 81 is Gravity.BOTTOM (80) combined with
				// CENTER_HORIZONTAL (1).
				m_layoutInfo = new FrameLayout.LayoutParams(-1, viewHeight);
				m_layoutInfo.gravity = 81;
				m_adView.setLayoutParams(m_layoutInfo);
				m_adView.setAdListener(mBannerListener);
				m_frameTarget.addView(m_adView);
				// Reapplies the last requested visibility to the new view; this has no effect
				// until startLoadAds has set isBannerStartLoaded.
				setBannerVisible(m_bannerVisible);
			}

			AdRequest addRequest = getAdRequest(false);
			m_adView.loadAd(addRequest);
			Log.d(tag, "requestBanner");
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	final void updateLayout(FrameLayout.LayoutParams layoutParams) {
		if (m_adView != null) {
			m_adView.setLayoutParams(layoutParams);
		}
	}

	public void doRequestFullAd() {
		if (!mIsAdmobSupport)
			return;

		// Checks run in order: the listener veto, the total-failure cap, an interstitial already
		// loaded, and a request already in flight.
		if ((mFullCheckListener != null) && (!mFullCheckListener.check())) {
			return;
		}

		if (m_FullTotalFailTimes >= MAX_FULL_TOTAL_FAIL_TIMES) {
			return;
		}

		if (m_isFullAdFinished) {
			return;
		}

		if (m_isFullAdRequesting) {
			return;
		}

		// Each new round starts on the primary unit; the secondary unit is used only after a
		// failure.
		m_isSecondaryFullUsed = false;
		m_isFullAdRequesting = true;
		Log.i(tag, "doRequestFullAd");
		impRequestFullAd();
	}

	public void doShowFullAd() {
		if ((mFullCheckListener != null) && (!mFullCheckListener.check())) {
			return;
		}

		// Nothing is shown unless onAdLoaded for the interstitial has set m_isFullAdFinished.
		if (!m_isFullAdFinished) {
			return;
		}
		mContext.runOnUiThread(new d_2(this));
	}

	public float getBannerHeight() {
		// Returns 0 until a banner view exists.
		if ((mContext != null) && (m_adView != null)) {
			return m_BannerAdSize.getHeightInPixels(mContext);
		}
		return 0.0F;
	}

	public float getBannerWidth() {
		if ((mContext != null) && (m_adView != null)) {
			return m_BannerAdSize.getWidthInPixels(mContext);
		}
		return 0.0F;
	}

	public boolean isBannerLoaded() {
		return this.m_isBannerLoaded;
	}

	public boolean isFullAdLoaded() {
		return this.m_isFullAdFinished;
	}

	public void onDestroy() {
		// Does nothing before startLoadAds; the banner listener's onAdClosed also calls this
		// method.
		if (!isBannerStartLoaded) {
			return;
		}

		if (m_adView != null) {
			m_adView.setAdListener(null);
			m_frameTarget.removeView(m_adView);
			m_adView.destroy();
			m_adView = null;
		}
	}

	public void onPause() {
		if (m_adView != null)
			m_adView.pause();
	}

	public void onResume() {
		if (m_adView != null)
			m_adView.resume();
	}

	public void setBannerCheckListener(BannerCheckListener listener) {
		mBannerCheckListener = listener;
	}

	public void setBannerIsTop(boolean topStatus) {
		if (!isBannerStartLoaded) {
			return;
		}
		// The top flag is stored even when no view exists yet, but the runnable is posted only
		// when m_adView exists.
		m_isBannerAtTop = topStatus;
		if (m_adView == null) {
			return;
		}

		mContext.runOnUiThread(new f(this));
	}

	public void setBannerVisible(boolean visibleStatus) {
		if (!isBannerStartLoaded) {
			return;
		}
		if (m_adView == null) {
			return;
		}
		// The visibility value is stored only when a view exists; otherwise the request is
		// dropped.
		m_bannerVisible = visibleStatus;
		mContext.runOnUiThread(new g(this));
	}

	public void setFullCheckListener(FullCheckListener listener) {
		mFullCheckListener = listener;
	}

	public void setHorizontalAlignment(int index) {
		if (!isBannerStartLoaded) {
			return;
		}
		mContext.runOnUiThread(new h(this, index));
	}

	public void setSecondaryUnitIds(String secondBannerId, String secondFullId) {
		this.mSecondaryBannerId = secondBannerId;
		this.mSecondaryFullId = secondFullId;
	}

	public void startLoadAds() {
		Log.d(tag, "startLoadAds");
		if (!mIsAdmobSupport)
			return;

		if ((mBannerCheckListener != null) && (!mBannerCheckListener.check())) {
			return;
		}

		// Works only once; the flag is set before the banner-id check, so with a null or empty id
		// the setters pass their guard but m_adView stays null.
		if (isBannerStartLoaded) {
			return;
		}

		this.isBannerStartLoaded = true;

		if ((m_googldBannerId == null) || (m_googldBannerId.isEmpty())) {
			return;
		}

		mContext.runOnUiThread(new c_2(this));
	}

	enum AdType {
		Banner, Full;
	}

	interface BannerCheckListener {
		boolean check();
	}

	interface FullCheckListener {
		boolean check();
	}

	class AdStateListener extends com.google.android.gms.ads.AdListener {
		AdmobLibrary.AdType adType = AdmobLibrary.AdType.Banner;

		AdStateListener(AdmobLibrary.AdType paramAdType) {
			this.adType = paramAdType;
		}

		public void onAdClosed() {
			super.onAdClosed();
			// Closing an interstitial posts a runnable to the GL thread and immediately asks for
			// the next interstitial through the normal guards.
			if (this.adType == AdmobLibrary.AdType.Full) {
				mContext.runOnGLThread(new k(this));
                doRequestFullAd();
		    } else if (this.adType == AdmobLibrary.AdType.Banner) {
				// Closing the banner removes and destroys its view through onDestroy before
				// posting a UI runnable.
				onDestroy();
				mContext.runOnUiThread(new l(this));
			}
		}

		public void onAdFailedToLoad(int reason) {
			// After the banner has loaded once, later failures are ignored.
			if ((this.adType == AdmobLibrary.AdType.Banner) && (m_isBannerLoaded)) {
				return;
			}

			InterstitialAd ad;
			if (adType == AdType.Full) {
				m_isFullAdFinished = false;
				// When the primary unit fails and a secondary id exists, m_isFullAdRequesting
				// stays true because the round continues on the secondary unit; it is cleared only
				// when the failed unit is the last one.
				if ((mSecondaryFullId != null) && (!mSecondaryFullId.isEmpty())) {
					if (m_isSecondaryFullUsed) {
						m_isFullAdRequesting = false;
						ad = m_SecondaryFullAdUnit;
					} else {
						ad = m_FirstFullAdUnit;
					}
				} else {
					m_isFullAdRequesting = false;
					ad = m_FirstFullAdUnit;
				}
				// Detaches the failed unit's listener, so that unit sends no further callbacks.
				ad.setAdListener(null);
			}

			String reasonName = "??????";
			// Codes 0 to 3 are mapped to names; any other code keeps the placeholder.
			switch (reason) {
			case 0:
				reasonName = "Internal error";
				break;
			case 1:
				reasonName = "Invalid request";
				break;
			case 2:
				reasonName = "Network Error";
				break;
			case 3:
				reasonName = "No fill";
			}

			if (adType == AdType.Banner) {
				Log.e(tag, String.format("banner onAdFailedToLoad for unit id: %s ,!reason: %s", m_adView.getAdUnitId(),
						reasonName));
				// Falls back to the secondary banner only once, rebuilding the view through
				// requestBanner(true).
				if ((!m_isSecondaryBannerUsed) && (mSecondaryBannerId != null) && (!mSecondaryBannerId.isEmpty())) {
					m_isSecondaryBannerUsed = true;
					requestBanner(true);
				}
			} else if (adType == AdType.Full) {
				Log.e(tag, "full onAdFailedToLoad->reason:" + reasonName);
				if (m_FullLoadTimes < MAX_LOAD_FULL_TRY_TIMES) {
					++m_FullLoadTimes;
					Log.i(tag, "try to load full " + m_FullLoadTimes + " time...");
					impRequestFullAd();
					return;
				}
				// A failure is counted only when no fallback remains. For example, if the primary
				// fails and a secondary id is set, nothing is counted and the unit switches; if
				// the secondary then fails, the count becomes 1.
				if (m_isSecondaryFullUsed || mSecondaryFullId == null || mSecondaryFullId.isEmpty()) {
					m_FullTotalFailTimes++;
				}
				// After this switch, the next failure takes the counting branch, and no new
				// request starts until doRequestFullAd is called again.
				if ((!m_isSecondaryFullUsed) && (mSecondaryFullId != null) && (!mSecondaryFullId.isEmpty())) {
					m_isSecondaryFullUsed = true;
					m_FullLoadTimes = 0;
					Log.i(tag, "change to secondary full unit ...");
					impRequestFullAd();
				}
			}
		}

		public void onAdLoaded() {
			super.onAdLoaded();
			switch (adType) {
			case Banner:
				// Only the first banner load posts the runnable; later refresh loads return here.
				if (m_isBannerLoaded) {
					return;
				}
				m_isBannerLoaded = true;
				mContext.runOnUiThread(new j(this));
				break;
			case Full:
				Log.i(tag, "full onAdLoaded");
				// A successful interstitial load clears the failure streak and the in-flight flag
				// and marks the ad as ready for doShowFullAd.
				m_FullTotalFailTimes = 0;
				m_isFullAdRequesting = false;
				m_isFullAdFinished = true;
				break;
			default:
				break;
			}
		}
	}
}
