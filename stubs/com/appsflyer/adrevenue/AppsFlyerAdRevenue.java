// Stand-in for AppsFlyer's ad-revenue module: hands each ad revenue on to AppsFlyerLib as an ad-revenue event.
package com.appsflyer.adrevenue;

import android.app.Application;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork;

import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class AppsFlyerAdRevenue {
    private static AppsFlyerAdRevenue sInstance;

    private final Application mApplication;

    private AppsFlyerAdRevenue(Application application) {
        mApplication = application;
    }

    public static void initialize(AppsFlyerAdRevenue adRevenue) {
        sInstance = adRevenue;
    }

    public static void logAdRevenue(String monetizationNetwork, MediationNetwork mediationNetwork,
                                    Currency currency, double revenue, Map<String, String> extra) {
        Map<String, Object> values = new HashMap<>();
        if (extra != null) values.putAll(extra);
        values.put("af_currency", currency.getCurrencyCode());
        values.put("af_revenue", revenue);
        values.put("af_adrev_network_name", monetizationNetwork);
        values.put("af_adrev_mediated_network_name", mediationNetwork.name());
        AppsFlyerLib.getInstance().logEvent(sInstance.mApplication, "af_ad_revenue", values);
    }

    public static class Builder {
        private final Application mApplication;

        public Builder(Application application) {
            mApplication = application;
        }

        public AppsFlyerAdRevenue build() {
            return new AppsFlyerAdRevenue(mApplication);
        }
    }
}
