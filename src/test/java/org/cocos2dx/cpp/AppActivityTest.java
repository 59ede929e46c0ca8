package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.FacebookSdk;

import org.cocos2dx.cpp.ads.AdsJniHelper;
import org.cocos2dx.cpp.billing.BillingJniHelper;
import org.cocos2dx.cpp.sdk.MyGameDelegate;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AppActivityTest extends GameTestBase {
    /**
     * True when any message logged under the tag contains the text. ShadowLog keeps every
     * android.util.Log call made during the test.
     */
    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void startOpensTheGameFrameAndStartsFirebaseAdsAndBilling() {
        startGame();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The game frame is the content view's first child, and ad views are added to it.
        FrameLayout gameFrame = (FrameLayout) content.getChildAt(0);

        // Firebase: user property, remote config defaults fetched and applied; Facebook and GDPR handed the activity
        assertTrue(logged("FirebaseAnalytics", "Setting user property: is_firstopen=1"));
        assertEquals(1, MyGameDelegate.getRemoteIntValue("AppopenAds"));
        assertTrue(FacebookSdk.isInitialized());
        assertTrue(logged("GdprSdk", "init"));

        // Ads: the day's revenue cache was stamped, and the game frame takes the banner
        assertTrue(Cocos2dxHelper.getIntegerForKey("LastLoginYear", 0) > 0);
        AdsJniHelper.toLoadBanner();
        idle();
        // The loaded banner is the frame's only child.
        assertEquals(1, gameFrame.getChildCount());
        assertTrue(AdsJniHelper.isBannerLoaded());

        // Billing: the bridge holds the activity, so the game can connect
        BillingJniHelper.initBilling();
        idle();
        // Code 0 with an empty message is how a successful connection reaches the natives.
        assertTrue(NATIVE_CALLS.contains("onConnectResult(0, )"));
    }
}
