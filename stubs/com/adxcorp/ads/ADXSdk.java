// Stand-in for the ADX ad SDK (com.adxcorp.ads.ADXSdk). No ad network on this device: initialisation
// completes on the main thread with the consent confirmed (see ADXGdprManager).
package com.adxcorp.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.adxcorp.ads.common.ADXGdprManager;
import com.adxcorp.gdpr.ADXGDPR;

public class ADXSdk {
  private static ADXSdk instance;

  public interface OnInitializedListener { void onCompleted(boolean result, ADXGDPR.ADXConsentState consentState); }

  public static ADXSdk getInstance() {
    if (instance == null) {
      instance = new ADXSdk();
    }
    return instance;
  }

  public void initialize(Activity activity, ADXConfiguration configuration, final OnInitializedListener listener) {
    ADXGdprManager.setResultGDPR(activity, ADXGDPR.ADXConsentState.ADXConsentStateConfirm);
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        listener.onCompleted(true, ADXGDPR.ADXConsentState.ADXConsentStateConfirm);
      }
    });
  }
}
