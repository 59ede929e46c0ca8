/*
 * Connects the game to Firebase Analytics and Remote Config through static state held behind a
 * lazily created shared instance. init must run first. It caches the activity and the analytics
 * instance, sets the is_firstopen user property, gets Remote Config only when a Firebase app is
 * registered, and starts one fetch. The event methods turn names and key/value strings into
 * Bundles and log them unless test mode is on. The typed getters read activated Remote Config
 * values, or return false, zero or an empty string when Remote Config was never obtained.
 */
package org.cocos2dx.cpp.firebase;

import android.os.Bundle;

import blockpuzzle.wood.sudoku.puzzlegames.R;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.cocos2dx.cpp.utils.Tools;
import org.cocos2dx.lib.Cocos2dxActivity;

public class FirebaseDelegate {
    /**
     * Tracks the fetch. RC_UNLOAD and REC_FAIL let updateRemoteConfig start a fetch, while
     * RC_LOADING and RC_SUCCESS make it return at once.
     */
    private enum RemoteConfigState
    {
        RC_UNLOAD,
        RC_LOADING,
        RC_SUCCESS,
        REC_FAIL
    };

    private static FirebaseDelegate instance;
    private static RemoteConfigState mRemoteConfigState;
    private static FirebaseAnalytics mFirebaseAnalytics;
    private static FirebaseRemoteConfig mFirebaseRemoteConfig;
    private static Cocos2dxActivity mActivity;
    private static String TAG = "FirebaseDelegate";

    public static FirebaseDelegate getInstance()
    {
        if (instance == null)
        {
            instance = new FirebaseDelegate();
        }
        return instance;
    }

    public void clearFirebaseCache(){
        if(mFirebaseAnalytics == null){
            return;
        }
        Tools.logDebug(TAG,"clearFirebaseCache");
        mFirebaseAnalytics.resetAnalyticsData();
    }

    public void doEventByBundle(String name, Bundle b){
        Tools.logDebug(TAG,"doEventByBundle name = " + name+",bundle = " + b.toString());
        // In test mode the event is still written to the debug log but is not sent to analytics.
        if(Tools.getIsTestMode()){
            return;
        }
        mFirebaseAnalytics.logEvent(name,b);
    }

    public void doEventByName(String name){
        if(mFirebaseAnalytics == null){
            return;
        }
        Tools.logDebug(TAG,"doEventByName name = " + name);
        if(Tools.getIsTestMode()){
            return;
        }
        mFirebaseAnalytics.logEvent(name,null);
    }

    public void doEventByParam(String name,String keys,String values){
        if(mFirebaseAnalytics == null){
            return;
        }
        String[] paramArr = keys.split("&");
        // The -1 limit keeps trailing empty values, which the keys split drops. So keys
        // "level&mode" with values "3&" give valueArr ["3",""], and mode is stored as an empty
        // string instead of being lost. Keys beyond the last value are skipped by the loop bound.
        String[] valueArr = values.split("&", -1);
        Bundle bundle = new Bundle();
        for(int i=0;i< paramArr.length && i< valueArr.length;i++){
            bundle.putString(paramArr[i],valueArr[i]);
        }
        Tools.logDebug(TAG,"doEventByParam name:" + name+",bundle:"+bundle.toString());
        if(Tools.getIsTestMode()){
            return;
        }
        mFirebaseAnalytics.logEvent(name,bundle);
    }

    public void doEventByValue(String name,String key, String value){
        if(mFirebaseAnalytics == null){
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(key,value);
        Tools.logDebug(TAG,"doEventByValue name:" + name+",bundle:"+bundle.toString());
        if(Tools.getIsTestMode()){
            return;
        }
        mFirebaseAnalytics.logEvent(name,bundle);
    }

    public void init(Cocos2dxActivity activity)
    {
        // Resetting to RC_UNLOAD lets a repeated init fetch again, even after an earlier success.
        mRemoteConfigState = RemoteConfigState.RC_UNLOAD;
        mActivity = activity;
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);
        mFirebaseAnalytics.setUserProperty("is_firstopen",Tools.getUserTypeString());

        // Get Remote Config instance.
        boolean isUseFirebase = !FirebaseApp.getApps(mActivity).isEmpty();
        // With no registered Firebase app the Remote Config field stays null, so the getters
        // return their fallbacks and updateRemoteConfig does nothing.
        if(isUseFirebase){
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        }

        //更新配置
        updateRemoteConfig();
    }

    public boolean getBoolean(final String key){
        return mFirebaseRemoteConfig != null ? mFirebaseRemoteConfig.getBoolean(key) : false;
    }

    public Double getDouble(final String key){
        return mFirebaseRemoteConfig != null ? mFirebaseRemoteConfig.getDouble(key) : 0;
    }

    public float getFloat(final String key){
        return mFirebaseRemoteConfig != null ? (float)mFirebaseRemoteConfig.getDouble(key) : 0;
    }

    public int getInt(final String key){
        // Narrows the long to an int and keeps only its low 32 bits, so a stored 4294967297 reads
        // as 1.
        return mFirebaseRemoteConfig != null ? (int)mFirebaseRemoteConfig.getLong(key) : 0;
    }

    public String getString(final String key){
        return mFirebaseRemoteConfig != null ? mFirebaseRemoteConfig.getString(key) : "";
    }

    public void updateRemoteConfig(){
        if(mFirebaseRemoteConfig == null){
            return;
        }
        if (mRemoteConfigState == RemoteConfigState.RC_LOADING || mRemoteConfigState == RemoteConfigState.RC_SUCCESS){
            return;
        }
        Tools.logDebug(TAG,"updateRemoteConfig");
        // The state is set before the asynchronous fetch so that a second call made during the
        // fetch returns early.
        mRemoteConfigState = RemoteConfigState.RC_LOADING;

        // Defaults from the bundled XML resource give the getters values before a fetch finishes,
        // or when it fails.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(mActivity, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            boolean updated = task.getResult();
                            mRemoteConfigState = RemoteConfigState.RC_SUCCESS;
                            Tools.logDebug(TAG,"firebase Config params updated: " + updated);
                        } else {
                            mRemoteConfigState = RemoteConfigState.REC_FAIL;
                            Tools.logDebug(TAG,"firebase Config params updated: is fail");
                        }
                    }
                });
    }
}
