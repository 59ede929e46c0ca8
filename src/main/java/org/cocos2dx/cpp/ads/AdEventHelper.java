/*
 * Turns ad network callbacks into Firebase analytics events sent through FirebaseDelegate, and
 * keeps two running revenue totals in Cocos2dxHelper's key-value storage. TaichiEventName adds
 * each paid impression's value (micros divided by a million) to a daily total and sends a
 * threshold event whenever that total crosses a configured level. checkNeedClearCAPCache resets
 * the total when the calendar date changes, so the daily meaning depends on it running before that
 * day's revenue is added. currentImpressionRevenue logs each impression and builds up a second
 * total, which is sent as one event once it reaches 0.01. The other methods log clicks, loads,
 * shows and rewards, turning integer format and placement codes into names.
 */
package org.cocos2dx.cpp.ads;

import android.os.Bundle;

import com.google.android.gms.ads.AdValue;

import java.util.Calendar;

import org.cocos2dx.cpp.FunctionLibrary;
import org.cocos2dx.cpp.firebase.FirebaseDelegate;
import org.cocos2dx.cpp.utils.Tools;
import org.cocos2dx.lib.Cocos2dxHelper;

public class AdEventHelper {
    private static String TAG = "AdEventHelper";
    //记录tcpa广告收益
    private static void LogTaichiTcpaFirebaseAdRevenueEvent(double beflrvenue, double currency){ //一天触发的广告收益
        // Thresholds are read by key from FunctionLibrary; a value of 0 turns a level off, because
        // the check below skips zero thresholds.
        double adltv_oneday_top50percent = FunctionLibrary.getDouble("AdLTV_OneDay_Top50Percent");
        double adltv_oneday_top40percent = FunctionLibrary.getDouble("AdLTV_OneDay_Top40Percent");
        double adltv_oneday_top30percent = FunctionLibrary.getDouble("AdLTV_OneDay_Top30Percent");
        double adltv_oneday_top20percent = FunctionLibrary.getDouble("AdLTV_OneDay_Top20Percent");
        double adltv_oneday_top10percent = FunctionLibrary.getDouble("AdLTV_OneDay_Top10Percent");

        String.valueOf(adltv_oneday_top20percent);

        // 记录本次跨过的各档阈值事件
        double[] rrr = new double[]{adltv_oneday_top50percent, adltv_oneday_top40percent, adltv_oneday_top30percent, adltv_oneday_top20percent, adltv_oneday_top10percent};

        // A level fires only when the old total is below it and the new total is at or above it.
        // Example: with levels 0.05 and 0.10, an old total of 0.04 and a new total of 0.12, both
        // events fire in one call. Each event carries the threshold as its value, not the total.
        // While the total only grows between resets, each level fires at most once per day.
        for (int i = 0; i< 5; i++){
            if (beflrvenue < rrr[i] && currency >= rrr[i] && rrr[i] !=0){
                Bundle bundle = new Bundle();
                bundle.putDouble("value", rrr[i]);
                bundle.putString("currency", "USD");

                String eventName = null;
                // Turns the index back into the same key that supplied the threshold, so each
                // event is named after its configuration key.
                switch (i) {
                    case 0:
                        eventName = "AdLTV_OneDay_Top50Percent";
                        break;
                    case 1:
                        eventName = "AdLTV_OneDay_Top40Percent";
                        break;
                    case 2:
                        eventName = "AdLTV_OneDay_Top30Percent";
                        break;
                    case 3:
                        eventName = "AdLTV_OneDay_Top20Percent";
                        break;
                    case 4:
                        eventName = "AdLTV_OneDay_Top10Percent";
                        break;
                }

                FirebaseDelegate.getInstance().doEventByBundle(eventName, bundle);
            }
        }

    }

    /**
     * Uses the same crossing rule for the five "low" levels; the parallel arrays arr2 and
     * eventName2 tie threshold i to event name i, so both arrays must keep the same order.
     */
    private static void LogTaichiTcpaFirebaseAdRevenueEvent2(double beflrvenue, double currency){ //一天触发的广告收益
        String low1Key = "AdLTV_OneDay_low1";
        String low2Key = "AdLTV_OneDay_low2";
        String low3Key = "AdLTV_OneDay_low3";
        String low4Key = "AdLTV_OneDay_low4";
        String low5Key = "AdLTV_OneDay_low5";

        double low1 = FunctionLibrary.getDouble(low1Key);
        double low2 = FunctionLibrary.getDouble(low2Key);
        double low3 = FunctionLibrary.getDouble(low3Key);
        double low4 = FunctionLibrary.getDouble(low4Key);
        double low5 = FunctionLibrary.getDouble(low5Key);

        // 添加 Firebase 分析事件的逻辑
        double arr2[] = new double[]{low1, low2, low3, low4, low5};
        String eventName2[] = new String[]{low1Key, low2Key, low3Key, low4Key, low5Key};

        for (int i = 0; i < 5; i++) {
            if (beflrvenue < arr2[i] && currency >= arr2[i] && arr2[i] !=0){
                Bundle bundle = new Bundle();
                bundle.putDouble("value", arr2[i]);
                bundle.putString("currency", "USD");

                FirebaseDelegate.getInstance().doEventByBundle(eventName2[i], bundle);
            }
        }
    }

    public static void TaichiEventName(AdValue adValue){
        Tools.d(TAG, "TaichiEventName");
        // getValueMicros is in millionths of the currency unit; for example, 25000 micros divided
        // by 1000000 gives 0.025.
        double doubleMicros = (double)adValue.getValueMicros();
        double arrer = 1000000;

        // The total is stored as a float and widened to double when read. Example: a stored 0.04
        // plus 0.025 gives 0.065, which is written back before the threshold checks run.
        double before = Cocos2dxHelper.getFloatForKey("TaichitCPAOnedayAdRevenueCache",0.0f);
        //当天累计广告收益
        float adCurrencyResult = (float) (before + doubleMicros / arrer);
        Cocos2dxHelper.setFloatForKey("TaichitCPAOnedayAdRevenueCache",adCurrencyResult);
        //记录tcpa广告收益
        LogTaichiTcpaFirebaseAdRevenueEvent(before, adCurrencyResult);
        LogTaichiTcpaFirebaseAdRevenueEvent2(before, adCurrencyResult);
    }

    //判断当前日期是否与本地记录日期不同，是则清除cpa缓存
    public static void checkNeedClearCAPCache(){
        // Calendar.MONTH is zero-based, so 1 is added to give 1–12. On the first run the stored
        // defaults of 0 never match, so the cache is cleared and today's date is stored.
        Calendar cal = Calendar.getInstance();
        int tempYeay = Cocos2dxHelper.getIntegerForKey("LastLoginYear",0);
        int tempMonth = Cocos2dxHelper.getIntegerForKey("LastLoginMonth",0);
        int tempDay = Cocos2dxHelper.getIntegerForKey("LastLoginDay",0);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // A change in any one of year, month or day resets the cache; only the daily CPA total is
        // cleared, and the TaichiTroasCache total is left alone.
        if(tempYeay != year || tempMonth != month || tempDay != day ){
            //日期发生变化
            //清空cpa缓存
            Cocos2dxHelper.setFloatForKey("TaichitCPAOnedayAdRevenueCache",0);
            //更新日期
            Cocos2dxHelper.setIntegerForKey("LastLoginYear",year);
            Cocos2dxHelper.setIntegerForKey("LastLoginMonth",month);
            Cocos2dxHelper.setIntegerForKey("LastLoginDay",day);
        }
    }
    //当前广告收益的event
    public static void currentImpressionRevenue(AdValue adValue,String adNetwork, int adFormat, int placement, String adUnit){
        // Converts micros to currency units in the same way as TaichiEventName, but sends the
        // exact value for this one impression.
        double revenue = (double) adValue.getValueMicros() / 1000000;
        Bundle param = new Bundle();
        param.putString("ad_network", adNetwork);
        param.putString("ad_format", getAdFormat(adFormat));
        param.putString("placement", getPlacement(placement));
        param.putString("adunit", adUnit);
        param.putDouble("value", revenue);
        param.putString("currency", "USD");
        Tools.i(TAG, "currentImpressionRevenue: " + param.toString());
        FirebaseDelegate.getInstance().doEventByBundle("Ad_Impression_Revenue", param);
        //tRoas
        double tRoas = Cocos2dxHelper.getDoubleForKey("TaichiTroasCache", 0.0);
        double cacheRoas = revenue + tRoas;
        if (cacheRoas >= 0.01) {
            Bundle roasBundle = new Bundle();
            roasBundle.putDouble("value", cacheRoas);
            roasBundle.putString("currency", "USD");
            FirebaseDelegate.getInstance().doEventByBundle("Total_Ads_Revenue_001", roasBundle);
            Cocos2dxHelper.setDoubleForKey("TaichiTroasCache", 0.0);
        } else {
            Cocos2dxHelper.setDoubleForKey("TaichiTroasCache", cacheRoas);
        }
    }

    /**
     * Sends the same descriptive fields as an impression, but with no value or currency.
     */
    public static void do_send_ad_click(String adNetwork, int adFormat, int placement, String adUnit){
        Bundle param1 = new Bundle();
        param1.putString("ad_network", adNetwork);
        param1.putString("ad_format", getAdFormat(adFormat));
        param1.putString("placement", getPlacement(placement));
        param1.putString("adunit", adUnit);
        Tools.i(TAG, "do_send_ad_click: " + param1.toString());
        FirebaseDelegate.getInstance().doEventByBundle("ad_click", param1);
    }

    /**
     * Has no placement field; the given code is sent as error_code.
     */
    public static void do_send_ad_loaded(String adNetwork, int adFormat, String adUnit, int code){
        Bundle param2 = new Bundle();
        param2.putString("ad_network", adNetwork);
        param2.putString("ad_format", getAdFormat(adFormat));
        param2.putString("adunit", adUnit);
        param2.putInt("error_code", code);
        Tools.i(TAG, "do_send_ad_loaded: " + param2.toString());
        FirebaseDelegate.getInstance().doEventByBundle("ad_loaded", param2);
    }
    /**
     * A null adValue gives a value of 0.0 in USD; otherwise both the value and the currency code
     * come from the ad itself.
     */
    public static void do_send_ad_rewarded_complete(String adNetwork, int adFormat, int placement, String adUnit, AdValue adValue){
        double valueRew = 0.0;
        String currencyCode = "USD";
        if (adValue != null){
            valueRew = (double) adValue.getValueMicros() / 1000000;
            currencyCode = adValue.getCurrencyCode();
        }

        Bundle param2 = new Bundle();
        param2.putString("ad_network", adNetwork);
        param2.putString("ad_format", getAdFormat(adFormat));
        param2.putString("placement", getPlacement(placement));
        param2.putString("adunit", adUnit);
        param2.putDouble("value", valueRew);
        param2.putString("currency", currencyCode);
        Tools.i(TAG, "do_send_ad_rewarded_complete: " + param2.toString());
        FirebaseDelegate.getInstance().doEventByBundle("ad_rewarded_complete", param2);
    }

    public static void do_send_ad_show(String adNetwork, int adFormat, int placement, String adUnit){
        Bundle param3 = new Bundle();
        param3.putString("ad_network", adNetwork);
        param3.putString("ad_format", getAdFormat(adFormat));
        param3.putString("placement", getPlacement(placement));
        param3.putString("adunit", adUnit);
        Tools.i(TAG, "do_send_ad_show: " + param3.toString());
        FirebaseDelegate.getInstance().doEventByBundle("ad_show", param3);

        // Format code 4 is the one getAdFormat names "collapsible"; it also sends a
        // CollapsibleBannerShow event that carries only the placement.
        if (adFormat == 4) {
            Bundle param4 = new Bundle();
            param4.putString("placement", getPlacement(placement));
            Tools.i(TAG, "CollapsibleBannerShow: " + param4.toString());
            FirebaseDelegate.getInstance().doEventByBundle("CollapsibleBannerShow", param4);
        }
    }

    /**
     * Codes 0–4 have names, and any other code returns "unknow".
     */
    private static String getAdFormat(int adFormat){
        if(adFormat == 0){
            return "banner";
        }else if(adFormat == 1){
            return "interstitial";
        }else if(adFormat == 2){
            return "rewarded";
        }else if(adFormat == 3){
            return "appopen";
        }else if(adFormat == 4){
            return "collapsible";
        }else {
            return "unknow";
        }
    }

    /**
     * Both code 0 and any code outside 1–14 return "unknow", so the events cannot tell an unset
     * placement from an unrecognised one.
     */
    private static String getPlacement(int placement){
        if(placement == 0){
            return "unknow";
        }else if(placement == 1){
            return "full_levelcomplete";
        }else if(placement == 2){
            return "full_levelback";
        }else if(placement == 3){
            return "full_levelreplay";
        }else if(placement == 4){
            return "full_challengecomplete";
        }else if(placement == 5){
            return "full_event_complete";
        }else if(placement == 6){
            return "rewarded_revive";
        }else if(placement == 7){
            return "rewarded_classicProps";
        }else if(placement == 8){
            return "rewarded_challengeProps";
        }else if(placement == 9){
            return "rewarded_eventProps";
        }else if(placement == 10){
            return "rewarded_challengeGift";
        }else if(placement == 11){
            return "rewarded_challengeRetry";
        }else if(placement == 12){
            return "pause";
        }else if(placement == 13){
            return "setting";
        }else if(placement == 14){
            return "trophy";
        }else {
            return "unknow";
        }
    }
}
