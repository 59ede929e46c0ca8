/*
 * Android entry Activity of the game: once the engine's base onCreate has built the frame layout,
 * it starts the game delegate, the ad, billing, AppsFlyer and Adjust helpers, then passes resume,
 * pause and destroy on to the ad helper.
 */
package org.cocos2dx.cpp;

import android.os.Bundle;

import blockpuzzle.wood.sudoku.puzzlegames.R;

import org.cocos2dx.cpp.adjust.AdjustDelegate;
import org.cocos2dx.cpp.ads.AdsJniHelper;
import org.cocos2dx.cpp.billing.BillingJniHelper;
import org.cocos2dx.cpp.sdk.AppsFlyerSdk;
import org.cocos2dx.cpp.sdk.MyGameDelegate;
import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must stay first, since mFrameLayout is null until the base onCreate creates it, and the
        // ads helper below receives it.
        super.onCreate(savedInstanceState);
        MyGameDelegate.init(this);
        AdsJniHelper.init(this, mFrameLayout);
        BillingJniHelper.initWithActivity(this);
        AppsFlyerSdk.init(getApplication(), getString(R.string.appsflyer_dev_key), MyGameDelegate.isAppDebug());
        AdjustDelegate.getInstance().init(getApplication(), getString(R.string.adjust_app_token));
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdsJniHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdsJniHelper.onPause();
    }

    @Override
    protected void onDestroy() {
        AdsJniHelper.onDestroy();
        super.onDestroy();
    }
}
