package com.dorvenia.sadakplay.payments.giab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.BillingServiceStandIn;
import com.dorvenia.sadakplay.app.util.AppConfig;
import com.dorvenia.sadakplay.payments.giab.util.IabHelper;
import com.dorvenia.sadakplay.payments.giab.util.IabResult;
import com.dorvenia.sadakplay.payments.giab.util.Inventory;
import com.dorvenia.sadakplay.payments.giab.util.Purchase;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BillingStandInTest {

    @After
    public void resetConfig() {
        // genreFilters is static and outlives the test, so it is cleared here before the next test
        // configures its own packs.
        AppConfig.genreFilters = null;
    }

    /** The helper, bound to the billing stand-in as it would bind the Play Store's service. */
    private IabHelper setUpHelper() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        BillingServiceStandIn service = Robolectric.setupService(BillingServiceStandIn.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", BillingServiceStandIn.class.getName()), service.onBind(bind));
        IabHelper helper = new IabHelper(app, "key");
        AtomicReference<IabResult> setup = new AtomicReference<>();
        helper.startSetup(setup::set);
        // The setup callback is posted to the main looper, so it runs only once the looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(setup.get()), setup.get().isSuccess());
        return helper;
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about 5 seconds, and runs the main looper on each
     * pass so posted callbacks can deliver. If nothing arrives it returns null, and the caller's
     * assertNotNull reports that.
     */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ref.get();
    }

    // The listing shows the coin packs of the config and nothing else; nothing is owned.
    @Test
    public void listsTheConfiguredCoinPacksAndNothingOwned() throws Exception {
        // Each entry is "sku:price". For example, "coins_100:100" gives a priceAmountMicros of 100
        // × 1,000,000 = 100000000.
        AppConfig.genreFilters = Arrays.asList("coins_50:50", "coins_100:100");
        IabHelper helper = setUpHelper();
        AtomicReference<Inventory> inventory = new AtomicReference<>();
        helper.queryInventoryAsync(true, Arrays.asList("coins_50", "coins_100", "not_in_config"), null,
                (result, inv) -> inventory.set(inv));
        Inventory inv = await(inventory);
        assertNotNull(inv);
        assertTrue(inv.hasPurchase("coins_100"));
        assertEquals(100000000L, inv.getSkuDetails("coins_100").getPriceAmountMicros());
        assertTrue(inv.hasPurchase("coins_50"));
        assertFalse(inv.hasPurchase("not_in_config"));
        // The pack is listed, yet getPurchase returns null, so nothing is owned.
        assertNull(inv.getPurchase("coins_100"));
    }

    // A purchase attempt never goes through: no purchase screen, no purchase, and nothing to consume.
    @Test
    public void purchaseEndsUnpaid() throws Exception {
        AppConfig.genreFilters = Arrays.asList("coins_100:100");
        IabHelper helper = setUpHelper();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<IabResult> result = new AtomicReference<>();
        AtomicReference<Purchase> purchase = new AtomicReference<>();
        // 10001 is the request code. It is checked again in handleActivityResult below.
        helper.launchPurchaseFlow(activity, "coins_100", 10001, (r, p) -> {
            result.set(r);
            purchase.set(p);
        }, "payload");
        // The result is read right away with no looper idle, so the refusal arrives synchronously
        // from launchPurchaseFlow.
        assertTrue(result.get().isFailure());
        assertEquals(IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, result.get().getResponse());
        assertNull(purchase.get());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // With no purchase flow pending, the helper returns false for request code 10001.
        assertFalse(helper.handleActivityResult(10001, Activity.RESULT_OK, new Intent()));
    }
}
