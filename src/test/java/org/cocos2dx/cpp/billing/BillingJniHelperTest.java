/*
 * Tests the billing bridge. It puts the subscription "10001" on StandInPlayStore's shelf, calls
 * BillingJniHelper as the game's C++ would, and checks, in order, the results the natives received
 * in NATIVE_CALLS. The tests cover connecting and listing; subscribing with and without payment;
 * refusals before the list, for unknown ids and while acknowledging; pending payments, consumes
 * and status checks; and reconnect timing, driven by advancing the paused main looper's clock
 * instead of waiting.
 */
package org.cocos2dx.cpp.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.StandInPlayStore;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.cpp.GameTestBase;
import org.junit.Test;

public class BillingJniHelperTest extends GameTestBase {
    /**
     * A successful connect carries an empty message.
     */
    private static final String CONNECTED = "onConnectResult(0, )";
    /**
     * The product list reaches the natives as id-price.
     */
    private static final String LISTED = "onRequestProductList(10001-$3.99)";
    /** The subscription as the natives get it: id|title|price|currency|name|token|period. */
    private static final String NO_ADS = "10001|No Ads (Puzzle)|$3.99|USD|No Ads|";

    /** Starts the game with the subscription on sale and lets the game's C++ start billing. */
    private void startBilling() {
        startGame();
        StandInPlayStore.addProduct("10001", BillingClient.ProductType.SUBS, "No Ads (Puzzle)", "No Ads", "$3.99", "USD", "P1W");
        BillingJniHelper.initSkus("10001");
        BillingJniHelper.initBilling();
    }

    private static void passSeconds(int seconds) {
        // Advances the looper's clock and runs each task that falls due, so 20 s reconnect delays
        // pass at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String lastNative() {
        // Throws on an empty list, so it is used only after a call is expected.
        return NATIVE_CALLS.get(NATIVE_CALLS.size() - 1);
    }

    private static long count(String call) {
        return NATIVE_CALLS.stream().filter(call::equals).count();
    }

    @Test
    public void connectsListsTheSubscriptionAndSubscribesOnlyWhenPaid() {
        startBilling();
        idle();
        assertEquals(Arrays.asList(CONNECTED, LISTED), NATIVE_CALLS);
        assertTrue(BillingJniHelper.isConnect());
        assertEquals("$3.99", BillingJniHelper.getPrice("10001"));
        assertTrue(events("billing_product_empty").isEmpty());

        NATIVE_CALLS.clear();
        BillingJniHelper.subscribe("10001");
        idle();
        // The flow ended unpaid: code 1 and a null token.
        assertEquals(Collections.singletonList("onSubscribeResult(1, " + NO_ADS + "null|P1W)"), NATIVE_CALLS);

        NATIVE_CALLS.clear();
        StandInPlayStore.payNextFlow(Purchase.PurchaseState.PURCHASED);
        BillingJniHelper.subscribe("10001");
        idle();
        // A paid flow: code 0 and the store's token token-1.
        assertEquals(Collections.singletonList("onSubscribeResult(0, " + NO_ADS + "token-1|P1W)"), NATIVE_CALLS);
    }

    @Test
    public void aSubscriptionOwnedAtTheStartIsReportedWithItsOwnProduct() throws Exception {
        startBilling();
        idle();
        StandInPlayStore.payNextFlow(Purchase.PurchaseState.PURCHASED);
        BillingJniHelper.subscribe("10001");
        idle();
        // The game starts again: billing finds the subscription it holds, before any subscribe.
        setStatic(BillingDelegate.class, "instance", null);
        setStatic(BillingJniHelper.class, "mBilling", BillingDelegate.getInstance());
        NATIVE_CALLS.clear();
        BillingJniHelper.initBilling();
        idle();
        assertEquals(Arrays.asList(CONNECTED, LISTED, "onSubscribeResult(0, " + NO_ADS + "token-1|P1W)"), NATIVE_CALLS);
    }

    @Test
    public void emptyCatalogueSendsNoListAndLogsBillingProductEmpty() {
        startGame();
        BillingJniHelper.initBilling();
        idle();
        // With nothing on sale the connect succeeds but no list is sent; the price is empty and a
        // subscribe is refused with 3.
        assertEquals(Collections.singletonList(CONNECTED), NATIVE_CALLS);
        assertEquals(Collections.singletonList("billing_product_empty {}"), events("billing_product_empty"));
        assertEquals("", BillingJniHelper.getPrice("10001"));

        BillingJniHelper.subscribe("10001");
        idle();
        assertTrue(lastNative(), lastNative().startsWith("onSubscribeResult(3, "));
    }

    @Test
    public void refusesWithCode3BeforeTheListForUnknownSkusAndWhileAcknowledging() {
        startBilling();
        // The looper has not run yet, so the connect is still queued: both calls are refused with
        // 3 before the connect and list results arrive.
        assertFalse(BillingJniHelper.isConnect());
        BillingJniHelper.subscribe("10001");
        BillingJniHelper.purchase("10001");
        idle();
        assertTrue(NATIVE_CALLS.toString(), NATIVE_CALLS.get(0).startsWith("onSubscribeResult(3, "));
        assertTrue(NATIVE_CALLS.toString(), NATIVE_CALLS.get(1).startsWith("onPurchaseResult(3, "));
        assertEquals(Arrays.asList(CONNECTED, LISTED), NATIVE_CALLS.subList(2, NATIVE_CALLS.size()));

        NATIVE_CALLS.clear();
        // Ids outside the list are refused with 3 and have an empty price.
        BillingJniHelper.subscribe("99999");
        BillingJniHelper.purchase("99999");
        idle();
        assertEquals(2, NATIVE_CALLS.size());
        assertTrue(NATIVE_CALLS.toString(), NATIVE_CALLS.get(0).startsWith("onSubscribeResult(3, "));
        assertTrue(NATIVE_CALLS.toString(), NATIVE_CALLS.get(1).startsWith("onPurchaseResult(3, "));
        assertEquals("", BillingJniHelper.getPrice("99999"));

        // Paid: the purchase waits for its acknowledgement, and a second subscribe in that window is refused.
        NATIVE_CALLS.clear();
        StandInPlayStore.payNextFlow(Purchase.PurchaseState.PURCHASED);
        BillingJniHelper.subscribe("10001");
        // Runs only the first queued task, so the acknowledgement is still pending when the second
        // subscribe is refused with 3. The refusal carries the purchase's token and comes before
        // the first subscribe's 0.
        shadowOf(Looper.getMainLooper()).runOneTask();
        BillingJniHelper.subscribe("10001");
        idle();
        assertEquals(Arrays.asList("onSubscribeResult(3, " + NO_ADS + "token-1|P1W)",
            "onSubscribeResult(0, " + NO_ADS + "token-1|P1W)"), NATIVE_CALLS);
    }

    @Test
    public void pendingAnswers2ConsumeAnswersPerTokenAndOnlyAnAcknowledgedSubscriptionCounts() {
        startBilling();
        idle();
        NATIVE_CALLS.clear();
        // With nothing bought, the status is 1.
        BillingJniHelper.checkSubscribeStatus("10001");
        idle();
        assertEquals("onUpdateSubscribeStatus(1, " + NO_ADS + "null|P1W)", lastNative());

        StandInPlayStore.payNextFlow(Purchase.PurchaseState.PENDING);
        BillingJniHelper.subscribe("10001");
        idle();
        // A pending payment answers 2, and the status stays 1.
        assertEquals("onSubscribeResult(2, " + NO_ADS + "null|P1W)", lastNative());
        BillingJniHelper.checkSubscribeStatus("10001");
        idle();
        assertEquals("onUpdateSubscribeStatus(1, " + NO_ADS + "null|P1W)", lastNative());

        BillingJniHelper.consume("token-1");
        idle();
        // Consume answers per token: 0 the first time, 1 for the same token again.
        assertEquals("onConsumeResult(0, token-1)", lastNative());
        BillingJniHelper.consume("token-1");
        idle();
        assertEquals("onConsumeResult(1, token-1)", lastNative());

        StandInPlayStore.payNextFlow(Purchase.PurchaseState.PURCHASED);
        BillingJniHelper.subscribe("10001");
        idle();
        BillingJniHelper.checkSubscribeStatus("10001");
        idle();
        assertEquals("onUpdateSubscribeStatus(0, " + NO_ADS + "null|P1W)", lastNative());
        // Status, subscribe, status, two consumes, subscribe, status: seven calls since the clear.
        assertEquals(7, NATIVE_CALLS.size());
    }

    @Test
    public void reconnectsAfter20sOnFailuresAndAtMost5TimesAfterLosses() {
        // Failed connections are retried every 20 s, without limit.
        StandInPlayStore.failNextConnections(6);
        startBilling();
        for (int i = 0; i < 5; i++) passSeconds(20);
        assertTrue(NATIVE_CALLS.isEmpty());
        assertFalse(BillingJniHelper.isConnect());
        passSeconds(19);
        assertTrue(NATIVE_CALLS.isEmpty());
        passSeconds(1);
        assertEquals(Arrays.asList(CONNECTED, LISTED), NATIVE_CALLS);

        // Each of the first 5 losses is followed by a reconnect 20 s later; the 6th is not.
        for (int loss = 1; loss <= 6; loss++) {
            StandInPlayStore.disconnect();
            idle();
            assertFalse("loss " + loss, BillingJniHelper.isConnect());
            passSeconds(20);
            // Each loss n leaves min(n, 5) + 1 connects, counting the first; after the 6th loss
            // the count stays at 6.
            assertEquals("loss " + loss, Math.min(loss, 5) + 1, count(CONNECTED));
        }
        passSeconds(60);
        assertEquals(6, count(CONNECTED));
        assertFalse(BillingJniHelper.isConnect());

        // The game's connect starts afresh, with a new allowance of reconnects.
        BillingJniHelper.connect();
        idle();
        assertEquals(7, count(CONNECTED));
        assertTrue(BillingJniHelper.isConnect());
        StandInPlayStore.disconnect();
        idle();
        passSeconds(20);
        assertEquals(8, count(CONNECTED));
    }
}
