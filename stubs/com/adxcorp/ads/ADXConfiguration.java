// Stand-in for the ADX ad SDK (com.adxcorp.ads.ADXConfiguration): the settings handed to
// ADXSdk.initialize, which the stand-in has no use for.
package com.adxcorp.ads;

public class ADXConfiguration {
  public enum GdprType { POPUP_LOCATION }

  public static class Builder {
    public Builder setAppId(String appId) { return this; }

    public Builder setGdprType(GdprType type) { return this; }

    public ADXConfiguration build() { return new ADXConfiguration(); }
  }
}
