// Stand-in for Play Billing's Purchase.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final String mProductId;
    private final String mProductType;
    private final String mPurchaseToken;
    private final int mPurchaseState;
    private boolean mAcknowledged = false;

    Purchase(String productId, String productType, String purchaseToken, int purchaseState) {
        mProductId = productId;
        mProductType = productType;
        mPurchaseToken = purchaseToken;
        mPurchaseState = purchaseState;
    }

    String getProductType() {
        return mProductType;
    }

    /**
     * The real Purchase has no such setter; its acknowledged flag comes from the purchase JSON it
     * was built from.
     */
    void acknowledge() {
        mAcknowledged = true;
    }

    public List<String> getProducts() {
        return Collections.singletonList(mProductId);
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }

    public boolean isAcknowledged() {
        return mAcknowledged;
    }

    @Override
    public String toString() {
        return "Purchase{" + mProductId + ", token=" + mPurchaseToken + ", state=" + mPurchaseState
            + ", acknowledged=" + mAcknowledged + "}";
    }
}
