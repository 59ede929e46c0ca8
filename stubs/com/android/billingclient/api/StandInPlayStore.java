// Stand-in for the Play Store's billing service: its catalogue, the purchases it holds, the outcome of the next flow.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StandInPlayStore {
    static final Map<String, ProductDetails> sCatalogue = new LinkedHashMap<>();
    static final Map<String, Purchase> sPurchases = new LinkedHashMap<>();
    static final List<BillingClient> sConnectedClients = new ArrayList<>();
    private static int sConnectFailuresLeft = 0;
    private static int sNextFlowState = Purchase.PurchaseState.UNSPECIFIED_STATE;

    private StandInPlayStore() {}

    /** A product on sale; a subscription gets one offer with one pricing phase of {@code billingPeriod}. */
    public static void addProduct(String productId, String productType, String title, String name,
                                  String formattedPrice, String currencyCode, String billingPeriod) {
        sCatalogue.put(productId, new ProductDetails(productId, productType, title, name,
            formattedPrice, currencyCode, billingPeriod));
    }

    /** The next billing flow ends in a purchase in this state (PURCHASED or PENDING) instead of the user cancelling. */
    public static void payNextFlow(int purchaseState) {
        sNextFlowState = purchaseState;
    }

    /** The next {@code count} connections fail. */
    public static void failNextConnections(int count) {
        sConnectFailuresLeft = count;
    }

    /** The service drops every connection. */
    public static void disconnect() {
        List<BillingClient> clients = new ArrayList<>(sConnectedClients);
        sConnectedClients.clear();
        for (BillingClient client : clients) client.onDisconnected();
    }

    /** An empty store: no products, no purchases, every flow cancelled. */
    public static void reset() {
        sCatalogue.clear();
        sPurchases.clear();
        sConnectedClients.clear();
        sConnectFailuresLeft = 0;
        sNextFlowState = Purchase.PurchaseState.UNSPECIFIED_STATE;
    }

    static boolean acceptConnection() {
        if (sConnectFailuresLeft == 0) return true;
        sConnectFailuresLeft--;
        return false;
    }

    /** The purchase the flow ends in, or null when the user cancels; unpaid unless a test said otherwise. */
    static Purchase takeFlow(ProductDetails product) {
        int state = sNextFlowState;
        sNextFlowState = Purchase.PurchaseState.UNSPECIFIED_STATE;
        if (state == Purchase.PurchaseState.UNSPECIFIED_STATE) return null;
        Purchase purchase = new Purchase(product.getProductId(), product.getProductType(),
            "token-" + (sPurchases.size() + 1), state);
        sPurchases.put(purchase.getPurchaseToken(), purchase);
        return purchase;
    }
}
