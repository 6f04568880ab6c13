// Stand-in for the ADX ad SDK (com.adxcorp.ads.common.ADXGdprManager): the stored GDPR answer, as the
// ordinal of ADXGDPR.ADXConsentState, kept in the app's preferences; Unknown until the SDK has run.
package com.adxcorp.ads.common;

import android.content.Context;

import com.adxcorp.gdpr.ADXGDPR;

public class ADXGdprManager {
  private static final String PREFS = "adx_standin_gdpr";

  public static int getResultGDPR(Context context) {
    return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        .getInt("result", ADXGDPR.ADXConsentState.ADXConsentStateUnknown.ordinal());
  }

  public static void setResultGDPR(Context context, ADXGDPR.ADXConsentState state) {
    context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("result", state.ordinal()).apply();
  }
}
