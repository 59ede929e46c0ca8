// Stand-in for the Google Mobile Ads ResponseInfo.
package w3;

public class w_2 {
    private final j_2 mLoadedAdapterResponseInfo;

    public w_2(j_2 loadedAdapterResponseInfo) {
        mLoadedAdapterResponseInfo = loadedAdapterResponseInfo;
    }

    public j_2 a() {
        return mLoadedAdapterResponseInfo;
    }
}
