/*
 * Tests the ad bridge end to end on Robolectric. Each test starts the game, calls AdsJniHelper as
 * the game's C++ would, runs the main looper, then checks the game frame's views, the natives
 * recorded by GameTestBase and the FirebaseAnalytics events. The ad server's behaviour (failures,
 * revenue, early close, clicks) is set before the load or show it should affect. App-open tests
 * first move the stored first-open time back, since none load on the first day. Helpers read the
 * frame's ad views, count events by their parameter text, and restart the game within one test.
 */
package org.cocos2dx.cpp.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.StandInAdServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import org.cocos2dx.cpp.GameTestBase;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AdsJniHelperTest extends GameTestBase {
    /**
     * One day in milliseconds, used to age the stored first-open time.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    public void bannerLoadsAtTheBottomOfTheGameFrameAndReportsItsEvents() {
        startGame();
        AdsJniHelper.toLoadBanner();
        idle();
        assertTrue(AdsJniHelper.isBannerLoaded());
        AdView banner = adViews().get(0);
        // The banner is laid out in the game frame at bottom centre.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // count needs every fragment in one event's text, so this matches exactly one banner
        // ad_loaded event with error_code=0.
        assertEquals(1, count("ad_loaded", "ad_format=banner", "error_code=0"));
        assertEquals(1, count("ad_banner_impression", "ad_format=banner"));
        AdsJniHelper.setBannerVisible(false);
        idle();
        assertEquals(View.GONE, banner.getVisibility());
        AdsJniHelper.setBannerVisible(true);
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // A click on the banner's view is expected to log both an ad_click and an ad_show for the
        // banner.
        banner.performClick();
        assertEquals(1, count("ad_click", "ad_format=banner"));
        assertEquals(1, count("ad_show", "ad_format=banner"));
    }

    @Test
    public void interstitialShowsAndTellsTheGameWhenClosed() {
        startGame();
        AdsJniHelper.doRequestFullAd();
        idle();
        // True once the interstitial has loaded, and false again after it has been shown.
        assertTrue(AdsJniHelper.isFullAdFinished());
        // Argument 1 is expected to be logged as placement=full_levelcomplete.
        AdsJniHelper.doShowFullAd(1);
        idle();
        assertEquals(1, count("ad_show", "ad_format=interstitial", "placement=full_levelcomplete"));
        assertEquals(1, events("ad_fullscreen_show").size());
        assertEquals(List.of("onInterstitialClosed()"), NATIVE_CALLS);
        assertFalse(AdsJniHelper.isFullAdFinished());
        // With nothing loaded, a second show logs ad_fullscreen_blank with state=fake_ready
        // instead.
        AdsJniHelper.doShowFullAd(1);
        idle();
        assertEquals(List.of("ad_fullscreen_blank {state=fake_ready}"), events("ad_fullscreen_blank"));
    }

    @Test
    public void clickingAShownInterstitialReportsTheClick() {
        startGame();
        // Set before the show, so the user clicks the interstitial; it still closes and reports
        // onInterstitialClosed.
        StandInAdServer.setUserClicks(true);
        AdsJniHelper.doRequestFullAd();
        idle();
        AdsJniHelper.doShowFullAd(1);
        idle();
        assertEquals(1, count("ad_click", "ad_format=interstitial", "placement=full_levelcomplete"));
        assertEquals(List.of("onInterstitialClosed()"), NATIVE_CALLS);
    }

    @Test
    public void rewardedAdRewardsOrCancelsWhenClosedEarly() {
        startGame();
        AdsJniHelper.toLoadVideoAd();
        idle();
        assertEquals(List.of("onRewardedAdLoaded()"), NATIVE_CALLS);
        assertTrue(AdsJniHelper.isVideoAdLoaded());
        // Argument 6 is logged as placement=rewarded_revive. A full watch logs
        // ad_rewarded_complete and ad_video_finish and calls onRewardedAdFinished.
        AdsJniHelper.doShowVideoAd(6);
        idle();
        assertFalse(AdsJniHelper.isVideoAdLoaded());
        assertEquals(1, count("ad_rewarded_complete", "placement=rewarded_revive"));
        assertEquals(1, events("ad_video_finish").size());
        // After an early close there is still only one ad_rewarded_complete; the early close adds
        // one ad_video_interupt and calls onRewardedAdCanceled instead of Finished.
        StandInAdServer.setUserClosesEarly(true);
        AdsJniHelper.toLoadVideoAd();
        idle();
        AdsJniHelper.doShowVideoAd(7);
        idle();
        assertEquals(1, events("ad_rewarded_complete").size());
        assertEquals(1, events("ad_video_interupt").size());
        assertEquals(List.of("onRewardedAdLoaded()", "onRewardedAdFinished()", "onRewardedAdLoaded()", "onRewardedAdCanceled()"), NATIVE_CALLS);
    }

    @Test
    public void appOpenAdShowsWhenTheGameResumes() {
        startGame();
        // Two days back puts the first open past the first day, so app-open ads may load.
        leaveFirstDay(2 * DAY);
        AdsJniHelper.loadAppOpenAds();
        idle();
        assertEquals(1, count("ad_loaded", "ad_format=appopen", "error_code=0"));
        // Returning to the game shows the loaded app-open ad.
        resume();
        assertEquals(1, count("ad_show", "ad_format=appopen"));
    }

    @Test
    public void collapsibleBannerReplacesTheBannerUntilHidden() {
        startGame();
        AdsJniHelper.toLoadBanner();
        AdsJniHelper.supportCollapsible();
        AdsJniHelper.loadCollapsible();
        idle();
        assertTrue(AdsJniHelper.isLoadedCollapsible());
        AdView banner = adViews().get(0), collapsible = adViews().get(1);
        // Argument 12 is logged as placement=pause. While the collapsible shows, the banner is
        // hidden.
        assertTrue(AdsJniHelper.showCollapsible(12));
        idle();
        assertEquals(View.VISIBLE, collapsible.getVisibility());
        assertEquals(View.GONE, banner.getVisibility());
        collapsible.performClick();
        assertEquals(List.of("CollapsibleBannerShow {placement=pause}"), events("CollapsibleBannerShow"));
        // Hiding removes the collapsible's view from the frame, leaving only the banner, and shows
        // the banner again.
        AdsJniHelper.hideCollapsible();
        idle();
        assertEquals(List.of(banner), adViews());
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void paidEventsReportTheRevenueAndTheRunningTotal() {
        startGame();
        // 6000 micros is logged as value=0.006. One banner's revenue is not enough for the total
        // event.
        StandInAdServer.setRevenueMicros(6000);
        AdsJniHelper.toLoadBanner();
        idle();
        assertEquals(1, count("Ad_Impression_Revenue", "ad_format=banner", "value=0.006", "currency=USD"));
        assertEquals(0, events("Total_Ads_Revenue_001").size());
        AdsJniHelper.toLoadBanner();
        idle();
        // The second banner brings the running total to 0.012, so Total_Ads_Revenue_001 fires with
        // that sum, along with the low1 threshold.
        assertEquals(List.of("Total_Ads_Revenue_001 {value=0.012, currency=USD}"), events("Total_Ads_Revenue_001"));
        assertEquals(1, events("AdLTV_OneDay_low1").size());
        AdsJniHelper.toLoadBanner();
        idle();
        assertEquals(3, events("Ad_Impression_Revenue").size());
        assertEquals(1, events("Total_Ads_Revenue_001").size());
        // A third banner adds a third revenue event but no second total event, and one
        // use_default_banner event.
        assertEquals(1, events("use_default_banner").size());
    }

    @Test
    public void switchedOffAdsDoNothingAndTheBannerLeavesWithTheGame() {
        startGame();
        leaveFirstDay(2 * DAY);
        AdsJniHelper.loadAppOpenAds();
        AdsJniHelper.toLoadBanner();
        idle();
        // Before this switch, one app-open load and one banner load took place, so their two
        // ad_loaded events are all there are. After it, no load, show or native call adds
        // anything, and the banner's view stays in the frame.
        AdsJniHelper.setSupportAdmob(false);
        AdsJniHelper.toLoadBanner();
        AdsJniHelper.doRequestFullAd();
        AdsJniHelper.toLoadVideoAd();
        AdsJniHelper.supportCollapsible();
        AdsJniHelper.loadCollapsible();
        idle();
        AdsJniHelper.doShowFullAd(1);
        AdsJniHelper.doShowVideoAd(6);
        assertFalse(AdsJniHelper.showCollapsible(12));
        resume();
        assertEquals(2, events("ad_loaded").size());
        assertEquals(0, events("ad_show").size() + events("ad_fullscreen_blank").size());
        assertEquals(List.of(), NATIVE_CALLS);
        FrameLayout frame = frame();
        assertEquals(1, frame.getChildCount());
        // Destroying the activity takes the banner's view out of the frame.
        controller.pause().stop().destroy();
        assertEquals(0, frame.getChildCount());
    }

    @Test
    public void failedLoadsAreReportedAndReloadedByTheTimer() throws Exception {
        startGame();
        // The next two loads fail with code 3, so both the rewarded and the banner load report
        // error_code=3.
        StandInAdServer.failNextLoads(2, 3);
        AdsJniHelper.toLoadVideoAd();
        AdsJniHelper.toLoadBanner();
        idle();
        assertEquals(1, count("ad_loaded", "ad_format=rewarded", "error_code=3"));
        assertEquals(1, count("ad_loaded", "ad_format=banner", "error_code=3"));
        assertEquals(3, AdsJniHelper.getVideoLoadErrorCode());
        assertFalse(AdsJniHelper.isBannerLoaded());
        // Queued: the rewarded ad, then the banner; the timer takes one every 5 s after 15 s.
        long deadline = System.currentTimeMillis() + 30_000;
        while (!AdsJniHelper.isBannerLoaded() && System.currentTimeMillis() < deadline) {
            Thread.sleep(200);
            idle();
        }
        assertTrue(AdsJniHelper.isBannerLoaded());
        // Only the reload of the rewarded ad calls a native; the failed load called none.
        assertEquals(List.of("onRewardedAdLoaded()"), NATIVE_CALLS);
    }

    @Test
    public void requestingALoadedInterstitialAgainDoesNotStopLaterLoads() {
        startGame();
        AdsJniHelper.doRequestFullAd();
        idle();
        // A second request while an interstitial is still loaded must not stop the reload after
        // the show: two interstitial loads in total.
        AdsJniHelper.doRequestFullAd();
        idle();
        AdsJniHelper.doShowFullAd(1);
        idle();
        AdsJniHelper.doRequestFullAd();
        idle();
        assertTrue(AdsJniHelper.isFullAdFinished());
        assertEquals(2, count("ad_loaded", "ad_format=interstitial"));
    }

    @Test
    public void coolDownsAndFullScreenAdsHoldBackAppOpenAndCollapsibleAds() {
        startGame();
        leaveFirstDay(2 * DAY);
        AdsJniHelper.loadAppOpenAds();
        AdsJniHelper.doRequestFullAd();
        idle();
        AdsJniHelper.doShowFullAd(1);
        idle();
        resume(); // back from the interstitial: no app-open ad
        assertEquals(0, count("ad_show", "ad_format=appopen"));
        // The next return, with no interstitial before it, shows the app-open ad.
        resume();
        assertEquals(1, count("ad_show", "ad_format=appopen"));
        AdsJniHelper.loadAppOpenAds();
        idle();
        resume(); // back from the app-open ad
        resume(); // cool-down
        assertEquals(1, count("ad_show", "ad_format=appopen"));

        // A collapsible shown and hidden starts a cool-down. A fresh load is then ready, but its
        // show is refused and the first ad view stays hidden.
        AdsJniHelper.supportCollapsible();
        AdsJniHelper.loadCollapsible();
        idle();
        assertTrue(AdsJniHelper.showCollapsible(12));
        AdsJniHelper.hideCollapsible();
        AdsJniHelper.loadCollapsible();
        idle();
        assertTrue(AdsJniHelper.isLoadedCollapsible());
        assertFalse(AdsJniHelper.showCollapsible(12));
        assertEquals(View.GONE, adViews().get(0).getVisibility());
    }

    @Test
    public void noAppOpenAdsOnTheFirstDay() {
        startGame();
        AdsJniHelper.loadAppOpenAds();
        idle();
        // The start stores its time in milliseconds under this key, so it lies within a minute of
        // now.
        long firstOpen = Long.parseLong(Cocos2dxHelper.getStringForKey("frist_open_time", "0"));
        assertTrue(Math.abs(System.currentTimeMillis() - firstOpen) < 60_000);
        // 23 hours back is still the first day, so neither an app-open load nor a show is logged.
        leaveFirstDay(DAY - 60 * 60 * 1000L);
        AdsJniHelper.loadAppOpenAds();
        idle();
        resume();
        assertEquals(0, events("ad_loaded").size() + events("ad_show").size());
    }

    @Test
    public void revenueThresholdsFireOncePerDayAndTheDayTotalResetsOnANewDay() throws Exception {
        startGame();
        StandInAdServer.setRevenueMicros(15000);
        AdsJniHelper.toLoadBanner();
        idle();
        // 0.015 earned passes the lowest threshold only, which is logged with value=0.01.
        assertEquals(List.of("AdLTV_OneDay_low1 {value=0.01, currency=USD}"), thresholdEvents());
        StandInAdServer.setRevenueMicros(400000);
        AdsJniHelper.toLoadBanner();
        idle();
        StandInAdServer.setRevenueMicros(15000);
        AdsJniHelper.toLoadBanner();
        idle();
        String[] names = {"Top50Percent", "Top40Percent", "Top30Percent", "Top20Percent", "Top10Percent", "low1", "low2", "low3", "low4", "low5"};
        // 0.015 + 0.4 + 0.015 = 0.43 earned today, and each of the ten thresholds fires exactly
        // once.
        for (String name : names) assertEquals(name, 1, events("AdLTV_OneDay_" + name).size());
        // The stored values in Cocos2dxHelper survive the restart, so the same day's total stays
        // and no threshold fires again.
        restartGame(); // the same day: the day's revenue stays
        AdsJniHelper.toLoadBanner();
        idle();
        assertEquals(10, thresholdEvents().size());
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // Sets the stored day to one that differs from today; on the 1st there is no day 0, so 2
        // is used. The restart then sees a new day.
        Cocos2dxHelper.setIntegerForKey("LastLoginDay", today == 1 ? 2 : today - 1);
        restartGame(); // a new day
        AdsJniHelper.toLoadBanner();
        idle();
        // The new day's total starts from zero, so the first banner fires low1 once more: eleven
        // threshold events in all.
        assertEquals(2, events("AdLTV_OneDay_low1").size());
        assertEquals(11, thresholdEvents().size());
    }

    @Test
    public void forbiddenAdsAreRemovedAndNoLongerLoadOrShow() {
        startGame();
        AdsJniHelper.toLoadBanner();
        AdsJniHelper.supportCollapsible();
        AdsJniHelper.loadCollapsible();
        idle();
        AdsJniHelper.forbidBannerAds();
        AdsJniHelper.forbidFullAds();
        AdsJniHelper.forbidVideoAds();
        // Forbidding removes the collapsible's view and hides the banner. Later loads add no
        // ad_loaded beyond the two from before, and no native is called.
        AdsJniHelper.forbidCollapsible();
        idle();
        assertFalse(AdsJniHelper.showCollapsible(12));
        assertEquals(View.GONE, adViews().get(0).getVisibility());
        assertEquals(1, adViews().size());
        AdsJniHelper.toLoadBanner();
        AdsJniHelper.doRequestFullAd();
        AdsJniHelper.toLoadVideoAd();
        AdsJniHelper.loadCollapsible();
        idle();
        assertEquals(2, events("ad_loaded").size());
        assertEquals(List.of(), NATIVE_CALLS);
    }

    private void resume() {
        // Passes through pause as a return from another app does; idle runs the resume's posted
        // work.
        controller.pause().resume();
        idle();
    }

    private void restartGame() throws Exception {
        // Switches ads off and nulls the ads singleton after destroying, so the old delegate's
        // reload timer stops and the new start builds a fresh delegate.
        controller.pause().stop().destroy();
        AdsJniHelper.setSupportAdmob(false);
        setStatic(AdmobAdsDelegate.class, "instance", null);
        startGame();
    }

    private static void leaveFirstDay(long since) {
        // Stores a first open `since` milliseconds ago, under the key spelled as the game reads
        // it.
        Cocos2dxHelper.setStringForKey("frist_open_time", String.valueOf(System.currentTimeMillis() - since));
    }

    private FrameLayout frame() {
        return (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private List<AdView> adViews() {
        List<AdView> views = new ArrayList<>();
        // Only AdView children count, so other views in the frame are skipped.
        for (int i = 0; i < frame().getChildCount(); i++) {
            if (frame().getChildAt(i) instanceof AdView) views.add((AdView) frame().getChildAt(i));
        }
        return views;
    }

    private static int count(String name, String... parts) {
        return (int) events(name).stream().filter(e -> Arrays.stream(parts).allMatch(e::contains)).count();
    }

    private static List<String> thresholdEvents() {
        // Keeps every AdLTV_OneDay_ event as "name {params}", whatever its threshold.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
            .filter(item -> item.msg.startsWith("Logging event: AdLTV_OneDay_")).map(item -> item.msg.substring(15)).collect(Collectors.toList());
    }
}
