/*
 * Static bridge between native game code and BillingDelegate. Requests such as connect, purchase,
 * subscribe and consume are posted to the activity's UI thread before they reach the delegate. The
 * *Result methods post back to the GL thread and call the matching native callback there. The
 * activity is held only through a weak reference set by initWithActivity, which must run before
 * any method that reads it, and most request methods return silently once that reference no longer
 * yields an activity.
 */
package org.cocos2dx.cpp.billing;

import android.annotation.SuppressLint;
import android.util.Log;

import java.lang.ref.WeakReference;

import org.cocos2dx.lib.Cocos2dxActivity;

public class BillingJniHelper {
    /**
     * Delegate singleton fetched once at class load and shared by every method; getPrice, initSkus
     * and isConnect call it directly on the caller's thread instead of posting to the UI thread.
     */
    @SuppressLint("StaticFieldLeak")
    static BillingDelegate mBilling;
    static String TAG = "BillingJniHelper";
    /**
     * Weak so the helper does not keep the activity alive; null until initWithActivity runs.
     */
    private static WeakReference<Cocos2dxActivity> sActivity;

    static {
        mBilling = BillingDelegate.getInstance();
    }

    public static void checkSubscribeStatus(final String subscribesStatus) {
        Log.i(TAG, String.format("checkSubscribeStatus(%s)", subscribesStatus));
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> mBilling.updateSubscribesStatus(subscribesStatus));
    }

    public static void connect() {
        Log.i(TAG, "connect");
        if (getActivity() == null) {
            return;
        }
        // Both steps run in one UI-thread runnable, so the delegate's count is reset before the
        // new connect attempt is issued.
        getActivity().runOnUiThread(() -> {
            mBilling.resetCount();
            mBilling.connect();
        });
    }

    public static void connectResult(final int code, final String message) {
        // Hands the connect outcome to native onConnectResult on the GL thread, so native code
        // receives it on its own rendering thread.
        getActivity().runOnGLThread(() -> onConnectResult(code, message));
    }

    public static void consume(final String sku) {
        Log.i(TAG, String.format("consume(%s)", sku));
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> mBilling.consume(sku));
    }

    public static void consumeResult(final int code, final String message) {
        getActivity().runOnGLThread(() -> onConsumeResult(code, message));
    }

    private static Cocos2dxActivity getActivity() {
        return sActivity.get();
    }

    public static String getPrice(final String sku) {
        return mBilling.getPrice(sku);
    }

    public static void gl_onRequestProductList(final String productList) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnGLThread(() -> onRequestProductList(productList));
    }

    public static void initBilling() {
        Log.d(TAG, "initBilling");
        if (getActivity() == null) {
            return;
        }
        // The activity is read again inside the runnable, at the moment the UI thread executes it,
        // rather than captured at call time.
        getActivity().runOnUiThread(() -> mBilling.initWithApp(sActivity.get()));
    }

    public static void initSkus(final String skus) {
        Log.d(TAG, "initSkus:" + skus);
        mBilling.initSkus(skus);
    }

    public static void initWithActivity(final Cocos2dxActivity activity) {
        sActivity = new WeakReference<>(activity);
    }

    public static boolean isConnect() {
        return mBilling.isConnect();
    }


    static void subscribe(final String sku) {
        Log.i(TAG, String.format("subscribe(%s)", sku));
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> mBilling.subscribe(sku));
    }

    public static void subscribeResult(final int code, final String message) {
        getActivity().runOnGLThread(() -> onSubscribeResult(code, message));
    }

    public static void purchase(final String sku) {
        Log.i(TAG, String.format("purchase(%s)", sku));
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> mBilling.purchase(sku));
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

    /**
     * Native callbacks, each invoked only from a runnable posted to the GL thread by the methods
     * above.
     */
    private static native void onConnectResult(final int code, final String message);

    private static native void onConsumeResult(final int code, final String message);

    private static native void onPurchaseResult(final int code, final String message);

    private static native void onRequestProductList(final String productList);

    private static native void onSubscribeResult(final int code, final String message);

    private static native void onUpdateSubscribeStatus(final int code, final String message);
}
