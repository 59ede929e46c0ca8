// Stand-in for Play Billing's QueryPurchaseHistoryParams.
package q1;

public class QueryPurchaseHistoryParams {
    private final String mProductType;

    private QueryPurchaseHistoryParams(String productType) {
        mProductType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getProductType() {
        return mProductType;
    }

    public static class Builder {
        private String mProductType;

        public Builder setProductType(String productType) {
            mProductType = productType;
            return this;
        }

        /**
         * An unset product type passes through as null here; the real build throws.
         */
        public QueryPurchaseHistoryParams build() {
            return new QueryPurchaseHistoryParams(mProductType);
        }
    }
}
