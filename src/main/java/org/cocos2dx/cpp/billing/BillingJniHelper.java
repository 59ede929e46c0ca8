package org.cocos2dx.cpp.billing;

import android.annotation.SuppressLint;
import android.util.Log;

import java.lang.ref.WeakReference;

import org.cocos2dx.lib.Cocos2dxActivity;

public class BillingJniHelper {
    @SuppressLint("StaticFieldLeak")
    static BillingDelegate mBilling;
    static String TAG = "BillingJniHelper";
    private static WeakReference<Cocos2dxActivity> sActivity;

    static {
        BillingJniHelper.mBilling = BillingDelegate.getInstance();
    }

    public static void checkSubscribeStatus(final String subscribesStatus) {
        Log.i(BillingJniHelper.TAG, String.format("checkSubscribeStatus(%s)", subscribesStatus));
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> BillingJniHelper.mBilling.updateSubscribesStatus(subscribesStatus));
    }

    public static void connect() {
        Log.i(BillingJniHelper.TAG, "connect");
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            BillingJniHelper.mBilling.resetCount();
            BillingJniHelper.mBilling.connect();
        });
    }

    public static void connectResult(final int code, final String message) {
        getActivity().runOnGLThread(() -> onConnectResult(code, message));
    }

    public static void consume(final String sku) {
        Log.i(BillingJniHelper.TAG, String.format("consume(%s)", sku));
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> BillingJniHelper.mBilling.consume(sku));
    }

    public static void consumeResult(final int code, final String message) {
        getActivity().runOnGLThread(() -> onConsumeResult(code, message));
    }

    private static Cocos2dxActivity getActivity() {
        return BillingJniHelper.sActivity.get();
    }

    public static String getPrice(final String sku) {
        return BillingJniHelper.mBilling.getPrice(sku);
    }

    public static void gl_onRequestProductList(final String productList) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnGLThread(() -> onRequestProductList(productList));
    }

    public static void initBilling() {
        Log.d(BillingJniHelper.TAG, "initBilling");
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> BillingJniHelper.mBilling.initWithApp(BillingJniHelper.sActivity.get()));
    }

    public static void initSkus(final String skus) {
        Log.d(BillingJniHelper.TAG, "initSkus:" + skus);
        BillingJniHelper.mBilling.initSkus(skus);
    }

    public static void initWithActivity(final Cocos2dxActivity activity) {
        BillingJniHelper.sActivity = new WeakReference<>(activity);
    }

    public static boolean isConnect() {
        return BillingJniHelper.mBilling.isConnect();
    }


    static void subscribe(final String sku) {
        Log.i(BillingJniHelper.TAG, String.format("subscribe(%s)", sku));
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> BillingJniHelper.mBilling.subscribe(sku));
    }

    public static void subscribeResult(final int code, final String message) {
        getActivity().runOnGLThread(() -> onSubscribeResult(code, message));
    }

    public static void purchase(final String sku) {
        Log.i(BillingJniHelper.TAG, String.format("purchase(%s)", sku));
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> BillingJniHelper.mBilling.purchase(sku));
    }

    public static void purchaseResult(final int code, final String message) {
        getActivity().runOnGLThread(() -> onPurchaseResult(code, message));
    }

    public static void updateSubscribeStatus(final int code, final String message) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnGLThread(() -> onUpdateSubscribeStatus(code, message));
    }

    private static native void onConnectResult(final int p0, final String p1);

    private static native void onConsumeResult(final int p0, final String p1);

    private static native void onPurchaseResult(final int p0, final String p1);

    private static native void onRequestProductList(final String p0);

    private static native void onSubscribeResult(final int p0, final String p1);

    private static native void onUpdateSubscribeStatus(final int p0, final String p1);
}
