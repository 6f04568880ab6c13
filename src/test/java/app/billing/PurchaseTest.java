package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.evvolia.payment.PaymentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * MainActivity and PurchaseCallback don't compile yet (their other gaps), so the purchase is driven
 * here the way MainActivity.setupBilling and startPurchase drive the payment library.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @Test
    public void aPurchaseEndsUnpaidAfterTheProductsAreListed() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> listed = new ArrayList<>();
        final List<String> outcome = new ArrayList<>();
        PaymentManager.h(activity).k(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                PaymentManager.h(activity).q(new ArrayList<>(Arrays.asList("zhk_diamond_200", "zhk_membership_30")));
                PaymentManager.h(activity).i();
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        }, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> result) {
                for (SkuDetails details : result) {
                    listed.add(details.getSku());
                }
            }
        }, new PurchaseListener() {
            @Override
            public void onPurchaseFailed() {
                outcome.add("failed");
            }

            @Override
            public void onPurchaseSuccess(Purchase purchase) {
                outcome.add("paid");
            }
        });
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("zhk_diamond_200", "zhk_membership_30"), listed);
        assertTrue(PaymentManager.n);

        PaymentManager.h(activity).n("zhk_diamond_200");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("failed"), outcome);
    }
}
