/*
 * Reports ad lifecycle and ad revenue events to analytics through FirebaseDelegate and
 * MyGameDelegate, turning integer ad format and placement codes into string labels. Revenue from
 * paid ad events is converted from micros to dollars and added up in persistent Cocos2dxHelper
 * storage. A daily total is checked against remote-config thresholds so that each threshold sends
 * an event when the total crosses it, and a second total holds back small amounts until they reach
 * 0.01 before it reports them. checkNeedClearCAPCache resets the daily total when the local date
 * changes, so it has to run before TaichiEventName on a new day for thresholds to be judged per
 * day.
 */
package org.cocos2dx.cpp.ads;

import android.os.Bundle;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;

import java.util.Calendar;

import org.cocos2dx.cpp.sdk.FirebaseDelegate;
import org.cocos2dx.cpp.sdk.MyGameDelegate;
import org.cocos2dx.cpp.sdk.MyUtils;
import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Holds no state besides the log tag; every running total lives in Cocos2dxHelper storage under
 * string keys that other callers share.
 */
public class TaichiEvent {
    private static String TAG = "TaichiEvent";
    /**
     * Sends one event for each remote threshold that the step from prev_value to new_value
     * crosses, where crossing means prev_value < top <= new_value. Example: thresholds 0.05, 0.1,
     * 0.2 with prev 0.04 and new 0.12 send the events for 0.05 and 0.1 only. A threshold of 0 is
     * skipped, and one jump can send several events.
     */
    private static void LogTaichiTcpaFirebaseAdRevenueEvent(double prev_value, double new_value){
        String tmEventName = null;
        double _top50 = MyGameDelegate.getRemoteDoubleValue("AdLTV_OneDay_Top50Percent");
        double _top40 = MyGameDelegate.getRemoteDoubleValue("AdLTV_OneDay_Top40Percent");
        double _top30 = MyGameDelegate.getRemoteDoubleValue("AdLTV_OneDay_Top30Percent");
        double _top20 = MyGameDelegate.getRemoteDoubleValue("AdLTV_OneDay_Top20Percent");
        double _top10 = MyGameDelegate.getRemoteDoubleValue("AdLTV_OneDay_Top10Percent");
        // Index order here must match the switch below, because i alone picks the event name;
        // reordering one without the other mislabels the events.
        double[] _topNumbers = {_top50, _top40, _top30, _top20, _top10};
        for (int i=0;i<5;i++)
        {
            double top = _topNumbers[i];
            if(prev_value < top && top<= new_value && top != 0)
            {
                Bundle bundle = new Bundle();
                // The reported value is the threshold that was crossed, not the running total.
                bundle.putDouble("value", _topNumbers[i]);
                bundle.putString("currency", "USD");
                // i only runs from 0 to 4, so the default branch is never taken and tmEventName is
                // always set before the call.
                switch (i)
                {
                case 0:
                    tmEventName = "AdLTV_OneDay_Top50Percent";
                    break;
                case 1:
                    tmEventName = "AdLTV_OneDay_Top40Percent";
                    break;
                case 2:
                    tmEventName = "AdLTV_OneDay_Top30Percent";
                    break;
                case 3:
                    tmEventName = "AdLTV_OneDay_Top20Percent";
                    break;
                case 4:
                    tmEventName = "AdLTV_OneDay_Top10Percent";
                    break;
                default:
                    break;
                }
                FirebaseDelegate.getInstance().doEventByBundle(tmEventName, bundle);
            }
        }
    }
    /**
     * Uses the same crossing test as the Top-percent variant, but the remote key doubles as the
     * event name, so name and threshold always come from the same array index. Thresholds are
     * tested one by one, so they need not be in ascending order.
     */
    private static void LogTaichiTcpaFirebaseAdRevenueEvent2(double prev_value, double new_value){
        String tmEventName = null;
        String[] _top_keyVals = {"AdLTV_OneDay_low1","AdLTV_OneDay_low2","AdLTV_OneDay_low3","AdLTV_OneDay_low4","AdLTV_OneDay_low5"};

        double _top1 = MyGameDelegate.getRemoteDoubleValue(_top_keyVals[0]);
        double _top2 = MyGameDelegate.getRemoteDoubleValue(_top_keyVals[1]);
        double _top3 = MyGameDelegate.getRemoteDoubleValue(_top_keyVals[2]);
        double _top4 = MyGameDelegate.getRemoteDoubleValue(_top_keyVals[3]);
        double _top5 = MyGameDelegate.getRemoteDoubleValue(_top_keyVals[4]);

        double[] _topNumbers = {_top1, _top2, _top3, _top4, _top5};
        for (int i=0;i<5;i++)
        {
            double top = _topNumbers[i];
            if(prev_value < top && top<= new_value && top != 0)
            {
                Bundle bundle = new Bundle();
                bundle.putDouble("value", _topNumbers[i]);
                bundle.putString("currency", "USD");
                tmEventName = _top_keyVals[i];
                FirebaseDelegate.getInstance().doEventByBundle(tmEventName, bundle);
            }
        }
    }

    /**
     * Adds this ad's revenue to the stored daily total and runs both threshold checks on the old
     * and new totals. Example: 2500 micros becomes 0.0025 dollars, so a stored 0.048 rises to
     * 0.0505 and a 0.05 threshold fires.
     */
    public static void TaichiEventName(AdValue adValue) {
        MyUtils.i(TAG, "TaichiEventName");
        double value_dollar = adValue.getValueMicros() / 1000000.0;
        double _dateAdRevenue = Cocos2dxHelper.getFloatForKey("TaichitCPAOnedayAdRevenueCache",0f);
        // The sum is narrowed to float because the cache key is stored as a float; the same
        // narrowed value is saved and checked, so the next call's prev_value equals the new_value
        // checked now and no threshold fires twice.
        float _newValue = (float) (_dateAdRevenue+value_dollar);
        Cocos2dxHelper.setFloatForKey("TaichitCPAOnedayAdRevenueCache",_newValue);
        LogTaichiTcpaFirebaseAdRevenueEvent(_dateAdRevenue, _newValue);
        LogTaichiTcpaFirebaseAdRevenueEvent2(_dateAdRevenue, _newValue);
    }

    /**
     * Compares the stored year, month and day with today's local calendar date. On any difference,
     * including a first run when all three default to 0, it zeroes the daily revenue total and
     * stores today. It does not touch TaichiTroasCache.
     */
    public static void checkNeedClearCAPCache()
    {
        Calendar ca = Calendar.getInstance();
        int lastYear = Cocos2dxHelper.getIntegerForKey("LastLoginYear",0);
        int lastMonth = Cocos2dxHelper.getIntegerForKey("LastLoginMonth",0);
        int lastDay = Cocos2dxHelper.getIntegerForKey("LastLoginDay",0);

        int currentYear = ca.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to keep the stored month 1-based; the stored
        // and compared values must use the same base.
        int currentMonth = ca.get(Calendar.MONTH) + 1;
        int currentDay = ca.get(Calendar.DAY_OF_MONTH);

        if ((lastYear != currentYear) || (lastMonth != currentMonth) || (lastDay != currentDay))
        {
            Cocos2dxHelper.setFloatForKey("TaichitCPAOnedayAdRevenueCache",0f);
            Cocos2dxHelper.setIntegerForKey("LastLoginYear",currentYear);
            Cocos2dxHelper.setIntegerForKey("LastLoginMonth",currentMonth);
            Cocos2dxHelper.setIntegerForKey("LastLoginDay",currentDay);
        }
    }

    /**
     * Sends a per-impression revenue event with its labels, then adds the value to
     * TaichiTroasCache. The currency is always sent as USD here, whatever the ad's own currency
     * code is.
     */
    public static void currentImpressionRevenue(AdValue adValue, String adSource, int formatIdentifier, int placementIdentifier, String adUnitIdentifier) {
        Double value = adValue.getValueMicros() / 1000000.0;
        Bundle bundle = new Bundle();
        bundle.putString("ad_network", adSource);
        bundle.putString("ad_format", getAdFormat(formatIdentifier));
        bundle.putString("placement", getPlacement(placementIdentifier));
        bundle.putString("adunit", adUnitIdentifier);
        bundle.putDouble("value", value);
        bundle.putString("currency", "USD");
        MyUtils.i(TAG, "currentImpressionRevenue: " + bundle.toString());
        FirebaseDelegate.getInstance().doEventByBundle("Ad_Impression_Revenue", bundle);

        // Total
        double totalAdAdValue = Cocos2dxHelper.getDoubleForKey("TaichiTroasCache", 0.0f) + value;
        // Batches small amounts: when the cache holds 0.006 and a new 0.005 arrives, the total
        // 0.011 is reported in full and the cache is zeroed; 0.003 plus 0.004 gives 0.007, which
        // is only stored.
        if (totalAdAdValue >= 0.01) {

            Bundle totalAdValueBundle = new Bundle();
            totalAdValueBundle.putDouble("value", totalAdAdValue);
            totalAdValueBundle.putString("currency", "USD");
            FirebaseDelegate.getInstance().doEventByBundle("Total_Ads_Revenue_001", totalAdValueBundle);
            // 重置总收益
            Cocos2dxHelper.setDoubleForKey("TaichiTroasCache", 0.0f);
        } else {
            // Below 0.01 the sum is carried over to the next impression instead of being reported.
            Cocos2dxHelper.setDoubleForKey("TaichiTroasCache", totalAdAdValue);
        }
    }
    /**
     * Sends a click event with network, format, placement and ad unit labels, and no revenue.
     */
    public static void do_send_ad_click(String network, int formatIdentifier, int placementIdentifier, String adUnitIdentifier) {
        Bundle bundle = new Bundle();
        bundle.putString("ad_network", network);
        bundle.putString("ad_format", getAdFormat(formatIdentifier));
        bundle.putString("placement", getPlacement(placementIdentifier));
        bundle.putString("adunit", adUnitIdentifier);

        MyUtils.i(TAG, "do_send_ad_click: " + bundle.toString());
        FirebaseDelegate.getInstance().doEventByBundle("ad_click", bundle);
    }

    /**
     * err_code is passed through unchanged as an int; the caller decides what a code means,
     * including success.
     */
    public static void do_send_ad_loaded(String network, int formatIdentifier, String adUnitIdentifier, int err_code) {
        Bundle bundle = new Bundle();
        bundle.putString("ad_network", network);
        bundle.putString("ad_format", getAdFormat(formatIdentifier));
        bundle.putString("adunit", adUnitIdentifier);
        bundle.putInt("error_code", err_code);

        MyUtils.i(TAG, "do_send_ad_loaded: " + bundle.toString());
        FirebaseDelegate.getInstance().doEventByBundle("ad_loaded", bundle);
    }

    /**
     * With a null adValue the event still goes out, with value 0.0 and currency USD; otherwise the
     * value is converted from micros and the ad's own currency code is used.
     */
    public static void do_send_ad_rewarded_complete(String network, int formatIdentifier, int placementIdentifier, String adUnitIdentifier, AdValue adValue) {
        Double value = 0.0;
        String currency = "USD";
        if (adValue != null) {
            value = adValue.getValueMicros() / 1000000.0;
            currency = adValue.getCurrencyCode();
        }

        Bundle bundle = new Bundle();
        bundle.putString("ad_network", network);
        bundle.putString("ad_format", getAdFormat(formatIdentifier));
        bundle.putString("placement", getPlacement(placementIdentifier));
        bundle.putString("adunit", adUnitIdentifier);
        bundle.putDouble("value", value);
        bundle.putString("currency", currency);

        MyUtils.i(TAG, "do_send_ad_rewarded_complete: " + bundle.toString());
        FirebaseDelegate.getInstance().doEventByBundle("ad_rewarded_complete", bundle);
    }

    public static void do_send_ad_show(String network, int formatIdentifier, int placementIdentifier, String adUnitIdentifier) {
        Bundle bundle = new Bundle();
        bundle.putString("ad_network", network);
        bundle.putString("ad_format", getAdFormat(formatIdentifier));
        bundle.putString("placement", getPlacement(placementIdentifier));
        bundle.putString("adunit", adUnitIdentifier);

        MyUtils.i(TAG, "do_send_ad_show: " + bundle.toString());
        FirebaseDelegate.getInstance().doEventByBundle("ad_show", bundle);

        // Format 4 is labelled collapsible by getAdFormat, so these shows also send a second event
        // that carries only the placement.
        if (formatIdentifier == 4) {
            Bundle collapsibleBundle = new Bundle();
            collapsibleBundle.putString("placement", getPlacement(placementIdentifier));

            MyUtils.i(TAG, "CollapsibleBannerShow: " + collapsibleBundle.toString());
            FirebaseDelegate.getInstance().doEventByBundle("CollapsibleBannerShow", collapsibleBundle);
        }
    }

    /**
     * Sends through MyGameDelegate instead of FirebaseDelegate, and carries no placement.
     */
    public static void send_bannerImpression(String network, int formatIdentifier, String adUnitIdentifier) {
        Bundle bundle = new Bundle();
        bundle.putString("ad_network", network);
        bundle.putString("ad_format", getAdFormat(formatIdentifier));
        bundle.putString("adunit", adUnitIdentifier);
        MyGameDelegate.doEventByBundle("ad_banner_impression", bundle);
    }
    /**
     * Splits on a literal dot (the regex is escaped, since a bare dot matches any character) and
     * keeps the last segment, so a dotted class name such as a.b.XAdapter becomes XAdapter. A name
     * with no dot yields a one-element array, which is the whole name.
     */
    public static void send_fullShowed(String adapterName) {
        String[] adnameArr = adapterName.split("\\.");
        String adShortName = adapterName;
        // split drops trailing empty strings, so a name made only of dots gives an empty array,
        // and the length check keeps the full name in that case.
        if (adnameArr.length>0) adShortName = adnameArr[adnameArr.length-1];

        Bundle bundle = new Bundle();
        bundle.putString("adapter", adShortName);
        MyGameDelegate.doEventByBundle("ad_fullscreen_show", bundle);
    }

    /**
     * A null adapter name is reported as state fake_ready with no adapter field; any other name is
     * reported as show_failed with its last dot-separated segment.
     */
    public static void send_fullShowFailed(String adapterName) {
        if (adapterName == null) {
            MyGameDelegate.doEventByValue("ad_fullscreen_blank", "state", "fake_ready");
            return;
        }
        String[] adnameArr = adapterName.split("\\.");
        String adShortName = adapterName;
        if (adnameArr.length>0) adShortName = adnameArr[adnameArr.length-1];

        Bundle bundle = new Bundle();
        bundle.putString("state", "show_failed");
        bundle.putString("adapter",adShortName);
        MyGameDelegate.doEventByBundle("ad_fullscreen_blank", bundle);
    }

    /**
     * The state field carries the AdError's numeric code as a string, and the adapter name is
     * shortened the same way as in the other methods.
     */
    public static void send_rewardShowFailed(String adapterName, AdError error) {
        String[] adnameArr = adapterName.split("\\.");
        String adShortName = adapterName;
        if (adnameArr.length>0) adShortName = adnameArr[adnameArr.length-1];

        Bundle bundle = new Bundle();
        bundle.putString("state", String.valueOf(error.getCode()));
        bundle.putString("adapter",adShortName);
        MyGameDelegate.doEventByBundle("ad_video_failure", bundle);
    }

    /**
     * The isFinised flag picks between the finish and interrupt event names; both carry the
     * shortened adapter name.
     */
    public static void send_rewardDismissed(String adapterName, boolean isFinised) {
        String[] adnameArr = adapterName.split("\\.");
        String adShortName = adapterName;
        if (adnameArr.length>0) adShortName = adnameArr[adnameArr.length-1];

        if(isFinised){
            MyGameDelegate.doEventByValue("ad_video_finish", "adapter", adShortName);
        }else {
            MyGameDelegate.doEventByValue("ad_video_interupt", "adapter", adShortName);
        }
    }

    /**
     * Logs a rewarded video show with only the shortened adapter name.
     */
    public static void send_rewardShowed(String adapterName) {
        String[] adnameArr = adapterName.split("\\.");
        String adShortName = adapterName;
        if (adnameArr.length>0) adShortName = adnameArr[adnameArr.length-1];

        MyGameDelegate.doEventByValue("ad_video_show", "adapter", adShortName);
    }

    /**
     * Maps codes 0 to 5 to format labels; any other code, negative or too large, yields "unknow".
     * It is package-visible, so other classes in this package can reuse the same labels.
     */
    static String getAdFormat(int formatIdentifier) {
        String adFormat = "unknow";
        if (formatIdentifier == 0) {
            adFormat = "banner";
        } else if (formatIdentifier == 1) {
            adFormat = "interstitial";
        } else if (formatIdentifier == 2) {
            adFormat = "rewarded";
        } else if (formatIdentifier == 3) {
            adFormat = "appopen";
        } else if (formatIdentifier == 4) {
            adFormat = "collapsible";
        } else if (formatIdentifier == 5) {
            adFormat = "pluginBanner";
        }
        return adFormat;
    }

    /**
     * Maps codes 1 to 14 to placement labels; 0 and any out-of-range code both yield "unknow", so
     * events cannot tell an unset placement from an unknown one.
     */
    private static String getPlacement(int placementNumber) {
        String placementString = "unknow";
        if (placementNumber == 0) {
            placementString = "unknow";
        } else if (placementNumber == 1) {
            placementString = "full_levelcomplete";
        } else if (placementNumber == 2) {
            placementString = "full_levelback";
        } else if (placementNumber == 3) {
            placementString = "full_levelreplay";
        } else if (placementNumber == 4) {
            placementString = "full_challengecomplete";
        } else if (placementNumber == 5) {
            placementString = "full_event_complete";
        } else if (placementNumber == 6) {
            placementString = "rewarded_revive";
        } else if (placementNumber == 7) {
            placementString = "rewarded_classicProps";
        } else if (placementNumber == 8) {
            placementString = "rewarded_challengeProps";
        } else if (placementNumber == 9) {
            placementString = "rewarded_eventProps";
        } else if (placementNumber == 10) {
            placementString = "rewarded_challengeGift";
        } else if (placementNumber == 11) {
            placementString = "rewarded_challengeRetry";
        } else if (placementNumber == 12) {
            placementString = "pause";
        } else if (placementNumber == 13) {
            placementString = "setting";
        } else if (placementNumber == 14) {
            placementString = "trophy";
        }
        return placementString;
    }
}
