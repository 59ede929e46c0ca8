/*
 * Static entry points that pass game requests to an ad delegate, to analytics and remote-config
 * singletons, and to Android platform services, and send ad and share results back through native
 * callbacks. initData must run first: it stores the activity and frame layout in static fields
 * that the other methods read, creates the AdMob-backed delegate, and installs a listener that
 * forwards ad events to AdsJniHelper or onInterstitialClosed. Ad calls pass straight to the
 * delegate, and banner loading is also gated by a list of blocked device names. Share methods
 * start a chooser with mShareRequestId so that handleActivityResult can report its closing to
 * native code. The remaining methods open store pages, URLs and email, report version, network and
 * installed-app data, and copy screenshots under DCIM/Screenshots.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import b4.b_2;
import b4.f_2;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;

import f5.a_2;

import i5.e_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.cpp.adjust.AdjustDelegate;
import org.cocos2dx.cpp.ads.AdmobAdsDelegate;
import org.cocos2dx.cpp.ads.AdsJniHelper;
import org.cocos2dx.cpp.ads.AdsListner;
import org.cocos2dx.cpp.ads.BaseAdsDelegate;
import org.cocos2dx.cpp.facebook.FacebookDelegate;
import org.cocos2dx.cpp.firebase.FirebaseDelegate;
import org.cocos2dx.cpp.utils.Tools;
import org.cocos2dx.lib.Cocos2dxActivity;

public class FunctionLibrary {
    /**
     * Activity set by initData; almost every helper dereferences it, so calling them before
     * initData throws a NullPointerException.
     */
    private static Cocos2dxActivity m_targetView;
    /**
     * Set by initData and passed to the ad delegate; doShareImage also uses its context to find
     * the external cache directory.
     */
    private static FrameLayout m_frameTarget;
    private static String TAG = "FunctionLibrary";
    private static String m_umengId;

    /**
     * Delegate created in initData; stays null until then, which is why most ad wrappers check it
     * first.
     */
    private static BaseAdsDelegate mAdsDelegate;

    //Banner Ads
    private static boolean mIsBannerNativeAds = false;
    //Full Ads
    private static boolean mIsFullNativeAds = false;

    /**
     * Request code passed by doShareText and doShareImage; handleActivityResult compares against
     * it to detect that the share chooser has closed.
     */
    private static int     mShareRequestId = 1001;

    /**
     * Shared with the review lambdas in doRate(boolean), which read it after the method has
     * returned; doRate() shadows it with a local.
     */
    private static String appPackageName;
    private static a_2 mReviewManager;

    /**
     * Native methods are implemented outside Java; they are called from the ad listener and from
     * handleActivityResult to notify the game side.
     */
    public static native void onInterstitialClosed();
    public static native void onShareChooserClose();

    /**
     * Must be the first call into this class. It stores both views, then initialises the delegate
     * before attaching the listener, so the listener is bound to a ready delegate.
     */
    public static void initData(Cocos2dxActivity targetView, FrameLayout frameTarget)
    {
        m_targetView = targetView;
        m_frameTarget = frameTarget;

        mAdsDelegate = AdmobAdsDelegate.getInstance();
        mAdsDelegate.initWithActivity(targetView, frameTarget);

        // Each delegate callback is forwarded unchanged. A closed full-screen ad goes to this
        // class's native method; all other events go to AdsJniHelper.
        mAdsDelegate.setAdsListener(new AdsListner() {
            @Override
            public void onFullAdsClose() {
                onInterstitialClosed();
            }

            @Override
            public void onUpdateRewardAdsState(boolean state) {
                AdsJniHelper.updateRewardAdsState(state);
            }

            @Override
            public void onAdsClicked(final String placementId) {
                AdsJniHelper.onAdsClicked(placementId);
            }

            @Override
            public void onRewardAdsFinish() {
                AdsJniHelper.onRewardedAdViewed();
            }

            @Override
            public void onRewardAdsLoaded() {
                AdsJniHelper.onNativeRewardedAdLoaded();
            }

            @Override
            public void onRewardAdsCancel() {
                AdsJniHelper.onRewardedAdCanceled();
            }
        });
    }

    /**
     * Device filtering comes first: on a blocked device such as one reporting "clover",
     * isCanShowBannerAdDevice returns false and no banner request is made even with a delegate
     * present.
     */
    public static void startLoadAds()
    {
        if(isCanShowBannerAdDevice()) {
            if (mAdsDelegate != null) {
                mAdsDelegate.loadBannerAds();
            }
        }
    }

    /**
     * Returns false both before initData and while the delegate reports no banner loaded.
     */
    public static boolean isBannerLoaded()
    {
        if (mAdsDelegate != null) {
            return mAdsDelegate.isBannerAdsLoaded();
        }

        return false;
    }

    /**
     * This and the next two methods must follow initData, because mAdsDelegate is used here
     * without a null check.
     */
    public static void forbidRewardAds()
    {
        mAdsDelegate.forbidRewardAds();
    }

    public static void forbidFullAds()
    {
        mAdsDelegate.forbidFullAds();
    }

    public static void forbidBannerAds()
    {
        mAdsDelegate.forbidBannerAds();
    }

    public static void setBannerVisible(boolean visible) {
        if (mAdsDelegate != null) {
            mAdsDelegate.setBannerVisible(visible);
        }
    }

    public static void setBannerIsTop(boolean value)
    {

    }

    public static void setHorizontalAlignment(int align){

    }

    public static float getBannerHeight(){
        return 0.0f;
    }

    public static float getBannerWidth(){
        return 0.0f;
    }

    /**
     * Only starts a load; use isFullAdFinished to poll whether it is ready before calling
     * doShowFullAd.
     */
    public static void doRequestFullAd()
    {
        if (mAdsDelegate != null) {
            mAdsDelegate.loadFullAds();
        }
    }

    /**
     * The placement number is passed to the delegate unchanged; with no delegate the call does
     * nothing.
     */
    public static void doShowFullAd(int InPlacement)
    {
        if (mAdsDelegate != null) {
            mAdsDelegate.showFullAds(InPlacement);
        }
    }

    /**
     * Returns the delegate's loaded state for the full-screen ad, or false before initData.
     */
    public static boolean isFullAdFinished()
    {
        if (mAdsDelegate != null) {
            return mAdsDelegate.isFullLoaded();
        }

        return false;
    }


    /**
     * These three forward the activity lifecycle to the delegate when one exists.
     */
    public static void onPause()
    {
        if (mAdsDelegate != null) {
            mAdsDelegate.onPause();
        }
    }


    public static void onResume()
    {
        if (mAdsDelegate != null) {
            mAdsDelegate.onResume();
        }
    }


    public static void onDestroy()
    {
        if (mAdsDelegate != null) {
            mAdsDelegate.onDestroy();
        }
    }

    // Collapsible banner ads
    public static void supportCollapsible() {
        if (mAdsDelegate == null) {
            return;
        }
        mAdsDelegate.supportCollapsible();
    }

    public static void loadCollapsible() {
        if (mAdsDelegate == null) {
            return;
        }
        mAdsDelegate.loadCollapsible();
    }

    public static boolean isLoadedCollapsible() {
        if (mAdsDelegate == null) {
            return false;
        }
        return mAdsDelegate.isCollapsibleLoaded();
    }

    /**
     * Returns false with no delegate; otherwise the gravity value and the result go to and from
     * the delegate unchanged.
     */
    public static boolean showCollapsible(int gravity) {
        if (mAdsDelegate == null){
            return false;
        }
        return mAdsDelegate.showCollapsible(gravity);
    }

    public static void hideCollapsible() {
        if (mAdsDelegate == null) {
            return;
        }
        mAdsDelegate.hideCollapsible();
    }

    /**
     * Like the other forbid methods, requires initData to have run first.
     */
    public static void forbidCollapsible() {
        mAdsDelegate.forbidCollapsible();
    }


    /**
     * Unlike the event and getter methods below, the refresh is posted to the UI thread, so it
     * runs after this method returns.
     */
    public static void updateRemoteConfig()
    {
        Tools.logDebug(TAG, "updateRemoteConfig");
        m_targetView.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FirebaseDelegate.getInstance().updateRemoteConfig();
            }
        });
    }

    /**
     * These analytics wrappers call their singletons on the caller's thread and add no checks of
     * their own.
     */
    public static void doEventByName(String eventName)
    {
        FirebaseDelegate.getInstance().doEventByName(eventName);
    }

    public static void doEventByParam(String eventName, String propertyName, String value)
    {
        FirebaseDelegate.getInstance().doEventByParam(eventName, propertyName, value);
    }

    public static void doEventByValue(String eventName, String propertyName, String value)
    {
        FirebaseDelegate.getInstance().doEventByValue(eventName, propertyName, value);
    }

    public static void doEventFacebook(String eventName)
    {
        FacebookDelegate.getInstance().sendEventByName(eventName);
    }

    public static void clearFirebaseCache()
    {
        FirebaseDelegate.getInstance().clearFirebaseCache();
    }

    public static void doEventAdjust(String eventName)
    {
        AdjustDelegate.getInstance().logEventName(eventName);
    }

    /**
     * The four typed getters log the key and then return whatever FirebaseDelegate gives for it;
     * defaults for unknown keys come from that class.
     */
    public static boolean getRemoteBoolValue(String key) {
        Tools.logDebug(TAG,"getRemoteBoolValue key = " + key);
        return FirebaseDelegate.getInstance().getBoolean(key);
    }

    public static int getRemoteIntValue(String key) {
        Tools.logDebug(TAG,"getRemoteIntValue key = " + key);
        return FirebaseDelegate.getInstance().getInt(key);
    }

    public static float getRemoteFloatValue(String key) {
        Tools.logDebug(TAG,"getRemoteFloatValue key = " + key);
        return FirebaseDelegate.getInstance().getFloat(key);
    }

    public static String getRemoteStringValue(String key) {
        Tools.logDebug(TAG,"getRemoteStringValue key = " + key);
        return FirebaseDelegate.getInstance().getString(key);
    }

    /**
     * Reports only whether initData has supplied an activity; no other check is made here.
     */
    private static boolean isGooglePlayServicesAvailable() {
        if (m_targetView == null) {
            return false;
        }
        return true;
    }
    /**
     * With inAppRate false, or below API 21, this goes straight to the store page. The review
     * branch finishes asynchronously, so exceptions thrown inside its listeners are not caught by
     * these try blocks.
     */
    public static void doRate(boolean inAppRate) {
        // Throws before any try block if initData has not run.
        appPackageName = m_targetView.getPackageName();
        try {
            try {
                // 检测是否支持应用内好评
                if (inAppRate && Build.VERSION.SDK_INT >= 21) {
                    // The manager is kept in a static field so the completion listener below can
                    // reuse the same field.
                    mReviewManager = com.google.android.play.core.review.a_2.a(m_targetView);
                    // 启动应用内好评
                    e_2 request = mReviewManager.b();
                    // Completion handler for the review request; if the check on task.g() passes,
                    // the in-app review flow runs, otherwise control falls back to the store page.
                    request.a(task -> {
                        Tools.logDebug("ReviewManager", "requestReviewFlow addOnCompleteListener");
                        if (task.g()) {
                            Tools.logDebug("ReviewManager", "task.isSuccessful");
                            // We can get the ReviewInfo object
                            mReviewManager = com.google.android.play.core.review.a_2.a(m_targetView);
                            // The task result is cast to ReviewInfo and handed, together with the
                            // activity, to the call that starts the review flow.
                            ReviewInfo reviewInfo = (ReviewInfo) task.e();
                            e_2 flow = mReviewManager.a(m_targetView, reviewInfo);
                            flow.a(task2 -> {
                                Tools.logDebug("ReviewManager", "launchReviewFlow addOnCompleteListener");
                                // The flow has finished. The API does not indicate whether the user
                                // reviewed or not, or even whether the review dialog was shown. Thus, no
                                // matter the result, we continue our app flow.
                            });
                        } else {
                            // Fallback path: the user is sent to the store listing for this app
                            // instead.
                            Tools.logDebug("ReviewManager", "There was some problem, continue regardless of the result");
                            // There was some problem, continue regardless of the result.
                            // 此行为会向用户展示不同的好评界面
                            if (isGooglePlayServicesAvailable()) {
                                // Because m_targetView was already used above, the availability
                                // check is true here, so the https store page is opened.
                                m_targetView.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                            else {
                                m_targetView.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            }
                        }
                    });
                }
                else {
                    if (isGooglePlayServicesAvailable()) {
                        m_targetView.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                    else {
                        m_targetView.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    }
                }
            }
            catch (ActivityNotFoundException anfe) {
                // Reached when no activity can handle the first Intent; a second failure is
                // swallowed by the outer catch.
                m_targetView.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Store-page-only version of doRate(boolean): same URL choice and fallback, with no in-app
     * review attempt.
     */
    public static void doRate() {
        String appPackageName = m_targetView.getPackageName();
        try {
            try {
                if (isGooglePlayServicesAvailable()) {
                    m_targetView.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                else {
                    m_targetView.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                }
            }
            catch (ActivityNotFoundException anfe) {
                m_targetView.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        } catch (Exception e) {
        }
    }

    // Loads the player's events and logs each event name
    public static void loadEvents()
    {
        // The result is only logged; nothing is returned to the caller or passed to native code.
        Cocos2dxActivity targetView = m_targetView;
        f_2.b(targetView, com.google.android.gms.auth.api.signin.a_2.c(targetView)).a(true)
                .addOnCompleteListener(new OnCompleteListener<b_2<d4.b_2>>() {
                    @Override
                    public void onComplete(Task<b_2<d4.b_2>> task) {
                        if (task.isSuccessful()) {
                            for (d4.a_2 event : task.getResult().a()) {
                                String activity = event.getName();
                                Log.d(TAG,"Loaded event: " + activity);
                            }
                        } else {
                            // 10 is the code logged when the failure carries no o3.b_2 exception;
                            // otherwise the value from its b() is logged.
                            int errorCode = 10;
                            Exception e = task.getException();
                            if (e instanceof o3.b_2) {
                                errorCode = ((o3.b_2)e).b();
                            }
                            Log.d(TAG,"Load failed event: " + errorCode);
                        }
                    }
                });
    }

    /**
     * Returns true when Build.DEVICE is null or an exception occurs, so unknown devices may still
     * show banners.
     */
    public static boolean isCanShowBannerAdDevice()
    {
        try
        {
            String buildBradn = Build.DEVICE;
            if(buildBradn == null)
            {
                return true;
            }

            // Device names for which banners are turned off; matching is exact and case-sensitive,
            // so "Clover" would not match "clover".
            String[] nDeviceBannerLimitList = {"bali", "HWJAT-M", "HWMRD-M1", "clover","HWAMN-M","HWKSA-M","Pearl_K2","EasyTAB8MPCS","EasyTAB8MPCS"};
            Tools.logDebug("___:Jewel", "device_info: device:" + buildBradn);
            // The loop bounds are written as literals and equal the array lengths, 9 and 10;
            // adding a name to either list means updating its bound as well.
            for (int i = 0; i < 9; i++)
            {
                if(buildBradn.equals(nDeviceBannerLimitList[i]))
                {
                    return false;
                }
            }
            String[] strDeviceList = {"EasyTAB8MPCS","P963F01D","Faraday","P963F50","P963F02","P963F01","W-V800","ADVAN_G5","W-V720","AK47"};
            for (int i = 0; i < 10; i++)
            {
                if(buildBradn.equals(strDeviceList[i]))
                {
                    return false;
                }
            }
            return true;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return true;
    }

    public static String GetOnlineParam(String strName)
    {
        return "0";
    }

    /**
     * Scans every network reported by getAllNetworkInfo and returns true on the first one that is
     * CONNECTED and either Wi-Fi or mobile; other connected types are ignored.
     */
    public static boolean isNetworkConnected()
    {
        Log.d(TAG, "isNetworkConnected connectivity =======");
        ConnectivityManager connectivity = (ConnectivityManager)m_targetView.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null)
        {
            Log.d(TAG, "isNetworkConnected connectivity == null");
            return false;
        }
        else
        {
            NetworkInfo[] nis = connectivity.getAllNetworkInfo();
            if (nis != null)
            {
                for (int i = 0; i < nis.length; i++)
                {
                    // Example: entries [mobile DISCONNECTED, wifi CONNECTED] skip the first, match
                    // the second and return true; if every entry is disconnected, the final false
                    // is returned.
                    if(nis[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        if(nis[i].getType() == ConnectivityManager.TYPE_WIFI)
                        {
                            Log.d(TAG, "isNetworkConnected connectivity == TYPE_WIFI");
                            return true;
                        }

                        if(nis[i].getType() == ConnectivityManager.TYPE_MOBILE)
                        {
                            Log.d(TAG, "isNetworkConnected connectivity == TYPE_MOBILE");
                            return true;
                        }
                    }
                }
            }
        }
        Log.d(TAG, "isNetworkConnected connectivity == final");
        return false;
    }

    /**
     * Any URI string is accepted; when no app can open it, or it cannot be parsed, the exception
     * is printed and nothing is opened.
     */
    public static void openWebUrl(String strName)
    {
        try
        {
            Uri uri = Uri.parse(strName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            m_targetView.startActivity(intent);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Returns "" if the package lookup fails, while getCurVersionName returns "1.0" in that case.
     */
    public static String getVersionName() {
        String versionName = "";
        try {
            String packageName = m_targetView.getApplicationInfo().packageName;
            versionName = m_targetView.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Returns 0 on any failure. It reads the versionCode field directly rather than a long version
     * code.
     */
    public static int getVersionCode() {
        int versionCode = 0;
        try {
            PackageManager manager = m_targetView.getPackageManager();
            if (manager != null) {
                PackageInfo info = manager.getPackageInfo(m_targetView.getPackageName(), 0);
                if (info != null) {
                    versionCode = info.versionCode;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Returns the external storage root, not the Screenshots subfolder; callers must append
     * "/DCIM/Screenshots/" as copyToPhoto does. Returns "" when storage is not mounted.
     */
    public static String getScreenshotsPath()
    {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            String destPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            if(destPath == null)
            {
                return "";
            }
            else
            {
                return destPath;
            }
        }

        return "";
    }

    /**
     * Runs on the UI thread; to, subject and the device summary are placed in a send Intent, and
     * the user picks the mail app.
     */
    public static void doSendEmail(String to, String subject) {
        m_targetView.runOnUiThread(() ->
        {
            // Locale.ENGLISH keeps the number formatting fixed, e.g. "ModelX, SDK 33, Version
            // 1.2.0, Language fr \ndescription if question:" regardless of the user's locale.
            String message = String.format(Locale.ENGLISH, "%s, SDK %d, Version %s, Language %s \ndescription if question:", Build.MODEL, Build.VERSION.SDK_INT, getVersionName(), Locale.getDefault().getLanguage());
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:"));
            Intent sender = new Intent(Intent.ACTION_SEND);
            sender.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
            sender.putExtra(Intent.EXTRA_SUBJECT, subject);
            sender.putExtra(Intent.EXTRA_TEXT, message);
            // Using the mailto: SENDTO Intent as selector limits the chooser to apps that handle
            // email, while the ACTION_SEND Intent still carries the recipient, subject and body.
            sender.setSelector(intent);

            m_targetView.startActivity(Intent.createChooser(sender, "Send Email"));
        });
    }

    /**
     * Launches the named app if it is installed, otherwise opens its store listing.
     */
    public static void doOpenStoreUrl(String packageName) {
        // 检测应用是否已安装
        PackageManager pm = m_targetView.getPackageManager();
        boolean installed = false;
        // Linear search over every installed package; null entries are skipped and the loop stops
        // at the first exact package-name match.
        List<PackageInfo> packageInfo = pm.getInstalledPackages(0);
        for (int i = 0; i < packageInfo.size(); i++) {
            PackageInfo p = packageInfo.get(i);
            if (p == null) {continue;}
            if (p.packageName.equals(packageName)) {
                installed = true;
                break;
            }
        }
        // Same store-URL choice and ActivityNotFoundException fallback as doRate, with failures
        // swallowed.
        if (!installed) {
            try {
                try {
                    if (isGooglePlayServicesAvailable()) {
                        m_targetView.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                    }
                    else {
                        m_targetView.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                    }
                }
                catch (ActivityNotFoundException anfe) {
                    m_targetView.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            } catch (Exception e) {
            }
        }
        else {
            // Any exception while starting the launch Intent is printed rather than passed to the
            // caller.
            try {
                PackageManager packageManager = m_targetView.getPackageManager();
                Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                m_targetView.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void doListDeveloperApps(String developerName) {
        try {
            // The developer name is added to the query without encoding, so it must already be in
            // the form the search expects.
            String url = "market://search?q=pub:" + developerName;
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            m_targetView.startActivity(i);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves a file into <storage root>/DCIM/Screenshots/<name>: copy, media scan, then delete the
     * source. Returns false when storage is unavailable or the copy throws.
     */
    public static boolean copyToPhoto(String fromPath, String name)
    {
        String toPath = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            String destPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            if(destPath == null)
            {
                return false;
            }
            // Screenshots folder used as the target; doShareImage looks here when it gets a bare
            // file name.
            toPath =  destPath + "/DCIM/Screenshots/";
        }

        if(toPath == null)
        {
            return false;
        }


        File dirPath = new File(toPath);
        // The result of mkdirs is not checked; if the directory cannot be created, opening the
        // output stream throws and the method returns false.
        if (!dirPath.exists())
        {
            dirPath.mkdirs();
        }

        try
        {
            // A missing source file is not treated as an error: nothing is copied and true is
            // still returned.
            File f = new File(fromPath);
            if(f.exists())
            {
                // The whole file is read with one call into a buffer sized from available(), and
                // only the bytes that read reports are written.
                try (InputStream is= new FileInputStream(fromPath);
                     FileOutputStream fos = new FileOutputStream(toPath+name)) {
                    byte[] buffer = new byte[is.available()];
                    int nx = is.read(buffer);
                    fos.write(buffer, 0 ,nx);
                }
                // Scanning makes the new file visible to gallery apps; the source is deleted only
                // after a copy without exceptions.
                MediaScannerConnection.scanFile(m_targetView, new String[]{toPath + name}, null, null);
                f.delete();
            }
        }
        catch (Exception ex)
        {
            Log.e("ERROR", String.valueOf(ex.getMessage()));
            return false;
        }
        return true;
    }

    /**
     * The same text fills both the body and the subject. Failures are swallowed, so
     * handleActivityResult never sees this request.
     */
    public static void doShareText(String strText)
    {
        try
        {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, strText);
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, strText);
            sharingIntent.setType("text/plain");
            // The request code ties the chooser's result to handleActivityResult, which calls
            // onShareChooserClose.
            m_targetView.startActivityForResult(Intent.createChooser(sharingIntent, "Share"), mShareRequestId);
        }
        catch (Exception e) { }
    }

    /**
     * A path without "/" is treated as a file name in the Screenshots folder; a full path is first
     * copied to the cache directory as share.png.
     */
    public static void doShareImage(String strImagePath, String strTxt, String strTitle)
    {
        // Example: "shot.png" becomes "<root>/DCIM/Screenshots/shot.png", while "/sdcard/a.png" is
        // copied and shared as "<cache>/share.png".
        boolean FillPath = strImagePath != null && strImagePath.contains("/");
        String destPath = null;
        if (!FillPath)
        {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String mCapturePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                if (mCapturePath.isEmpty()) {
                    return;
                }

                // If storage is not mounted, destPath stays null and the check below returns
                // without sharing.
                destPath = mCapturePath + "/DCIM/Screenshots/";
                destPath += strImagePath;
            }
        }
        else
        {
            File privateRootDir = m_frameTarget.getContext().getExternalCacheDir();
            String newImageCache = "share.png";
            // The fixed name means each share overwrites the previous copy.
            File newFileCache = new File(privateRootDir, newImageCache);
            try (FileInputStream in = new FileInputStream(strImagePath);
                 FileOutputStream out = new FileOutputStream(newFileCache)) {
                byte[] buffer = new byte[1024];
                int read;
                // Copies in 1024-byte chunks until read returns -1; on any failure the method logs
                // and returns without sharing.
                while ((read = in.read(buffer, 0, 1024)) != -1) {
                    out.write(buffer, 0, read);
                }
                out.flush();
            }catch (Exception ex) {
                Log.e("ERROR", String.valueOf(ex.getMessage()));
                return;
            }
            destPath = newFileCache.getPath();
        }

        if(destPath == null || destPath.isEmpty())
        {
            return;
        }

        try
        {
            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(destPath))).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.putExtra(Intent.EXTRA_TEXT, strTxt);
            share.putExtra(Intent.EXTRA_SUBJECT, strTitle);
            share.setType("image/*");
            m_targetView.startActivityForResult(Intent.createChooser(share, "Share"), mShareRequestId);
        }
        catch (Exception e)
        {
            Log.e("ERROR", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Configuration orientation 1 is ORIENTATION_PORTRAIT, so landscape and undefined both return
     * false.
     */
    public static boolean isScreenOriatationPortrait() {
        return m_targetView.getResources().getConfiguration().orientation == 1;
    }

    /**
     * Silently does nothing before initData; otherwise the toast is posted to the UI thread, so
     * this may be called from any thread.
     */
    public static void alert(final String msg) {
        final Activity a = m_targetView;
        if (a != null) {
            a.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(m_targetView, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void doShake(int duration) {
        Vibrator v = (Vibrator) m_targetView.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static String GetDeviceIdentify()
    {
        return "";
    }

    /**
     * Builds "package;Label" pairs joined by commas, e.g.
     * "com.example.notes;MyNotes,com.example.maps;Maps". Packages without a versionName and system
     * apps are skipped, and "" is returned when none qualify.
     */
    public static String GetInstallApps() {
        PackageManager pm = m_targetView.getPackageManager();
        List<PackageInfo> packageInfo = pm.getInstalledPackages(0);

        String installApps = "";
        for (int i = 0; i < packageInfo.size(); i++) {
            PackageInfo p = packageInfo.get(i);
            if (p.versionName == null || !filterApp(p.applicationInfo))
                continue;

            // 应用名
            String appName = (String) p.applicationInfo.loadLabel(m_targetView.getPackageManager()).toString();
            // Spaces are removed from the label, so "My Notes" becomes "MyNotes"; commas or
            // semicolons in labels are kept and would break the separators.
            appName = appName.replaceAll(" ", "");
            // 包名;应用名
            String c = p.packageName + ";" + appName;

            if (installApps.length() == 0) {
                installApps = c;
            } else {
                installApps = installApps + "," + c;
            }
        }
        return installApps;
    }

    /**
     * FLAG_SYSTEM is a single bit, so the masked value is 0 or positive; true means the app is not
     * flagged as a system app.
     */
    public static boolean filterApp(ApplicationInfo info) {
        if ((info.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
            return true;
        }
        return false;
    }

    /**
     * Always returns false, whatever the request code; only mShareRequestId (1001) triggers the
     * native callback, with any exception from it printed.
     */
    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == mShareRequestId) {
                onShareChooserClose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same as the other remote getters but returns a boxed Double and logs with a literal tag.
     */
    public static Double getDouble(String key) {
        Log.d("FunctionLibrary", "getDouble key = " + key);
        return FirebaseDelegate.getInstance().getDouble(key);
    }

    /**
     * Falls back to "1.0" when the lookup throws; the exception is ignored.
     */
    public static String getCurVersionName() {
        try {
            String pkName = m_targetView.getPackageName();
            String versionName = m_targetView.getPackageManager().getPackageInfo(pkName, 0).versionName;
            Tools.logDebug(TAG, "Version:" + versionName);
            return versionName;
        } catch (Exception e) {

        }
        return "1.0";
    }

}
