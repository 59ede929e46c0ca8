/*
 * Singleton-style front for Firebase Analytics and Remote Config, with all of its state held in
 * static fields. init sets up Firebase, tags a user property, keeps the activity and starts one
 * Remote Config fetch. The doEvent methods send analytics events, and the typed getters read
 * Remote Config values. Each method returns early or returns a default when its Firebase object is
 * null. A finished fetch also logs a "cmp_remote_show_1" event, guarded by a stored flag, when the
 * remote "showCMP" value is 1.
 */
package org.cocos2dx.cpp.sdk;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class FirebaseDelegate {
    private static FirebaseDelegate instance;
    private static Cocos2dxActivity mActivity;
    private static FirebaseAnalytics mFirebaseAnalytics;

    private static final String TAG = "FirebaseDelegate";

    /**
     * Guards updateRemoteConfig: RC_LOADING and RC_SUCCESS block further fetches, while RC_UNLOAD
     * and REC_FAIL allow a new one.
     */
    private static RemoteConfigState mRemoteConfigState = RemoteConfigState.RC_UNLOAD;

    @SuppressLint("StaticFieldLeak")
    private static FirebaseRemoteConfig mFirebaseRemoteConfig;

    private enum RemoteConfigState{
        RC_UNLOAD,
        RC_LOADING,
        RC_SUCCESS,
        REC_FAIL
    }

    public static FirebaseDelegate getInstance() {
        if (instance == null) {
            instance = new FirebaseDelegate();
        }
        return instance;
    }

    public void init(Cocos2dxActivity activity) {
        FirebaseApp.initializeApp(activity);
        // Resetting here means calling init again triggers a fresh fetch, even after an earlier
        // success.
        mRemoteConfigState = RemoteConfigState.RC_UNLOAD;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        mFirebaseAnalytics.setUserProperty("is_firstopen", MyUtils.getUserTypeString());
        mActivity = activity;
        // Remote Config is obtained only when a FirebaseApp exists; otherwise it stays null and
        // the getters return their defaults.
        if(!FirebaseApp.getApps(mActivity).isEmpty()) {
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        }
        // mActivity is assigned above because the completion listener registered in
        // updateRemoteConfig is bound to it.
        updateRemoteConfig();
    }

    public void clearFirebaseCache() {
        if(mFirebaseAnalytics == null)
        {
            return;
        }
        MyUtils.i(TAG,"clearFirebaseCache");
        mFirebaseAnalytics.resetAnalyticsData();
    }

    public void doEventByValue(String name, String key, String value){
        if(mFirebaseAnalytics == null)
        {
            return;
        }
        Bundle params = new Bundle();
        params.putString(key, value);
        MyUtils.d(TAG, "doEventByValue name:" + name+",bundle:"+params);
        // The event is still written to the debug log but is not sent when
        // MyGameDelegate.isAppDebug() returns true.
        if (MyGameDelegate.isAppDebug()) {
            return;
        }

        mFirebaseAnalytics.logEvent(name, params);
    }

    public void doEventByParam(String name, String key, String value){
        if(mFirebaseAnalytics == null)
        {
            return;
        }
        // Keys and values are parallel "&"-separated lists paired by index, stopping at the
        // shorter one. The -1 limit keeps trailing empty values: key "a&b&c" with value "1&&"
        // gives a="1", b="", c="", while value "1" sets only a.
        String[] keys = key.split("&");
        String[] values = value.split("&", -1);
        Bundle params = new Bundle();
        for (int i = 0; i < keys.length && i < values.length; i++) {
            params.putString(keys[i], values[i]);
        }

        MyUtils.d(TAG, "doEventByParam name:" + name+",bundle:"+params);
        if (MyGameDelegate.isAppDebug()) {
            return;
        }

        mFirebaseAnalytics.logEvent(name, params);
    }

    public void doEventByName(String name) {
        if(mFirebaseAnalytics == null)
        {
            return;
        }
        MyUtils.d(TAG, "doEventByName name = " + name);
        if (MyGameDelegate.isAppDebug()) {
            return;
        }
        mFirebaseAnalytics.logEvent(name, null);
    }

    public void doEventByBundle(String name, Bundle bundle) {
        if(mFirebaseAnalytics == null)
        {
            return;
        }
        MyUtils.d(TAG, "doEventByBundle name = " + name + ",bundle = " + bundle.toString());
        if (MyGameDelegate.isAppDebug()) {
            return;
        }
        mFirebaseAnalytics.logEvent(name, bundle);
    }

    public void updateRemoteConfig(){
        if(mFirebaseRemoteConfig == null)
        {
            return;
        }
        if(mRemoteConfigState == RemoteConfigState.RC_LOADING
                || mRemoteConfigState == RemoteConfigState.RC_SUCCESS)
        {
            return;
        }
        MyUtils.i(TAG,"updateRemoteConfig");
        // The state is set before the async calls, so a second call during the fetch returns at
        // the guard above.
        mRemoteConfigState = RemoteConfigState.RC_LOADING;
        mFirebaseRemoteConfig.setDefaultsAsync(MyGameDelegate.remote_config_defaults());
        // The listener is scoped to the activity, so it runs on the main thread and is removed if
        // the activity stops first.
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(mActivity, task -> {
            if (task.isSuccessful()) {
                boolean updated = task.getResult();
                mRemoteConfigState = RemoteConfigState.RC_SUCCESS;
                MyUtils.i(TAG, "firebase Config params updated: " + updated);
            } else {
                mRemoteConfigState = RemoteConfigState.REC_FAIL;
                MyUtils.i(TAG, "firebase Config params updated: is fail");
            }

            // This check runs whether the fetch succeeded or failed, reading whatever value is
            // active or set as default.
            int cmpShow = getInt("showCMP");
            MyUtils.i(TAG,"GdprManager->showCMP : "+cmpShow);
            if(cmpShow == 1){
                // The stored flag makes the event fire only once, even across later fetches or
                // inits.
                if (!Cocos2dxHelper.getBoolForKey("cmp_remote_show_1",false))
                {
                    Cocos2dxHelper.setBoolForKey("cmp_remote_show_1",true);
                    FirebaseDelegate.getInstance().doEventByName("cmp_remote_show_1");
                }
            }
        });
    }

    public boolean getBoolean(String key){
        if(mFirebaseRemoteConfig == null){
            return false;
        }
        boolean result =  mFirebaseRemoteConfig.getBoolean(key);
        MyUtils.d(TAG, "getBoolean key = "+key + "val = "+result);
        return result;
    }

    /**
     * Returns a boxed 0.0 when Remote Config is unavailable.
     */
    public Double getDouble(String key){
        if(mFirebaseRemoteConfig == null){
            return 0.0;
        }
        Double result =  mFirebaseRemoteConfig.getDouble(key);
        MyUtils.d(TAG, "getDouble key = "+key + "val = "+result);
        return result;
    }

    public float getFloat(String key){
        if(mFirebaseRemoteConfig == null){
            return 0.0f;
        }
        // Derived from the double getter by a narrowing cast to float.
        float result =  (float) mFirebaseRemoteConfig.getDouble(key);
        MyUtils.d(TAG, "getFloat key = "+key + "val = "+result);
        return result;
    }

    public int getInt(String key){
        if(mFirebaseRemoteConfig == null){
            return 0;
        }
        // Read as a long and narrowed to int by the cast.
        int result = (int) mFirebaseRemoteConfig.getLong(key);
        MyUtils.d(TAG, "getInt key = "+key + "val = "+result);
        return result;
    }

    public String getString(String key){
        if(mFirebaseRemoteConfig == null){
            return "";
        }
        String result =  mFirebaseRemoteConfig.getString(key);
        MyUtils.d(TAG, "getString key = "+key + "val = "+result);
        return result;
    }
}
