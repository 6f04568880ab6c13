package app.billing;

import com.android.billingclient.api.Purchase;

/**
 * Told how a purchase started through the payment library ended.
 */
public interface PurchaseListener {
    void onPurchaseFailed();

    void onPurchaseSuccess(Purchase purchase);
}
