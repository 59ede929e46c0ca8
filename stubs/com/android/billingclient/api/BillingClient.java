// Stand-in for Play Billing's BillingClient: talks to the stand-in Play Store and answers on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import q1.AcknowledgePurchaseParams;
import q1.AcknowledgePurchaseResponseListener;
import q1.BillingClientStateListener;
import q1.ConsumeParams;
import q1.ConsumeResponseListener;
import q1.ProductDetailsResponseListener;
import q1.PurchaseHistoryResponseListener;
import q1.PurchasesResponseListener;
import q1.PurchasesUpdatedListener;
import q1.QueryPurchaseHistoryParams;
import q1.QueryPurchasesParams;

public class BillingClient {
    /**
     * Holds only five of the real library's response codes; others, such as ITEM_ALREADY_OWNED or
     * BILLING_UNAVAILABLE, never come back from this stub.
     */
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mListener;
    private BillingClientStateListener mStateListener;
    private boolean mReady = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    /**
     * The context is ignored here, whereas the real builder keeps it to bind the Play Store
     * service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * A no-op here; in the real library build rejects a builder on which pending purchases
         * were not enabled, while this build never checks.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    public boolean isReady() {
        return mReady;
    }

    void onDisconnected() {
        mReady = false;
        if (mStateListener != null) mHandler.post(mStateListener::onBillingServiceDisconnected);
    }

    private BillingResult result(int code) {
        return mReady ? new BillingResult(code, "") : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected");
    }

    public void startConnection(BillingClientStateListener listener) {
        mStateListener = listener;
        mHandler.post(() -> {
            mReady = StandInPlayStore.acceptConnection();
            if (mReady) StandInPlayStore.sConnectedClients.add(this);
            listener.onBillingSetupFinished(mReady ? result(BillingResponseCode.OK)
                : new BillingResult(BillingResponseCode.SERVICE_UNAVAILABLE, "Service unavailable"));
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.mProductList) {
            ProductDetails details = StandInPlayStore.sCatalogue.get(product.mProductId);
            if (mReady && details != null && details.getProductType().equals(product.mProductType)) found.add(details);
        }
        BillingResult result = result(BillingResponseCode.OK);
        mHandler.post(() -> listener.onProductDetailsResponse(result, found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = result(BillingResponseCode.OK);
        if (result.getResponseCode() != BillingResponseCode.OK) return result;
        Purchase purchase = StandInPlayStore.takeFlow(params.mProductDetailsParamsList.get(0).mProductDetails);
        mHandler.post(() -> {
            if (purchase == null) {
                mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null);
            } else {
                mListener.onPurchasesUpdated(result, Collections.singletonList(purchase));
            }
        });
        return result;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        Purchase purchase = StandInPlayStore.sPurchases.get(params.getPurchaseToken());
        BillingResult result = result(purchase == null ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.OK);
        if (result.getResponseCode() == BillingResponseCode.OK) purchase.acknowledge();
        mHandler.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.getPurchaseToken();
        BillingResult result = result(StandInPlayStore.sPurchases.containsKey(token)
            ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
        if (result.getResponseCode() == BillingResponseCode.OK) StandInPlayStore.sPurchases.remove(token);
        mHandler.post(() -> listener.onConsumeResponse(result, token));
    }

    private List<Purchase> owned(String productType) {
        List<Purchase> owned = new ArrayList<>();
        for (Purchase purchase : StandInPlayStore.sPurchases.values()) {
            if (mReady && purchase.getProductType().equals(productType)) owned.add(purchase);
        }
        return owned;
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> owned = owned(params.getProductType());
        BillingResult result = result(BillingResponseCode.OK);
        mHandler.post(() -> listener.onQueryPurchasesResponse(result, owned));
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener listener) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        // Each record is empty and only purchases still owned count, so a consumed one drops out;
        // the real history also returns consumed purchases and carries their token and product
        // data.
        for (Purchase purchase : owned(params.getProductType())) records.add(new PurchaseHistoryRecord());
        BillingResult result = result(BillingResponseCode.OK);
        mHandler.post(() -> listener.onPurchaseHistoryResponse(result, records));
    }
}
