/*
 * Drives an in-app billing client for an activity through a lazily created shared instance, which
 * also receives the client's callbacks. init builds the client with this object passed into its
 * builder. start, query and launch then act on that client, and start and query return early if
 * init has not run. The callback methods log results by code, and purchases reported with code 0
 * are handed one by one to handlePurchase.
 */
package org.cocos2dx.cpp.iap;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.b_2;
import com.android.billingclient.api.e_2;
import com.android.billingclient.api.f_2;

import i1.d_2;
import i1.g_2;
import i1.j_2;

import java.util.ArrayList;
import java.util.List;

public class BillingDelegate implements j_2, d_2, g_2 {
    private final static String TAG = "BillingDelegate";
    private static BillingDelegate _instance;
    private Activity activity;
    private b_2 billingClient;

    public static BillingDelegate getInstance()
    {
        if(_instance == null)
        {
            _instance = new BillingDelegate();
        }
        return _instance;
    }

    /**
     * Turns a response code into a readable message for the debug log. Codes outside the switch
     * keep "Other Error.". For example, place "launch" with code 1 logs "launch, code:1,
     * messTransaction was canceled by the user.".
     */
    private void logBillingResponseCode(String place, int code)
    {
        String mess = "Other Error.";
        switch (code){
            case 5:
                mess = "Error resulting from incorrect usage of the API.";
                break;
            case 6:
                mess = "Fatal error during the API action.";
                break;
            case -2:
                mess = "The requested feature is not supported by the Play Store on the current device.";
                break;
            case 7:
                mess = "The purchase failed because the item is already owned.";
                break;
            case 8:
                mess = "Requested action on the item failed since it is not owned by the user.";
                break;
            case 4:
                mess = "The requested product is not available for purchase.";
                break;
            case 0:
                mess = "Success.";
                break;
            case -1:
                mess = "The app is not connected to the Play Store service via the Google Play Billing Library.";
                break;
            case -3:
                mess = "The request has reached the maximum timeout before Google Play responds.";
                break;
            case 2:
                mess = "The service is currently unavailable.";
                break;
            case 1:
                mess = "Transaction was canceled by the user.";
                break;
            case 3:
                mess = "A user billing error occurred during processing.";
                break;
        }
        Log.d(TAG, place+", code:"+code+", mess"+mess);
    }

    public void init(Activity a)
    {
        this.activity = a;
        // Builds the client from the stored activity, with this object passed into the chain.
        // start, launch and query all rely on the field set here.
        this.billingClient = b_2.e(this.activity)
                .c(this)
                .b()
                .a();
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.d(TAG, "start-onBillingServiceDisconnected");
    }

    @Override
    public void onBillingSetupFinished(e_2 e) {
        Log.d(TAG, "start-onBillingSetupFinished");
        // Code 0 maps to "Success." in logBillingResponseCode, so only the other codes are logged
        // here.
        if (e.b() != 0){
            logBillingResponseCode("onBillingSetupFinished", e.b());
        }
    }

    public void start()
    {
        if(this.billingClient == null){
            return;
        }
        // Passes this object to the client. The setup and disconnect callbacks above only log and
        // keep no connection state.
        this.billingClient.i(this);
    }

    public void launch()
    {
        com.android.billingclient.api.d_2.b_2 productDetailsParams =
                com.android.billingclient.api.d_2.b_2.a()
                        .a();

        List<com.android.billingclient.api.d_2.b_2> productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(productDetailsParams);
        com.android.billingclient.api.d_2 billingFlowParams = com.android.billingclient.api.d_2.a()
                .b(productDetailsParamsList)
                .a();

        e_2 billingResult =
                billingClient.d(activity, billingFlowParams);
        // Logs the code returned by the launch call whatever its value, including 0.
        logBillingResponseCode("launch", billingResult.b());
    }

    public void query()
    {
        if(this.billingClient == null){
            return;
        }

        // Builds two entries the same way, each marked "inapp", and sends them in one request with
        // this object as the second argument.
        com.android.billingclient.api.g_2.b_2 product1 = com.android.billingclient.api.g_2.b_2.a()
                .b("")
                .c("inapp")
                .a();
        com.android.billingclient.api.g_2.b_2 product2 = com.android.billingclient.api.g_2.b_2.a()
                .b("")
                .c("inapp")
                .a();

        List<com.android.billingclient.api.g_2.b_2> productList = new ArrayList<>();
        productList.add(product1);
        productList.add(product2);

        com.android.billingclient.api.g_2 queryProductDetailsParams =
                com.android.billingclient.api.g_2.a()
                        .b(productList)
                        .a();

        this.billingClient.f(queryProductDetailsParams,this);
    }

    @Override
    public void onProductDetailsResponse(e_2 e, List<f_2> list) {
        Log.d(TAG, "query-onProductDetailsResponse");
        if (e.b() != 0){
            logBillingResponseCode("query", e.b());
        }
    }

    @Override
    public void onPurchasesUpdated(e_2 billingResult, List<Purchase> purchases) {
        Log.d(TAG, "update-onPurchasesUpdated");
        // With code 0, a null list is logged as an error and nothing is handled. Otherwise each
        // purchase goes to handlePurchase in list order. Any other code is only logged.
        if (billingResult.b() == 0) {
            if(purchases == null){
                Log.e(TAG, "launch fail by purchases is null");
                return;
            }
            for (Purchase purchase : purchases) {
                this.handlePurchase(purchase);
            }
        } else {
            logBillingResponseCode("update", billingResult.b());
        }
    }

    private void handlePurchase(Purchase purchases)
    {}
}
