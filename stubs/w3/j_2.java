// Stand-in for the Google Mobile Ads AdapterResponseInfo: the adapter that served the ad.
package w3;

public class j_2 {
    private final String mAdapterClassName;

    public j_2(String adapterClassName) {
        mAdapterClassName = adapterClassName;
    }

    public String d() {
        return mAdapterClassName;
    }
}
