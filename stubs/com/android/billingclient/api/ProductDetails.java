// Stand-in for Play Billing's ProductDetails: a one-time product, or a subscription with one offer of one pricing phase.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class ProductDetails {
    private final String mProductId;
    private final String mProductType;
    private final String mTitle;
    private final String mName;
    private final OneTimePurchaseOfferDetails mOneTimeOffer;
    private final List<SubscriptionOfferDetails> mSubscriptionOffers;

    ProductDetails(String productId, String productType, String title, String name,
                   String formattedPrice, String currencyCode, String billingPeriod) {
        mProductId = productId;
        mProductType = productType;
        mTitle = title;
        mName = name;
        if (BillingClient.ProductType.SUBS.equals(productType)) {
            mOneTimeOffer = null;
            PricingPhase phase = new PricingPhase(formattedPrice, currencyCode, billingPeriod);
            mSubscriptionOffers = Collections.singletonList(
                new SubscriptionOfferDetails(productId + "-offer", new PricingPhases(Collections.singletonList(phase))));
        } else {
            mOneTimeOffer = new OneTimePurchaseOfferDetails(formattedPrice, currencyCode);
            mSubscriptionOffers = null;
        }
    }

    public String getProductId() {
        return mProductId;
    }

    public String getProductType() {
        return mProductType;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getName() {
        return mName;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return mOneTimeOffer;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return mSubscriptionOffers;
    }

    public static class OneTimePurchaseOfferDetails {
        private final String mFormattedPrice;
        private final String mCurrencyCode;

        OneTimePurchaseOfferDetails(String formattedPrice, String currencyCode) {
            mFormattedPrice = formattedPrice;
            mCurrencyCode = currencyCode;
        }

        public String getFormattedPrice() {
            return mFormattedPrice;
        }

        public String getPriceCurrencyCode() {
            return mCurrencyCode;
        }
    }

    public static class SubscriptionOfferDetails {
        private final String mOfferToken;
        private final PricingPhases mPricingPhases;

        SubscriptionOfferDetails(String offerToken, PricingPhases pricingPhases) {
            mOfferToken = offerToken;
            mPricingPhases = pricingPhases;
        }

        public String getOfferToken() {
            return mOfferToken;
        }

        public PricingPhases getPricingPhases() {
            return mPricingPhases;
        }
    }

    public static class PricingPhases {
        private final List<PricingPhase> mPricingPhaseList;

        PricingPhases(List<PricingPhase> pricingPhaseList) {
            mPricingPhaseList = pricingPhaseList;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return mPricingPhaseList;
        }
    }

    public static class PricingPhase {
        private final String mFormattedPrice;
        private final String mCurrencyCode;
        private final String mBillingPeriod;

        PricingPhase(String formattedPrice, String currencyCode, String billingPeriod) {
            mFormattedPrice = formattedPrice;
            mCurrencyCode = currencyCode;
            mBillingPeriod = billingPeriod;
        }

        public String getFormattedPrice() {
            return mFormattedPrice;
        }

        public String getPriceCurrencyCode() {
            return mCurrencyCode;
        }

        /** The amount the formatted price shows, in micros of its currency. */
        public long getPriceAmountMicros() {
            // Derived here from the formatted text rather than read from server data as in Play
            // Billing: "$3.99" keeps "3.99" and gives 3,990,000.
            return Math.round(Double.parseDouble(mFormattedPrice.replaceAll("[^0-9.]", "")) * 1000000);
        }

        public String getBillingPeriod() {
            return mBillingPeriod;
        }
    }
}
