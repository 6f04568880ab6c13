// Stand-in for the ADX ad SDK (com.adxcorp.gdpr.ADXGDPR): the GDPR consent states.
package com.adxcorp.gdpr;

public class ADXGDPR {
  public enum ADXConsentState { ADXConsentStateUnknown, ADXConsentStateNotRequired, ADXConsentStateDenied, ADXConsentStateConfirm }
}
