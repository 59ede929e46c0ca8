/*
 * Robolectric tests of MyGameDelegate and MyUtils. Each test starts the game through GameTestBase,
 * calls the static delegate or utility methods, and then checks what Robolectric recorded:
 * Firebase events by name, log lines by tag, started activity intents, toasts and values stored
 * through Cocos2dxHelper. Tests that need another version code or install time edit the package
 * info of PACKAGE before calling startGame. The @Before step clears the cached Chromebook answer
 * so that no test sees another test's result.
 */
package org.cocos2dx.cpp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;

import java.util.Calendar;
import java.util.List;

import org.cocos2dx.cpp.GameTestBase;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class MyGameDelegateTest extends GameTestBase {
    /**
     * Application id whose package info the helpers edit, and whose Play Store page the rate calls
     * are expected to open.
     */
    private static final String PACKAGE = "blockpuzzle.wood.sudoku.puzzlegames";
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=" + PACKAGE;
    /**
     * One hour in milliseconds, used to put first-open times 23 or 25 hours back, on either side
     * of the one-day boundary.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    @Before
    public void resetChromeBook() throws Exception {
        // checkChromeBook() keeps its answer in a static, which outlives the test that set it.
        setStatic(MyGameDelegate.class, "mIsChromeBook", false);
    }

    @Test
    public void analyticsCallsLogFirebaseAndFacebookEvents() {
        startGame();
        MyGameDelegate.doEventByName("level_start");
        MyGameDelegate.doEventByValue("level_end", "level", "7");
        MyGameDelegate.doEventByParam("shop_open", "from", "home");
        Bundle bundle = new Bundle();
        bundle.putString("item", "hint");
        MyGameDelegate.doEventByBundle("item_use", bundle);
        // The count at the end reads Facebook's "Created app event" log line, which the SDK writes
        // only with debug mode and APP_EVENTS logging on, so both are enabled just around
        // doEventFacebook.
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        MyGameDelegate.doEventFacebook("fb_level_up");
        FacebookSdk.setIsDebugEnabled(false);
        MyGameDelegate.clearFirebaseCache();

        // Each entry is the event name followed by its parameter bundle: doEventByName sends an
        // empty bundle, and doEventByValue and doEventByParam turn their key and value into one
        // parameter.
        assertEquals(List.of("level_start {}"), events("level_start"));
        assertEquals(List.of("level_end {level=7}"), events("level_end"));
        assertEquals(List.of("shop_open {from=home}"), events("shop_open"));
        assertEquals(List.of("item_use {item=hint}"), events("item_use"));
        assertEquals(1, ShadowLog.getLogsForTag("FacebookSDK.AppEvents").stream().filter(item -> item.msg.startsWith("Created app event '") && item.msg.contains("\"_eventName\":\"fb_level_up\"")).count());
        assertEquals(1, count("FirebaseAnalytics", "Analytics data reset"));
    }

    @Test
    public void remoteConfigServesTheDefaultsAndTheStartSendsTheCmpEvent() {
        startGame();
        MyGameDelegate.updateRemoteConfig();
        idle();

        // No fetched values are present, so each getter is expected to return the in-app default
        // for its key.
        assertEquals(1, MyGameDelegate.getRemoteIntValue("AppopenAds"));
        assertEquals(0.2f, MyGameDelegate.getRemoteFloatValue("AdLTV_OneDay_Top20Percent"), 0f);
        assertEquals(0.045, MyGameDelegate.getRemoteDoubleValue("AdLTV_OneDay_low5"), 0);
        assertTrue(MyGameDelegate.getRemoteBoolValue("showCMP"));
        assertFalse(MyGameDelegate.getRemoteBoolValue("custom_refresh_banner"));
        assertEquals("0.35", MyGameDelegate.getRemoteStringValue("AdLTV_OneDay_Top10Percent"));
        // A key with no default gives its type's zero: 0, 0f, 0.0, false and the empty string.
        assertEquals(0, MyGameDelegate.getRemoteIntValue("no_such_key"));
        assertEquals(0f, MyGameDelegate.getRemoteFloatValue("no_such_key"), 0f);
        assertEquals(0.0, MyGameDelegate.getRemoteDoubleValue("no_such_key"), 0);
        assertFalse(MyGameDelegate.getRemoteBoolValue("no_such_key"));
        assertEquals("", MyGameDelegate.getRemoteStringValue("no_such_key"));
        // Fetched once at the start: a fetch that succeeded is not repeated.
        assertEquals(1, count("FirebaseDelegate", "updateRemoteConfig"));
        // Starting the game also sends cmp_remote_show_1 and stores true under the same key, which
        // later starts read.
        assertEquals(List.of("cmp_remote_show_1 {}"), events("cmp_remote_show_1"));
        assertTrue(Cocos2dxHelper.getBoolForKey("cmp_remote_show_1", false));
    }

    @Test
    public void rateOpensTheStorePageAndSharingOpensChoosers() {
        startGame();
        MyGameDelegate.doRate(true);
        idle();
        // The in-app review attempt is expected to log this message once and still end at the
        // store page.
        assertEquals(1, count("ReviewManager", "There was some problem, continue regardless of the result"));
        assertView(STORE_PAGE, next());
        MyGameDelegate.doRate(false);
        assertView(STORE_PAGE, next());
        MyGameDelegate.openWebUrl("https://example.com/privacy");
        assertView("https://example.com/privacy", next());

        MyGameDelegate.doShareText("Try Wood Block!");
        // Sharing and email are wrapped in chooser intents, so chosen() checks the wrapper and
        // returns the inner intent.
        Intent share = chosen(next());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Try Wood Block!", share.getStringExtra(Intent.EXTRA_TEXT));

        MyGameDelegate.doSendEmail("help@example.com", "Feedback");
        Intent email = chosen(next());
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("help@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Feedback", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("Version 1.1.2"));
        // The selector limits the chooser to apps that handle mailto:, while the outer SEND intent
        // carries the address, subject and body.
        assertEquals("mailto:", email.getSelector().getDataString());
    }

    @Test
    public void deviceAndAppFactsComeFromThePackageAndTheDevice() {
        // Today as install day, so contain7Days holds.
        installedDaysAgo(0);
        startGame();
        assertEquals("1.1.2", MyGameDelegate.getVersionName());
        assertEquals(12, MyGameDelegate.getVersionCode());
        assertFalse(MyGameDelegate.isAppDebug());
        assertTrue(MyGameDelegate.isGooglePlayServicesAvailable());
        assertTrue(MyGameDelegate.contain7Days());
        assertFalse(MyGameDelegate.isChromeBook());
        assertFalse(MyGameDelegate.checkChromeBook(activity));
        assertTrue(MyGameDelegate.isNetworkConnected());
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // Robolectric's default mobile network is connected, and swapping in a disconnected one is
        // expected to make isNetworkConnected false.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(MyGameDelegate.isNetworkConnected());
        MyGameDelegate.alert("Saved!");
        assertEquals("Saved!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void debugBuildSendsNoFirebaseEvents() {
        // The test app's own code 12 counts as release, while a version code of 1 makes isAppDebug
        // true; it must be set before startGame.
        packageInfo().versionCode = 1;
        startGame();
        assertTrue(MyGameDelegate.isAppDebug());
        MyGameDelegate.doEventByName("level_start");
        MyGameDelegate.doEventByValue("level_end", "level", "7");
        MyGameDelegate.doEventByParam("shop_open", "from", "home");
        MyGameDelegate.doEventByBundle("item_use", new Bundle());
        // cmp_remote_show_1 is included to show that even the start's own event is held back in a
        // debug build.
        for (String name : new String[] {"level_start", "level_end", "shop_open", "item_use", "cmp_remote_show_1"}) {
            assertEquals(name, List.of(), events(name));
        }
        // The calls did reach the delegate: a debug build logs them instead.
        assertEquals(1, count("FirebaseDelegate", "doEventByName name = level_start"));
    }

    @Test
    public void doEventByParamPairsKeysWithValuesSplitOnAmpersands() {
        startGame();
        MyGameDelegate.doEventByParam("level_end", "level&mode&score", "12&daily&3400");
        // Keys and values are split on "&" and paired by position (level=12, mode=daily,
        // score=3400); the string follows the order in which the Bundle prints its keys, not the
        // order of the call.
        assertEquals(List.of("level_end {mode=daily, level=12, score=3400}"), events("level_end"));
    }

    @Test
    public void cmpEventIsSentAndRecordedOnceAcrossStarts() {
        startGame();
        controller.pause().stop().destroy();
        startGame();
        // A second start fetches remote config again, but the stored flag keeps the CMP event to
        // one send.
        assertEquals(2, count("FirebaseDelegate", "updateRemoteConfig"));
        assertEquals(List.of("cmp_remote_show_1 {}"), events("cmp_remote_show_1"));
        assertTrue(Cocos2dxHelper.getBoolForKey("cmp_remote_show_1", false));
    }

    @Test
    public void firstDayAndUserTypeRules() {
        startGame();
        long now = System.currentTimeMillis();
        // A first start is a new user: the start stores its first-open second and tells Firebase.
        assertEquals(1, count("FirebaseAnalytics", "Setting user property: is_firstopen=1"));
        // This key holds whole seconds, so it is compared with now/1000 within 5 seconds.
        assertEquals(now / 1000, Cocos2dxHelper.getIntegerForKey("key_first_open_time", 0), 5);
        // getUserTypeString gives "1" while the first open is under a day old: 23 hours back gives
        // "1", 25 hours back gives "0".
        Cocos2dxHelper.setIntegerForKey("key_first_open_time", (int) ((now - 23 * HOUR) / 1000));
        assertEquals("1", MyUtils.getUserTypeString());
        Cocos2dxHelper.setIntegerForKey("key_first_open_time", (int) ((now - 25 * HOUR) / 1000));
        assertEquals("0", MyUtils.getUserTypeString());

        // isFristDay() stores its first-open millisecond at its first call.
        assertTrue(MyUtils.isFristDay());
        assertEquals(now, Long.parseLong(Cocos2dxHelper.getStringForKey("frist_open_time", "0")), 5000);
        Cocos2dxHelper.setStringForKey("frist_open_time", String.valueOf(now - 23 * HOUR));
        assertTrue(MyUtils.isFristDay());
        Cocos2dxHelper.setStringForKey("frist_open_time", String.valueOf(now - 25 * HOUR));
        assertFalse(MyUtils.isFristDay());
    }

    @Test
    public void sevenDaysCountFromTheInstallDay() {
        installedDaysAgo(6);
        startGame();
        // The install time is read on each call: moving it to seven days back after the start
        // turns the answer false.
        assertTrue(MyGameDelegate.contain7Days());
        installedDaysAgo(7);
        assertFalse(MyGameDelegate.contain7Days());
    }

    @Test
    public void chromeBookIsALandscapeScreenOrAGoogleScreenOfElevenInches() {
        startGame();
        // At mdpi, 1000 × 1600 dp is 6.25 × 10 inches, about 11.8 inches diagonal, but size alone
        // is not enough without a Google brand.
        RuntimeEnvironment.setQualifiers("w1000dp-h1600dp-mdpi");
        assertFalse(MyGameDelegate.checkChromeBook(activity));
        assertFalse(MyGameDelegate.isChromeBook());
        ShadowBuild.setBrand("google");
        ShadowBuild.setManufacturer("Google");
        assertTrue(MyGameDelegate.checkChromeBook(activity));
        assertTrue(MyGameDelegate.isChromeBook());
        // 900 × 1440 dp is about 10.6 inches diagonal, so the size check falls between that and
        // 11.8.
        RuntimeEnvironment.setQualifiers("w900dp-h1440dp");
        assertFalse(MyGameDelegate.checkChromeBook(activity));
        assertFalse(MyGameDelegate.isChromeBook());
        // "+land" adds landscape to the current screen, and isChromeBook alone is expected to turn
        // true.
        RuntimeEnvironment.setQualifiers("+land");
        assertTrue(MyGameDelegate.isChromeBook());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void adapterNamesAndDensityHelpers() {
        startGame();
        // The adapter name is the text after the last dot, and a name with no dot comes back
        // whole.
        assertEquals("FacebookMediationAdapter", MyUtils.getAdapterName("com.google.ads.mediation.facebook.FacebookMediationAdapter"));
        assertEquals("unknow", MyUtils.getAdapterName("unknow"));
        // xhdpi has density 2: 10.3 dp is 20.6 px, rounded to 21, and 21 px is 10.5 dp, rounded to
        // 11.
        assertEquals(21, MyUtils.dip2px(activity, 10.3f));
        assertEquals(11, MyUtils.px2dip(activity, 21));
        assertEquals(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class),
                MyUtils.getSystemService(activity, ConnectivityManager.class));
    }

    /**
     * Counts log lines under tag whose message equals the text exactly, not ones that merely
     * contain it.
     */
    private static int count(String tag, String message) {
        int found = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) if (item.msg.equals(message)) found++;
        return found;
    }

    private static void installedDaysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -days);
        // Stored as this millisecond minus the given number of calendar days, so 0 means now.
        packageInfo().firstInstallTime = day.getTimeInMillis();
    }

    private static PackageInfo packageInfo() {
        // The package manager's own mutable record, so edits are seen by the app's later lookups.
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(PACKAGE);
    }

    private Intent next() {
        // Takes the next started activity off Robolectric's queue, so each call checks the next
        // intent in order.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return intent;
    }

    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static void assertView(String url, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }
}
