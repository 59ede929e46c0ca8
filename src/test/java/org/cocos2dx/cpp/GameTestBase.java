/*
 * Base for the game's Robolectric tests. It starts AppActivity as a device does and replaces the
 * JNI bridges' native methods with shadows that record each call in NATIVE_CALLS, so a test can
 * check what the game's C++ would have received. Before each test it clears the records, nulls the
 * delegates' static singletons and resets the ad server and play store, so no test sees another
 * test's ads or purchases; after each test it switches ads off. Subclasses call startGame first,
 * then drive the bridges and call idle to run the work they posted.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.adjust.sdk.AdjustFactory;
import com.adjust.sdk.ILogger;
import com.adjust.sdk.LogLevel;
import com.android.billingclient.api.StandInPlayStore;
import com.google.android.gms.ads.StandInAdServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.ads.AdmobAdsDelegate;
import org.cocos2dx.cpp.ads.AdsJniHelper;
import org.cocos2dx.cpp.billing.BillingDelegate;
import org.cocos2dx.cpp.billing.BillingJniHelper;
import org.cocos2dx.cpp.sdk.FirebaseDelegate;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

/** Starts the game as a device does, with the game's C++ played by shadows of the JNI bridges' natives. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GameTestBase.NativeAds.class, GameTestBase.NativeBilling.class})
public abstract class GameTestBase {
    /** Every native call the Java side made, as "name(args)". */
    public static final List<String> NATIVE_CALLS = new ArrayList<>();
    /** Every message Adjust logged, whatever its level. */
    public static final List<String> ADJUST_LOG = new ArrayList<>();

    // Set by startGame; null until then. Tests use it to pause, resume or destroy the activity.
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void resetGame() throws Exception {
        // The lists are static, so without clearing they would carry one test's calls into the
        // next.
        NATIVE_CALLS.clear();
        ADJUST_LOG.clear();
        // Static fields keep their values from one test to the next in the same JVM, so the
        // delegates' singletons are dropped by reflection here.
        setStatic(AdmobAdsDelegate.class, "instance", null);
        setStatic(FirebaseDelegate.class, "instance", null);
        setStatic(BillingDelegate.class, "instance", null);
        // BillingJniHelper keeps its own reference to the billing delegate, so it must be pointed
        // at the fresh one made by getInstance after the null above; otherwise the bridge would
        // keep calling the previous test's delegate.
        setStatic(BillingJniHelper.class, "mBilling", BillingDelegate.getInstance());
        // Each test starts with the default ad behaviour: no failing loads, zero revenue, and a
        // user who neither closes early nor clicks. A test changes these before the load or show
        // they should affect.
        StandInAdServer.failNextLoads(0, 0);
        StandInAdServer.setRevenueMicros(0);
        StandInAdServer.setUserClosesEarly(false);
        StandInAdServer.setUserClicks(false);
        StandInPlayStore.reset();
        // Installed again for each test, so Adjust's messages from this run go to ADJUST_LOG.
        AdjustFactory.setLogger(RecordingAdjustLogger.INSTANCE);
    }

    // Runs after each test, including one that failed.
    @After
    public void stopAds() {
        // The reload timer of this run's ads delegate goes on in the background: switch it off.
        AdsJniHelper.setSupportAdmob(false);
    }

    /** Installs the app (granting INTERNET as a device does) and starts AppActivity up to resumed. */
    protected AppActivity startGame() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so the game starts with network permission as it
        // would on a device.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // setup() takes the activity through create, start and resume; idle then runs the work
        // those steps posted to the main looper.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    protected static void idle() {
        // Runs each task that is due now on the paused main looper. Work posted with a delay stays
        // queued until the looper's clock advances, so tests with timers use idleFor or real
        // waits.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Firebase events logged so far, as "name {params}". */
    protected static List<String> events(String name) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            // The prefix "Logging event: " is 15 characters long, so substring(15) leaves "name
            // {params}". The space after the name keeps a name from also matching longer names
            // that begin with it.
            if (item.msg.startsWith("Logging event: " + name + " ")) found.add(item.msg.substring(15));
        }
        return found;
    }

    // setAccessible allows writing private fields, and null is passed as the target because the
    // field is static.
    protected static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    // Robolectric swaps these bodies in for AdsJniHelper's native methods in every subclass, so
    // calls into the game's C++ are recorded and need no native library.
    @Implements(AdsJniHelper.class)
    public static class NativeAds {
        @Implementation protected static void onBannerShow() { NATIVE_CALLS.add("onBannerShow()"); }
        @Implementation protected static void onBannerHide() { NATIVE_CALLS.add("onBannerHide()"); }
        @Implementation protected static void onRewardedAdCanceled() { NATIVE_CALLS.add("onRewardedAdCanceled()"); }
        @Implementation protected static void onRewardedAdFinished() { NATIVE_CALLS.add("onRewardedAdFinished()"); }
        @Implementation protected static void onRewardedAdLoaded() { NATIVE_CALLS.add("onRewardedAdLoaded()"); }
        @Implementation protected static void onInterstitialClosed() { NATIVE_CALLS.add("onInterstitialClosed()"); }
    }

    @Implements(BillingJniHelper.class)
    public static class NativeBilling {
        /**
         * Each result is recorded as its name, code and message, so an empty message reads
         * "onConnectResult(0, )".
         */
        @Implementation protected static void onConnectResult(int code, String message) { NATIVE_CALLS.add("onConnectResult(" + code + ", " + message + ")"); }
        @Implementation protected static void onConsumeResult(int code, String message) { NATIVE_CALLS.add("onConsumeResult(" + code + ", " + message + ")"); }
        @Implementation protected static void onPurchaseResult(int code, String message) { NATIVE_CALLS.add("onPurchaseResult(" + code + ", " + message + ")"); }
        @Implementation protected static void onRequestProductList(String list) { NATIVE_CALLS.add("onRequestProductList(" + list + ")"); }
        @Implementation protected static void onSubscribeResult(int code, String message) { NATIVE_CALLS.add("onSubscribeResult(" + code + ", " + message + ")"); }
        @Implementation protected static void onUpdateSubscribeStatus(int code, String message) { NATIVE_CALLS.add("onUpdateSubscribeStatus(" + code + ", " + message + ")"); }
    }

    /** Adjust's logger, keeping every message: Adjust silences its own log in a production build. */
    public static class RecordingAdjustLogger implements ILogger {
        /**
         * One shared logger, reinstalled for each test by resetGame.
         */
        static final RecordingAdjustLogger INSTANCE = new RecordingAdjustLogger();

        /**
         * Adds under the list's lock, so log calls from more than one thread do not corrupt the
         * ArrayList. String.format fills the message's placeholders with the parameters.
         */
        private void record(String message, Object... parameters) {
            synchronized (ADJUST_LOG) {
                ADJUST_LOG.add(String.format(message, parameters));
            }
        }

        /**
         * Level settings are ignored, so no message is filtered out, even in a production
         * environment.
         */
        @Override public void setLogLevel(LogLevel logLevel, boolean isProductionEnvironment) {}
        @Override public void setLogLevelString(String logLevelString, boolean isProductionEnvironment) {}
        @Override public void verbose(String message, Object... parameters) { record(message, parameters); }
        @Override public void debug(String message, Object... parameters) { record(message, parameters); }
        @Override public void info(String message, Object... parameters) { record(message, parameters); }
        @Override public void warn(String message, Object... parameters) { record(message, parameters); }
        @Override public void warnInProduction(String message, Object... parameters) { record(message, parameters); }
        @Override public void error(String message, Object... parameters) { record(message, parameters); }
        @Override public void Assert(String message, Object... parameters) { record(message, parameters); }
        @Override public void lockLogLevel() {}
    }
}
