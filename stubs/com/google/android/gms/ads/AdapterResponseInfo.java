// Stand-in for the Google Mobile Ads AdapterResponseInfo: the adapter that served the ad.
package com.google.android.gms.ads;

public class AdapterResponseInfo {
    private final String mAdapterClassName;

    public AdapterResponseInfo(String adapterClassName) {
        mAdapterClassName = adapterClassName;
    }

    public String getAdapterClassName() {
        return mAdapterClassName;
    }
}
