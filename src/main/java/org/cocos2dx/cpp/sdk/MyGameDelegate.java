/*
 * Static bridge between the game engine and Android services. init stores the host activity, and
 * almost every other method then uses that activity to open URLs, show toasts, read package and
 * display data, or launch share, e-mail and rating screens. Event logging, remote config and cache
 * clearing are handed to FirebaseDelegate, FacebookMgr and AdjustDelegate without extra logic. UI
 * work such as e-mail, toasts and remote-config refresh is posted with runOnUiThread, because
 * callers may not be on the main thread. The Chromebook flag is computed once by checkChromeBook
 * and read back later by isChromeBook.
 */
package org.cocos2dx.cpp.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import blockpuzzle.wood.sudoku.puzzlegames.R;

import com.google.android.gms.tasks.Task;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.util.Locale;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.adjust.AdjustDelegate;

public class MyGameDelegate {
    /**
     * Set only by init; stays null until then, and methods that dereference it without a check
     * throw NullPointerException.
     */
    private static AppActivity mActivity = null;
    private final static String TAG = "MyGameDelegate";
    /**
     * Cached result of the last checkChromeBook call; false until that method runs.
     */
    private static boolean mIsChromeBook = false;

    /**
     * Hard-coded debug switch read by isAppDebug, which in turn gates MyUtils.d logging.
     */
    public static boolean getMyAppDebug() {
        return false;
    }

    /**
     * Returns the resource id of the defaults XML, not its contents.
     */
    public static int remote_config_defaults(){
        return R.xml.remote_config_defaults;
    }

    /**
     * The activity is stored first so the static helpers have a context; the three SDK setups
     * follow in a fixed order.
     */
    public static void init(AppActivity activity) {
        mActivity = activity;
        FirebaseDelegate.getInstance().init(activity);
        GdprSdk.init(activity,false);
        FacebookMgr.getInstance().init(activity);
    }   
    /**
     * The result depends only on whether init has stored an activity.
     */
    public static boolean isGooglePlayServicesAvailable() {
        return mActivity != null;
    }

    /**
     * Any parse or launch failure, such as no app able to handle the URI or init not yet called,
     * is only printed.
     */
    public static void openWebUrl(String url){
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            mActivity.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Scans every network entry and returns true at the first CONNECTED one of type WIFI or
     * MOBILE. A connected network of any other type is skipped, so the result can be false even
     * when such a link is up.
     */
    public static boolean isNetworkConnected() {
        Log.d(TAG,"isNetworkConnected connectivity =======");
        ConnectivityManager connectivity = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            Log.d(TAG,"isNetworkConnected connectivity == null");
            return false;
        } else {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        if(info[i].getType() == ConnectivityManager.TYPE_WIFI){
                            Log.d(TAG,"isNetworkConnected connectivity == TYPE_WIFI");
                            return true;
                        }else if(info[i].getType() == ConnectivityManager.TYPE_MOBILE){
                            Log.d(TAG,"isNetworkConnected connectivity == TYPE_MOBILE");
                            return true;
                        }
                    }
                }
            }
        }
        Log.d(TAG,"isNetworkConnected connectivity == final");
        return false;
    }

    /**
     * With in-app review requested on API 21+, the review flow is requested asynchronously and the
     * store page is opened only if that request fails. Otherwise the store page opens at once.
     * Work inside the listeners runs later, outside both try blocks.
     */
    public static void doRate(boolean isUseRateToInAppReview) {
        Log.d(TAG, "normal doRate:" + isUseRateToInAppReview);
        String packageName = mActivity.getPackageName();
        String url = "https://play.google.com/store/apps/details?id=" + packageName;
        String urlApp = "market://details?id=" + packageName;
        try {
            try {
                if (isUseRateToInAppReview && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ReviewManager manager = ReviewManagerFactory.create(mActivity);
                    Task<ReviewInfo> request = manager.requestReviewFlow();
                    // Callback on the task's completion listener; request.getResult() below is
                    // read only after isSuccessful is true.
                    request.addOnCompleteListener(task -> {
                        Log.d("ReviewManager", "requestReviewFlow addOnCompleteListener");
                        if (task.isSuccessful()) {
                            Log.d("ReviewManager", "task.isSuccessful");
                            ReviewManager manager2 = ReviewManagerFactory.create(mActivity);
                            // We got the ReviewInfo object
                            ReviewInfo reviewInfo = request.getResult();
                            Task<Void> flow = manager2.launchReviewFlow(mActivity, reviewInfo);
                            flow.addOnCompleteListener(task2 -> {
                                // The flow has finished.
                                Log.d("ReviewManager", "launchReviewFlow addOnCompleteListener");
                            });
                        } else {
                            // There was some problem, continue regardless of the result.
                            Log.d("ReviewManager", "There was some problem, continue regardless of the result");
                            // The https store page is chosen while an activity is stored, and the
                            // market scheme otherwise.
                            if (isGooglePlayServicesAvailable()) {
                                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            } else {
                                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlApp)));
                            }
                        }
                    });
                } else {
                    if (isGooglePlayServicesAvailable()) {
                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } else {
                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlApp)));
                    }
                }
            } catch (ActivityNotFoundException activityNotFoundException) {
                // A synchronous launch that finds no handler retries with the https page; a second
                // failure reaches the outer catch and is logged.
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        } catch (Exception e) {
            Log.e(TAG, "doRate failed", e);
        }
    }

    /**
     * The same text is sent as both body and subject, and a system chooser titled "Share" lets the
     * user pick the target.
     */
    public static void doShareText(String title) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The new-task flag lets the chooser start as a separate task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_TEXT, title);
            intent.putExtra(Intent.EXTRA_SUBJECT, title); // for subject
            intent.setType("text/plain");
            mActivity.startActivity(Intent.createChooser(intent, "Share"));
        } catch (Exception e) {
            Log.e(TAG, "doShareText failed", e);
        }
    }

    public static void doEventFacebook(String name) {
        FacebookMgr.getInstance().sendEventByName(name);
    }

    /**
     * The argument is an Adjust event token, passed to AdjustDelegate unchanged.
     */
    public static void doEventAdjust(String eventToken) {
        MyUtils.d("FirebaseDelegate", "doEventAdjust key = " + eventToken);
        AdjustDelegate.getInstance().logEventName(eventToken);
    }

    public static void doEventByName(String name) {
        FirebaseDelegate.getInstance().doEventByName(name);
    }

    public static void doEventByBundle(String key, Bundle bundle) {
        FirebaseDelegate.getInstance().doEventByBundle(key, bundle);
    }

    public static void doEventByValue(String eventname, String paramsName, String value) {
        FirebaseDelegate.getInstance().doEventByValue(eventname, paramsName, value);
    }

    public static void doEventByParam(String eventname, String paramsName, String values) {
        FirebaseDelegate.getInstance().doEventByParam(eventname, paramsName, values);
    }

    /**
     * Returns an empty string if the package lookup fails.
     */
    public static String getVersionName() {
        String versionName = "";
        try {
            String pkName = mActivity.getApplicationInfo().packageName;
            versionName = mActivity.getPackageManager().getPackageInfo(pkName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Any exception, including a null activity before init, yields 0. Since isAppDebug treats
     * version code 1 as debug, a 0 from this path does not turn debug on.
     */
    public static int getVersionCode() {
        int versionCode = 0;
        try {
            PackageManager pm = mActivity.getPackageManager();
            if (pm != null) {
                PackageInfo pi = pm.getPackageInfo(mActivity.getPackageName(), 0);
                versionCode = pi.versionCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * The body is prefilled with device model, SDK level, app version and language, then a line
     * inviting a description.
     */
    public static void doSendEmail(String email, String title) {
        mActivity.runOnUiThread(() -> {
            // Locale.ENGLISH keeps the SDK number in ASCII digits whatever the device locale.
            String content = String.format(Locale.ENGLISH, "%s, SDK %d, Version %s, Language %s \n" + "description if question:", Build.MODEL,
                    Build.VERSION.SDK_INT, getVersionName(), Locale.getDefault().getLanguage());
            Intent selectorIntent = new Intent(Intent.ACTION_SENDTO);
            // A mailto ACTION_SENDTO selector limits the chooser to e-mail apps, while the
            // ACTION_SEND intent still carries recipient, subject and body.
            selectorIntent.setData(Uri.parse("mailto:"));

            final Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            emailIntent.putExtra(Intent.EXTRA_TEXT, content);
            emailIntent.setSelector(selectorIntent);

            mActivity.startActivity(Intent.createChooser(emailIntent, "Send Email"));
        });
    }

    public static boolean contain7Days(){
        return MyUtils.contain7Days(mActivity);
    }

    /**
     * The refresh is posted to the UI thread instead of running on the caller's thread.
     */
    public static void updateRemoteConfig(){
        mActivity.runOnUiThread(() -> {
            final FirebaseDelegate firebaseDelegate = FirebaseDelegate.getInstance();
            firebaseDelegate.updateRemoteConfig();
        });
    }

    public static float getRemoteFloatValue(String key){
        return FirebaseDelegate.getInstance().getFloat(key);
    }

    public static int getRemoteIntValue(String key){
        return FirebaseDelegate.getInstance().getInt(key);
    }
    public static boolean getRemoteBoolValue(String key){
        return FirebaseDelegate.getInstance().getBoolean(key);
    }
    public static String getRemoteStringValue(String key){
        return FirebaseDelegate.getInstance().getString(key);
    }
    public static Double getRemoteDoubleValue(String key){
        return FirebaseDelegate.getInstance().getDouble(key);
    }

    /**
     * Any display wider than it is tall counts as true right away; a portrait display falls back
     * to the flag cached by checkChromeBook.
     */
    public static boolean isChromeBook(){
        WindowManager windowManager = (WindowManager)mActivity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);

        if(outMetrics.widthPixels > outMetrics.heightPixels){
            return true;
        }

        return mIsChromeBook;
    }

    /**
     * Estimates the diagonal in inches from pixels divided by dpi on each axis. For example,
     * 2560x1600 px at 240 dpi gives 10.67 and 6.67 in, and a diagonal of sqrt(113.8 + 44.4) ≈
     * 12.58.
     */
    public static boolean checkChromeBook(Activity activity){
        WindowManager windowManager = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);

        // widthPixels is an int and xdpi a float, so the division is floating-point and keeps
        // fractional inches.
        Double x = Math.pow(outMetrics.widthPixels/outMetrics.xdpi,2);
        Double y = Math.pow(outMetrics.heightPixels/outMetrics.ydpi,2);
        double screenInches = Math.sqrt(x + y);// 屏幕尺寸
        MyUtils.d(TAG, "screenInches:" + screenInches);
        // All three conditions must hold: a diagonal of at least 11 inches, and both brand and
        // manufacturer equal to "google" after lowercasing in MyUtils.
        mIsChromeBook = screenInches >= 11 && MyUtils.getDeviceBrand().equals("google") && MyUtils.getDeviceManufacturer().equals("google");
        return mIsChromeBook;
    }


    /**
     * True when the debug switch is on or the installed version code is exactly 1.
     */
    public static boolean isAppDebug(){
        return getMyAppDebug() || getVersionCode() == 1;
    }

    /**
     * Does nothing before init. The log line is written at once, while the toast appears later on
     * the UI thread.
     */
    public static void alert(String s){
        if(mActivity!=null){
            mActivity.runOnUiThread(() -> {
                Toast toast = Toast.makeText(mActivity,s,Toast.LENGTH_SHORT);
                toast.show();
            });
            Log.i("Alert",s);
        }
    }

    public static void clearFirebaseCache(){
        FirebaseDelegate.getInstance().clearFirebaseCache();
    }

}
