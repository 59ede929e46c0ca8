/*
 * Static wrapper around AppsFlyer for attribution and revenue events. init must run first because
 * it stores the Application that every later logEvent call uses. It also records the locale's
 * country and initializes and starts both the SDK and its ad revenue module. The tracking methods
 * turn their inputs into AppsFlyer event maps or ad revenue calls.
 */
package org.cocos2dx.cpp.sdk;

import android.app.Application;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.adrevenue.AppsFlyerAdRevenue;
import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork;
import com.google.android.gms.ads.AdValue;

import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class AppsFlyerSdk {
    private static final String TAG = "AppsFlyerSdk";
    private static Application mApplication;

    private static String mCountryCode = "";

    public static void init(Application app, String key, boolean isDebug){
        MyUtils.d(TAG,"init");
        mApplication = app;
        // Country comes from the resource configuration locale at init time, and trackAdRevenue
        // later sends it under "country".
        mCountryCode = mApplication.getResources().getConfiguration().locale.getCountry();
        if(isDebug)
        {
            AppsFlyerLib.getInstance().setDebugLog(true);
 
        }
        // The null argument registers no conversion listener, and debug logging, TCF collection
        // and ad revenue are configured before start begins reporting.
        AppsFlyerLib.getInstance().init(key, null, mApplication); 
        AppsFlyerLib.getInstance().enableTCFDataCollection(true);  
        AppsFlyerAdRevenue.initialize(new AppsFlyerAdRevenue.Builder(mApplication).build());  
        AppsFlyerLib.getInstance().start(mApplication);
    }

    public static void start() {
        MyUtils.d(TAG,"start");
        AppsFlyerLib.getInstance().start(mApplication);
    }

    public static void trackAdRevenue(String adSourceName, AdValue adValue) {
        MyUtils.d(TAG,"trackAdRevenue adSourceName:"+adSourceName);
        MediationNetwork mediationNetwork = MediationNetwork.googleadmob; 
        // Currency.getInstance throws IllegalArgumentException when the code is not a valid ISO
        // 4217 currency code.
        Currency currency = Currency.getInstance(adValue.getCurrencyCode()); 
        // Ad values arrive in micros, so dividing by one million gives currency units: 1,250,000
        // micros becomes 1.25.
        double revenue = adValue.getValueMicros() / 1000000.0;
        AppsFlyerAdRevenue.logAdRevenue(adSourceName, mediationNetwork, currency, revenue, null);
    }

    public static void trackEvent(String key,HashMap<String, Object> eventValue){
        MyUtils.d(TAG,"trackEvent name2:"+key);
        AppsFlyerLib.getInstance().logEvent(mApplication, key, eventValue); 
    }

    /**
     * Logged as af_purchase, with the price under af_revenue and the currency code under
     * af_currency.
     */
    public static void trackPurchaseRevenue(double price,String priceCode){
        MyUtils.d(TAG,"trackPurchaseRevenue revenue:"+price+",currencyCode:"+priceCode);
        Map<String, Object> eventValue = new HashMap<String, Object>();         
        eventValue.put("af_currency",  priceCode); 
        eventValue.put("af_revenue",price);
        AppsFlyerLib.getInstance().logEvent(mApplication,
                "af_purchase",eventValue);
    }

    /**
     * The event name is also sent as af_level, so "level_5" logs event "level_5" with
     * af_level="level_5".
     */
    public static void trackEvent(String key) {
        MyUtils.d(TAG,"trackEvent name:"+key);
        Map<String, Object> eventValue = new HashMap<String, Object>();         
        eventValue.put("af_level",key);       
        AppsFlyerLib.getInstance().logEvent(mApplication, key, eventValue); 
    }

    /**
     * Unlike the two-argument overload, this sends revenue as a regular af_ad_revenue event built
     * from a parameter map rather than through AppsFlyerAdRevenue. It labels the mediated network
     * "admob" and adds the stored country, ad unit and format.
     */
    public static void trackAdRevenue(String adSourceName,String adFormat, String adUnitId, AdValue adValue) {
        double revenue = adValue.getValueMicros() / 1000000.0;
		String currencyCode = adValue.getCurrencyCode();
        MyUtils.d(TAG,"trackAdRevenue adSourceName:"+adSourceName);
		MyUtils.d(TAG,"trackAdRevenue adFormat:"+adFormat);
		MyUtils.d(TAG,"trackAdRevenue adUnitId:"+adUnitId);
		MyUtils.d(TAG,"trackAdRevenue revenue:"+revenue);
		MyUtils.d(TAG,"trackAdRevenue currencyCode:"+currencyCode);
        MyUtils.d(TAG,"trackAdRevenue mCountryCode:"+mCountryCode);
		
		Map<String, Object> afAdRev = new HashMap<>();
		
		afAdRev.put("af_currency",  currencyCode); 
		afAdRev.put("af_revenue",revenue);
        afAdRev.put("af_adrev_network_name", adSourceName);
        afAdRev.put("af_adrev_mediated_network_name", "admob");
        afAdRev.put("country", mCountryCode);
        afAdRev.put("ad_unit", adUnitId);
        afAdRev.put("ad_type", adFormat);
		
        AppsFlyerLib.getInstance().logEvent(mApplication, "af_ad_revenue",afAdRev);
    }
}
