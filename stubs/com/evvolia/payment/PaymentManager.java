// Stand-in for the maker's payment library (com.evvolia.payment.PaymentManager, over Google Play
// Billing 4.0.0). There is no store on this device, so it answers unpaid: the billing setup finishes,
// product details are listed for the ids it is given (no price), nothing is owned, and every purchase
// ends in the purchase listener's failure path. Answers come on the main thread, as the store's would.
package com.evvolia.payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.billing.PurchaseListener;

public class PaymentManager {
  /** True while the billing connection is open (k() until g()). */
  public static boolean n;

  private static PaymentManager instance;
  private final Handler mainThread = new Handler(Looper.getMainLooper());
  private BillingClientStateListener stateListener;
  private SkuDetailsResponseListener skuListener;
  private PurchaseListener purchaseListener;
  private List<String> skuIds = new ArrayList<>();

  public static PaymentManager h(Activity activity) {
    if (instance == null) {
      instance = new PaymentManager();
    }
    return instance;
  }

  /** Opens the billing connection; its setup finishes OK. */
  public void k(BillingClientStateListener state, SkuDetailsResponseListener skus, PurchaseListener purchases) {
    stateListener = state;
    skuListener = skus;
    purchaseListener = purchases;
    n = true;
    mainThread.post(new Runnable() {
      @Override
      public void run() {
        if (stateListener != null) {
          stateListener.onBillingSetupFinished(result(BillingClient.BillingResponseCode.OK));
        }
      }
    });
  }

  /** The product ids that i() asks details for. */
  public void q(List<String> ids) {
    skuIds = new ArrayList<>(ids);
  }

  public void i() {
    final List<SkuDetails> details = new ArrayList<>();
    try {
      for (String id : skuIds) {
        details.add(new SkuDetails(new JSONObject().put("productId", id).put("type", BillingClient.SkuType.INAPP).toString()));
      }
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
    mainThread.post(new Runnable() {
      @Override
      public void run() {
        if (skuListener != null) {
          skuListener.onSkuDetailsResponse(result(BillingClient.BillingResponseCode.OK), details);
        }
      }
    });
  }

  /** Starts buying productId: unpaid, so it ends in onPurchaseFailed. */
  public void n(String productId) {
    mainThread.post(new Runnable() {
      @Override
      public void run() {
        if (purchaseListener != null) {
          purchaseListener.onPurchaseFailed();
        }
      }
    });
  }

  /** Closes the billing connection. */
  public void g() {
    n = false;
    stateListener = null;
    skuListener = null;
    purchaseListener = null;
  }

  /** onPause: nothing to hold. */
  public void l() {
  }

  /** onResume: no purchase is pending or owned. */
  public void m() {
  }

  /** Main menu's check for unconsumed purchases: nothing is owned. */
  public void p() {
  }

  private static BillingResult result(int code) {
    return BillingResult.newBuilder().setResponseCode(code).build();
  }
}
