// Stand-in for the Google Mobile Ads AdValue: currency code and value in micros.
package w3;

public class i_2 {
    private final String mCurrencyCode;
    private final long mValueMicros;

    public i_2(String currencyCode, long valueMicros) {
        mCurrencyCode = currencyCode;
        mValueMicros = valueMicros;
    }

    public String a() {
        return mCurrencyCode;
    }

    public long b() {
        return mValueMicros;
    }
}
