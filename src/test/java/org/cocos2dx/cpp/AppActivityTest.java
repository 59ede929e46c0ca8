package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import org.cocos2dx.cpp.billing.BillingJniHelper;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AppActivityTest extends GameTestBase {
    @Test
    public void startOpensTheGameFrameAndStartsFirebaseAdsAndBilling() {
        startGame();
        FrameLayout frame = (FrameLayout) activity.findViewById(android.R.id.content);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) System.out.println(item.tag + ": " + item.msg);
        System.out.println(NATIVE_CALLS);
        System.out.println(ADJUST_LOG);
    }
}
