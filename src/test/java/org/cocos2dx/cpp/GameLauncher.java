/*
 * Runs the game once on Robolectric and prints a readable trace instead of asserting anything. It
 * loads and shows a rewarded ad, logs an analytics event, reads a remote-config value and starts
 * billing. Then it prints every native call the Java side made and every FirebaseAnalytics log
 * line. GameTestBase's per-test resets and native shadows apply here, so the natives land in
 * NATIVE_CALLS.
 */
package org.cocos2dx.cpp;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.StandInPlayStore;
import com.google.android.gms.ads.StandInAdServer;

import org.cocos2dx.cpp.ads.AdsJniHelper;
import org.cocos2dx.cpp.billing.BillingJniHelper;
import org.cocos2dx.cpp.sdk.MyGameDelegate;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game on Robolectric (its Android host) and plays the game's C++ part for a moment:
 * mvn -B test -Dtest=GameLauncher
 */
public class GameLauncher extends GameTestBase {
    @Test
    public void play() {
        // Set before the start, so every paid ad event in this run reports 15000 micros of
        // revenue.
        StandInAdServer.setRevenueMicros(15000);
        // Put on the store's shelf before billing starts, so the store has a product when
        // initBilling connects.
        StandInPlayStore.addProduct("10001", BillingClient.ProductType.SUBS, "No Ads", "No Ads", "$3.99", "USD", "P1W");
        startGame();
        System.out.println("== AppActivity started: " + activity.getLocalClassName() + ", resumed " + !activity.isFinishing());

        System.out.println("== game calls AdsJniHelper.toLoadVideoAd() and doShowVideoAd(6)");
        AdsJniHelper.toLoadVideoAd();
        // Runs the work the load posted to the main looper; without it isVideoAdLoaded() would be
        // read before that work ran.
        idle();
        System.out.println("   isVideoAdLoaded() = " + AdsJniHelper.isVideoAdLoaded());
        AdsJniHelper.doShowVideoAd(6);
        idle();

        System.out.println("== game calls MyGameDelegate.doEventByValue(\"level_complete\", \"level\", \"12\")");
        MyGameDelegate.doEventByValue("level_complete", "level", "12");
        System.out.println("== game reads MyGameDelegate.getRemoteIntValue(\"AppopenAds\") = "
            + MyGameDelegate.getRemoteIntValue("AppopenAds"));

        System.out.println("== game calls BillingJniHelper.initBilling()");
        BillingJniHelper.initBilling();
        idle();
        System.out.println("   isConnect() = " + BillingJniHelper.isConnect() + ", getPrice(\"10001\") = " + BillingJniHelper.getPrice("10001"));

        // Printed in the order the Java side made the calls, as recorded by the shadows.
        System.out.println("== natives the game received (on the GL thread):");
        for (String call : NATIVE_CALLS) System.out.println("   " + call);
        System.out.println("== events logged:");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) System.out.println("   Firebase  " + item.msg);
    }
}
