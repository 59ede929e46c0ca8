/*
 * Robolectric tests that game calls reach the attribution SDKs. AppsFlyer events, purchase revenue
 * and ad revenue are checked through AppsFlyer's debug log lines, and an Adjust event through the
 * ADJUST_LOG lines collected by GameTestBase. The SDKs work on their own threads, so waitFor polls
 * each condition for up to about ten seconds and runs idle() between checks.
 */
package org.cocos2dx.cpp.sdk;

import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.StandInAdServer;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.cocos2dx.cpp.GameTestBase;
import org.cocos2dx.cpp.ads.AdsJniHelper;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class TrackingTest extends GameTestBase {
    private static boolean appsFlyerLogged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppsFlyer_6.13.0")) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(what, done.getAsBoolean());
    }

    @Test
    public void appsFlyerStartsAndTracksEventsPurchasesAndAdRevenue() throws Exception {
        AppsFlyerLib.getInstance().setDebugLog(true); // a release build keeps AppsFlyer's log quiet
        startGame();
        AppsFlyerSdk.trackEvent("level_5");
        HashMap<String, Object> values = new HashMap<>();
        values.put("score", 120);
        AppsFlyerSdk.trackEvent("game_over", values);
        AppsFlyerSdk.trackPurchaseRevenue(3.99, "USD");
        StandInAdServer.setRevenueMicros(20000);
        AdsJniHelper.toLoadBanner(); // its paid event goes to AppsFlyerSdk.trackAdRevenue
        idle();

        for (String event : new String[]{"level_5", "game_over", "af_purchase", "af_ad_revenue"}) {
            waitFor("AppsFlyer tracked " + event, () -> appsFlyerLogged("sendTrackingWithEvent: " + event));
        }
    }

    @Test
    public void doEventAdjustReachesAdjustEventTracking() throws Exception {
        startGame();
        MyGameDelegate.doEventAdjust("lv5d2k");
        waitFor("Adjust queued the event", () -> {
            // ADJUST_LOG is written from other threads, so it is read under its own lock.
            synchronized (ADJUST_LOG) {
                return ADJUST_LOG.stream().anyMatch(line -> line.startsWith("Added package") && line.contains("event'lv5d2k'"));
            }
        });
    }
}
