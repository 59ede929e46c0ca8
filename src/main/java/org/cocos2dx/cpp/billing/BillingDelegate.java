/*
 * Bridges Google Play Billing to native game code through BillingJniHelper: it connects a
 * BillingClient, loads product details, starts purchase and subscription flows, and reports each
 * outcome as a numeric code plus a pipe-joined product description. One shared instance is used.
 * Once setup succeeds it queries details for product "10001", that response triggers a
 * subscription purchase query, and the purchases it returns flow into handlePurchase. Purchases
 * from updates and queries are gathered in a map keyed by purchase token and handled one at a
 * time, while mWaitingPurchase holds the purchase whose acknowledgement is in flight and blocks
 * new flows until the acknowledgement callback clears it.
 */
package org.cocos2dx.cpp.billing;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.cocos2dx.cpp.sdk.AppsFlyerSdk;
import org.cocos2dx.cpp.sdk.FirebaseDelegate;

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

/**
 * The instance itself is passed as the listener for purchase updates, product details responses,
 * purchase queries and acknowledgements, so all those results land in the overridden methods
 * below.
 */
public class BillingDelegate implements PurchasesUpdatedListener, ProductDetailsResponseListener, PurchasesResponseListener, ConsumeResponseListener, AcknowledgePurchaseResponseListener {
    /**
     * Created lazily on the first getInstance call and then reused for every caller.
     */
    private static BillingDelegate instance;
    static String TAG = "BillingDelegate";
    private BillingClient billingClient;
    private Activity mActivity=null;
    /**
     * True only after setup finished with OK; reconnect and the disconnect callback clear it, and
     * connect returns early while it is true.
     */
    private boolean mConnectState = false;
    private boolean mWaitState = false;
    /**
     * Set after any product details response, successful or not; purchase and subscribe refuse
     * with code 3 until then.
     */
    private boolean mAlreadyGetProductDetailsMap = false;
    private ProductDetails mProductDetails;
    /**
     * Keyed by product id and filled by onProductDetailsResponse; getSkuInfo, getPrice,
     * launchBillingFlow and handlePurchase all look products up here.
     */
    private Map<String, ProductDetails> mProductDetailsMap = new HashMap<>();
    /**
     * Keyed by purchase token, so a purchase reported both by an update and by a query is held
     * only once; handlePurchase removes entries as it takes them.
     */
    private Map<String, Purchase> mPurchaseMap = new HashMap<>();
    /**
     * The purchase currently being handled; its token fills the order field of getSkuInfo, and
     * while it is set handlePurchase, purchase and subscribe all stop early.
     */
    private Purchase mWaitingPurchase;
    /**
     * Product of the last launched flow, used to report a failed onPurchasesUpdated, whose
     * callback carries no product id.
     */
    private String mSku;
    private int mSkuType;
    /**
     * Counts reconnects caused by service disconnects; once it reaches max_reconnect_count (5) no
     * further reconnect is scheduled until resetCount runs.
     */
    private int cur_reconnect_count = 0;
    private int max_reconnect_count = 5;
    private String SKU_NO_ADS;


    /**
     * Filled by initSkus from a pipe-separated list.
     */
    private List<String> mSkuArray = new ArrayList<>();

    public static BillingDelegate getInstance() {
        if (instance == null) {
            instance = new BillingDelegate();
        }
        return instance;
    }
    /**
     * Returns the id unchanged for a product with no loaded details; otherwise seven pipe-joined
     * fields: id, title, price, currency, name, current purchase token or "null", and billing
     * period, e.g. "10001|Title|$4.99|USD|Name|null|P1M".
     */
    private String getSkuInfo(String sku)
    {
        ProductDetails details = mProductDetailsMap.get(sku);
        if(details == null)
        {
            return sku;
        }
        String orderId = "null";
        if(mWaitingPurchase != null)
        {
            orderId = mWaitingPurchase.getPurchaseToken();
        }
        String price = "unknow";
        String priceCurrencyCode = "unknow";
        String period = "unknow";

        // One-time offers take precedence; for them the period field stays "unknow".
        if(details.getOneTimePurchaseOfferDetails() != null)
        {
            price = details.getOneTimePurchaseOfferDetails().getFormattedPrice();
            priceCurrencyCode = details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
        }else if(details.getSubscriptionOfferDetails() != null)
        {
            // Only the first pricing phase of the first offer is reported, so if that phase is a
            // trial its price and period are what the native side receives.
            ProductDetails.PricingPhase phase = details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0);
            if(phase != null)
            {
                price = phase.getFormattedPrice();
                priceCurrencyCode = phase.getPriceCurrencyCode();
                period = phase.getBillingPeriod();

            }

        }

        String result = String.format("%s|%s|%s|%s|%s|%s|%s"
                ,details.getProductId()
                ,details.getTitle()
                ,price
                ,priceCurrencyCode
                ,details.getName()
                ,orderId
                ,period);
        Log.i(TAG, "getSkuInfo:"+result);
        return result;
    }


    /**
     * These four helpers share one pattern: build the product description and pass it with a code
     * to the native side. Codes used in this class are 0 for success, 1 for failure, 2 for pending
     * payment and 3 for a request refused before any flow starts.
     */
    private void purchaseResult(int code, String sku) {
        String info = getSkuInfo(sku);
        if(info == null)
        {
            info = sku;
        }

        BillingJniHelper.purchaseResult(code, info);
    }
    private void subscribeResult(int code,String sku ) {

        String info = getSkuInfo(sku);
        if(info == null)
        {
            info = sku;
        }

        BillingJniHelper.subscribeResult(code, info);
    }
    private void consumeResult(int code, String sku) {
        String info = getSkuInfo(sku);
        if(info == null)
        {
            info = sku;
        }

        BillingJniHelper.consumeResult(code, info);
    }

    private void onUpdateSubscribesStatus(int code,String sku ) {

        String info = getSkuInfo(sku);
        if(info == null)
        {
            info = sku;
        }

        BillingJniHelper.updateSubscribeStatus(code, info);
    }

    /**
     * Clears the connected flag first so the delayed connect call is not rejected by its early
     * return; the Handler is created on the UI thread and fires after 20000 ms, i.e. 20 seconds.
     */
    private void reconnect() {
        mConnectState = false;
        Log.i(TAG, "reconnect: wait reconnect!");
        mActivity.runOnUiThread(()-> new Handler().postDelayed(()->
        {
            Log.i(TAG, "reconnect: start reconnect!");
            this.connect();
        }, 20000));
    }
    public void connect() {
        // Guards against a second startConnection while a live connection is already reported.
        if(mConnectState) {
            Log.i(TAG, "connect error: already connecting");
            return;
        }
        Log.i(TAG, "connect: start connect!");
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                Log.i(TAG, "onBillingSetupFinished Code :"+billingResult.getResponseCode());
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.i(TAG, "onBillingSetupFinished: ok");
                    // The flag is set before queryProductDetails so later calls see a connected
                    // client; connectResult reports code 0 with an empty message.
                    mConnectState = true;
                    queryProductDetails();
                    BillingJniHelper.connectResult(0, "");
                } else {
                    Log.i(TAG, "onBillingSetupFinished: fail");
                    // A failed setup always schedules a reconnect and does not touch the retry
                    // counter.
                    reconnect();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.i(TAG, "onBillingServiceDisconnected");
                mConnectState = false;
                // Only disconnects are limited: with max 5, the sixth disconnect after a reset
                // logs and stops retrying.
                if(cur_reconnect_count < max_reconnect_count)
                {
                    cur_reconnect_count++;
                    reconnect();
                }
            }
        });
    }



    /**
     * Consumes a purchase by token and reports 0 or 1 through consumeResult; the token is passed
     * where a product id is expected, and since no product id equals it, getSkuInfo returns the
     * token itself.
     */
    public void consume(String token) {
        Log.i(TAG, "消耗型商品 consume: start consume taken:"+token);
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(token)
                        .build();
        ConsumeResponseListener listener =
                new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, @NonNull String purchaseToken) {
                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            consumeResult(0, token);
                        } else {
                            consumeResult(1, token);
                        }
                    }
                };
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Returns the formatted price of the first pricing phase for a loaded subscription, and an
     * empty string for unknown ids and one-time products.
     */
    public String getPrice(String sku) {
        ProductDetails details = mProductDetailsMap.get(sku);
        if(details == null) {
            return "";
        }
        if(details.getProductType().equals(BillingClient.ProductType.SUBS))
        {
            return details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
        }else{
            return "";
        }
    }

    /**
     * Drains mPurchaseMap, reporting acknowledged purchases as success, pending ones as 2 and
     * other states as 1, and starting an acknowledgement for the first purchased but
     * unacknowledged entry. It returns at once when the map is empty or an acknowledgement is
     * already in flight.
     */
    public void handlePurchase() {
        Log.i(TAG, "非消耗型商品 handlePurchase: start handle!");
        if(mPurchaseMap.isEmpty()) {
            Log.i(TAG, "handlePurchase: not exist Purchase!");
            return;
        }
        if(mWaitingPurchase != null) {
            Log.i(TAG, "handlePurchase: mWaitingPurchase != null!");
            return;
        }
        Iterator<Map.Entry<String, Purchase>> iterator = mPurchaseMap.entrySet().iterator();
        while (iterator.hasNext())
        {
            Map.Entry<String, Purchase> next = iterator.next();
            Purchase purchase = next.getValue();
            // Only the first product of a purchase is considered.
            String sku = purchase.getProducts().get(0);
            // Removed before handling, so an entry is never processed twice when a later call
            // resumes the drain.
            iterator.remove();
            Log.i(TAG, "handlePurchase: purchase sku:" + sku);
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                Log.i(TAG, "mWaitingPurchase = purchase;");
                // Set before the acknowledgement so onAcknowledgePurchaseResponse knows which
                // purchase it answers and the token shows up in the reported info.
                mWaitingPurchase = purchase;
                // Already acknowledged purchases, such as those restored by a query, are reported
                // as 0 at once and the loop continues with the next entry.
                if (purchase.isAcknowledged()) {
                    Log.i(TAG, "handlePurchase: purchase sku:" + sku + ", Acknowledged return ok");
                    if (mProductDetailsMap.get(sku).getProductType().equals(BillingClient.ProductType.SUBS)) {
                        subscribeResult(0, sku);
                    }
                    else
                    {
                        purchaseResult(0, sku);
                    }
                    mWaitingPurchase = null;
                } else {
                    Log.i(TAG, "handlePurchase: purchase sku:" + sku + ", PURCHASED wait Acknowledge");
                    AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                    billingClient.acknowledgePurchase(params, this);

                    // Stopping here keeps at most one acknowledgement in flight; remaining entries
                    // stay in the map until handlePurchase runs again on the next update or query.
                    break;
                }
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                Log.i(TAG, "handlePurchase: purchase sku:" + sku + ", PENDING return wait pay");
                ProductDetails details = mProductDetailsMap.get(sku);
                if(details != null)
                {
                    if (details.getProductType().equals(BillingClient.ProductType.SUBS)) {
                        subscribeResult(2, sku);
                    }
                    else
                    {
                        purchaseResult(2, sku);
                    }
                }else {
                    Log.i(TAG, "ProductDetails not exist: " + sku);
                }
            } else {
                Log.i(TAG, "handlePurchase: purchase sku:" + sku + ", UNSPECIFIED_STATE return wait pay");
                ProductDetails details = mProductDetailsMap.get(sku);
                if(details != null)
                {
                    if (details.getProductType().equals(BillingClient.ProductType.SUBS)) {
                        subscribeResult(1, sku);
                    }
                    else
                    {
                        purchaseResult(1, sku);
                    }
                } else {
                    Log.i(TAG, "ProductDetails not exist: " + sku);
                }
            }
        }
    }
    /**
     * The pipe is escaped because split takes a regular expression, where a bare pipe means
     * alternation; "a|b" gives two entries, and repeated calls append rather than replace.
     */
    public void initSkus(String skus)
    {
        if(skus == null)
        {
            return;
        }
        String[] strArr = skus.split("\\|");
        for(int i = 0; i < strArr.length; i++ )
        {
            mSkuArray.add(strArr[i]);
        }
    }
    /**
     * Must be called before any other public method, since it creates the BillingClient they all
     * use. Pending purchases are enabled, which is what lets the PENDING branch of handlePurchase
     * occur, and the retry counter is reset before connecting.
     */
    public void initWithApp(Activity activity) {
        mActivity = activity;

        billingClient = BillingClient.newBuilder(mActivity)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        resetCount();
        connect();
        SKU_NO_ADS = "10001";

        //打印一下当前系统时间
        long currentTimeShort = System.currentTimeMillis();
        Log.e(TAG, "获取当前系统时间 = "+currentTimeShort);
    }

    public boolean isConnect() {
        return mConnectState;
    }
    /**
     * Assumes the product's details are loaded, which purchase and subscribe check first.
     * Subscriptions need an offer token, and the first offer is always chosen.
     */
    public void launchBillingFlow(String sku) {
        Log.i(TAG, "launchBillingFlow: sku:"+sku);
        ProductDetails details = mProductDetailsMap.get(sku);
        BillingFlowParams.ProductDetailsParams.Builder builder = BillingFlowParams.ProductDetailsParams.newBuilder();
        builder.setProductDetails(details);
        if(details.getProductType().equals(BillingClient.ProductType.SUBS)) {
            List<ProductDetails.SubscriptionOfferDetails> offerDetails = details.getSubscriptionOfferDetails();
            if(offerDetails.size() > 0) {
                builder.setOfferToken(offerDetails.get(0).getOfferToken());
            }
        }
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(builder.build()))
                .build();
        billingClient.launchBillingFlow(mActivity, flowParams);
    }

    /**
     * Answers the acknowledgement started in handlePurchase, reporting 0 or 1 by product type, and
     * on subscription success also sends revenue to AppsFlyerSdk.
     */
    @Override
    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
        Log.i(TAG, "---onAcknowledgePurchaseResponse---");
        //// 首次购买认证结果回复
        if(mWaitingPurchase == null) {
            Log.i(TAG, "onAcknowledgePurchaseResponse error: mWaitingPurchase == null");
            return;
        }
        String sku = mWaitingPurchase.getProducts().get(0);

        ProductDetails productDetail = mProductDetailsMap.get(sku);

        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.i(TAG, "onAcknowledgePurchaseResponse ok: sku:" + sku);
            if (productDetail.getProductType().equals(BillingClient.ProductType.SUBS)) {
                Log.d(TAG, "onAcknowledgePurchaseResponse ok: type: BillingClient.ProductType.SUBS");
                subscribeResult(0, sku);
                // revenue is reported with the price and currency of the first pricing phase
                ProductDetails.PricingPhase phase = productDetail.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0);
                // Prices come in micros, so 4990000 micros becomes 4.99 in the phase's currency.
                AppsFlyerSdk.trackPurchaseRevenue(phase.getPriceAmountMicros() / 1000000.0, phase.getPriceCurrencyCode());
            } else {
                Log.d(TAG, "onAcknowledgePurchaseResponse ok: type: BillingClient.ProductType.INAPP");
                purchaseResult(0, sku);
            }
        } else {
            Log.i(TAG, "onAcknowledgePurchaseResponse fail: sku:" + sku);
            if (productDetail.getProductType().equals(BillingClient.ProductType.SUBS)) {
                subscribeResult(1, sku);
            }
            else {
                purchaseResult(1, sku);
            }
        }
        Log.i(TAG, "mWaitingPurchase = null;");
        // Cleared on both branches so new purchases are accepted; entries still in mPurchaseMap
        // wait for the next handlePurchase call.
        mWaitingPurchase = null;
    }

    @Override
    public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.i(TAG, "onConsumeResponse: ok");
        } else {
            Log.i(TAG, "onConsumeResponse: fail");
        }
    }

    /**
     * Stores every returned product, sends the offer prices of SKU_NO_ADS to the native side, logs
     * prices of the other products, then queries subscription purchases so existing ones get
     * reported.
     */
    @Override
    public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.i(TAG, "onProductDetailsResponse: ok, list.size() = "+list.size());


            for (ProductDetails productDetail : list) {
                mProductDetailsMap.put(productDetail.getProductId(), productDetail);
                // Objects.equals is used because SKU_NO_ADS is only assigned in initWithApp.
                if (Objects.equals(SKU_NO_ADS, productDetail.getProductId())) {

                    //订阅商品ID 商品价格 格式ID-价格&ID-价格
                    StringBuilder metting_commodity_price = new StringBuilder();
                    List<ProductDetails.SubscriptionOfferDetails> sod = productDetail.getSubscriptionOfferDetails();
                    if (sod != null) {
                        // Every phase of every offer is appended in turn, as in the format
                        // "ID-price&ID-price" of the comment above.
                        for (ProductDetails.SubscriptionOfferDetails sod_id : sod) {
                            ProductDetails.PricingPhases pricingPhases = sod_id.getPricingPhases();
                            List<ProductDetails.PricingPhase> pricePhases = pricingPhases.getPricingPhaseList();
                            for (ProductDetails.PricingPhase pricePhase : pricePhases) {
                                metting_commodity_price.append(productDetail.getProductId());
                                metting_commodity_price.append("-");
                                metting_commodity_price.append(pricePhase.getFormattedPrice());
                                metting_commodity_price.append("&");
                            }
                        }
                    }
                    // Drops the trailing ampersand: phases "$0.00" and "$4.99" give
                    // "10001-$0.00&10001-$4.99&", which becomes "10001-$0.00&10001-$4.99".
                    StringBuilder meeting_commodity_price_str = new StringBuilder(metting_commodity_price.substring(0, metting_commodity_price.length() - 1));
                    Log.i(TAG, "查询商品价格信息 : " + meeting_commodity_price_str);
                    if (!meeting_commodity_price_str.toString().equals("")) {
                        BillingJniHelper.gl_onRequestProductList(meeting_commodity_price_str.toString());
                    }
                } else {
                    ProductDetails.OneTimePurchaseOfferDetails oto = productDetail.getOneTimePurchaseOfferDetails();
                    if(oto != null) {
                        String price = oto.getFormattedPrice();
                        Log.e(TAG,"查询商品本地化:"+price);
                    }else {
                        Log.e(TAG,"查询商品本地化 Error:"+productDetail.getProductId());
                    }
                }

            }
            // An empty product list is recorded as a Firebase event, separate from the failure
            // branch.
            if (list.size() == 0) {
                FirebaseDelegate.getInstance().doEventByName("billing_product_empty");
            }
            // Leads to onQueryPurchasesResponse and then handlePurchase, restoring subscriptions
            // bought earlier.
            querySubscribes();
        } else {
            Log.i(TAG, "onProductDetailsResponse: fail");
        }
        // Set even when the query fails, so purchase and subscribe stop answering "wait query" and
        // instead fail the product lookup with code 3.
        mAlreadyGetProductDetailsMap = true;
    }


    /**
     * On OK every reported purchase is queued by token and handlePurchase runs. Any other code, a
     * user cancel included, is reported as 1 for mSku, as a subscription only when its details say
     * SUBS.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            //// 首次购买成功
            Log.i(TAG, "onPurchasesUpdated: ok");
            Log.d(TAG, "List<Purchase>: info = "+list.toString());
            for (Purchase purchase : list) {
                mPurchaseMap.put(purchase.getPurchaseToken(), purchase);
            }
            handlePurchase();
        } else {
            ProductDetails details = mProductDetailsMap.get(mSku);
            if (details != null && details.getProductType().equals(BillingClient.ProductType.SUBS)) {
                subscribeResult(1, mSku);
            } else {
                purchaseResult(1, mSku);
            }
            Log.i(TAG, "onPurchasesUpdated: fail "+billingResult.getResponseCode() + "  "+billingResult.getDebugMessage());
        }
    }

    /**
     * Shared by queryPurchases and querySubscribes; results join the same map as purchase updates,
     * so restored and new purchases follow one path.
     */
    @Override
    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.i(TAG, "onQueryPurchasesResponse: ok");
            Log.d(TAG, "查询购买订单回调"+list.toString());
            for (Purchase purchase : list) {
                mPurchaseMap.put(purchase.getPurchaseToken(), purchase);
            }
            handlePurchase();
        } else {
            Log.i(TAG, "onQueryPurchasesResponse: fail");
        }
    }

    /**
     * Three guards refuse with code 3: details not yet loaded, unknown product, or an
     * acknowledgement in flight. The refusal is reported for mSku, the previously launched
     * product, because sku is stored only once the guards pass.
     */
    public void purchase(String sku) {
        Log.i(TAG, "purchase: sku:"+sku);
        if(!mAlreadyGetProductDetailsMap) {
            Log.i(TAG, "purchase error: wait query");
            purchaseResult(3, mSku);
            return;
        }
        if(!mProductDetailsMap.containsKey(sku)) {
            Log.i(TAG, "purchase error: not product "+sku);
            purchaseResult(3, mSku);
            return;
        }
        if(mWaitingPurchase != null) {
            Log.i(TAG, "purchase error: exist wait purchase! ");
            purchaseResult(3, mSku);
            return;
        }
        Log.i(TAG, "purchase: start purchase");
        mSku = sku;
        launchBillingFlow(sku);
    }

    /**
     * Only product "10001" is requested, and as a subscription; the answer arrives in
     * onProductDetailsResponse.
     */
    public void queryProductDetails() {
        Log.i(TAG, "queryProductDetails: start query!");
        List<QueryProductDetailsParams.Product> skuList = new ArrayList<>();

        //configure our product id/s below
        skuList.add(addProduct("10001",true));
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(skuList)
                .build();
        billingClient.queryProductDetailsAsync(params, this);
    }
    /**
     * Queries subscription purchase history and only logs the records.
     */
    public void queryPurchaseHistoryAsync()
    {
        QueryPurchaseHistoryParams queryPurchaseHistoryParams =
                QueryPurchaseHistoryParams.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build();

        PurchaseHistoryResponseListener history = new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(@NonNull BillingResult billingResult, @Nullable List<PurchaseHistoryRecord> list) {
                Log.d(TAG,"提取交易记录 "+list);
            }
        };

        billingClient.queryPurchaseHistoryAsync(queryPurchaseHistoryParams, history);
    }
    /**
     * Queries one-time purchases; a client that is not ready is only logged and the query is still
     * sent.
     */
    public void queryPurchases() {
        if(!billingClient.isReady()) {
            Log.e(TAG, "queryPurchases: BillingClient is not ready");
        }
        Log.i(TAG, "queryPurchases: query inapp");
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        billingClient.queryPurchasesAsync(params, this);
    }

    public void querySubscribes() {
        Log.i(TAG, "queryPurchases: query subs");
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build();
        billingClient.queryPurchasesAsync(params, this);
    }

    /**
     * Lets disconnect retries start again from zero, up to max_reconnect_count.
     */
    public void resetCount()
    {
        cur_reconnect_count = 0;
    }

    /**
     * Same guards and flow as purchase, but refusals go through subscribeResult.
     */
    public void subscribe(String sku) {
        Log.i(TAG, "subscribe: sku:"+sku);
        if(!mAlreadyGetProductDetailsMap) {
            Log.i(TAG, "subscribe error: wait query");
            subscribeResult(3, mSku);
            return;
        }
        if(!mProductDetailsMap.containsKey(sku)) {
            Log.i(TAG, "subscribe error: not product "+sku);
            subscribeResult(3, mSku);
            return;
        }
        if(mWaitingPurchase != null) {
            Log.i(TAG, "subscribe error: exist wait purchase! ");
            subscribeResult(3, mSku);
            return;
        }
        Log.i(TAG, "subscribe: start purchase");
        mSku = sku;
        launchBillingFlow(sku);
    }
    /**
     * Builds a query entry for one product id, typed as SUBS when isSub is true and INAPP
     * otherwise.
     */
    private QueryProductDetailsParams.Product addProduct(String skuId, boolean isSub)
    {
        Log.i(TAG, "addProduct: sku:"+skuId+" sub:"+(isSub ? "subs" : "inapp"));

        QueryProductDetailsParams.Product.Builder builder = QueryProductDetailsParams.Product.newBuilder();
        builder.setProductId(skuId);

        if (isSub) {
            builder.setProductType(BillingClient.ProductType.SUBS);
        } else {
            builder.setProductType(BillingClient.ProductType.INAPP);
        }

        QueryProductDetailsParams.Product product = builder.build();
        return product;
    }

    /**
     * Reports 0 when a current subscription purchase whose first product equals sku exists and is
     * acknowledged, and 1 otherwise, including when none matches. It uses its own listener, so
     * these results bypass mPurchaseMap and handlePurchase.
     */
    public void updateSubscribesStatus(String sku) {
        if(!billingClient.isReady()) {
            Log.e(TAG, "updateSubscribesStatus: BillingClient is not ready");
        }
        Log.i(TAG, "updateSubscribesStatus: SUBS");
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build();
        billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                Log.i(TAG, "updateSubscribesStatus.onQueryPurchasesResponse(): " + list.size());
                Purchase p = null;
                for (Purchase iter : list) {
                    if (iter.getProducts().get(0).equals(sku)) {
                        p = iter;
                        break;
                    }
                }
                if (p != null && p.isAcknowledged()) {
                    onUpdateSubscribesStatus(0, sku);
                }else
                {
                    onUpdateSubscribesStatus(1, sku);
                }

            }
        });
    }
}
