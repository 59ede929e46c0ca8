// Stand-in for the Google Mobile Ads ResponseInfo.
package com.google.android.gms.ads;

public class ResponseInfo {
    private final AdapterResponseInfo mLoadedAdapterResponseInfo;

    public ResponseInfo(AdapterResponseInfo loadedAdapterResponseInfo) {
        mLoadedAdapterResponseInfo = loadedAdapterResponseInfo;
    }

    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return mLoadedAdapterResponseInfo;
    }
}
