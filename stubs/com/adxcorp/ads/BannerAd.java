// Stand-in for the ADX ad SDK (com.adxcorp.ads.BannerAd). No ad network on this device: the banner
// loads nothing and shows nothing.
package com.adxcorp.ads;

import android.app.Activity;

public class BannerAd {
  public BannerAd(Activity activity, String adUnitId) {
  }

  public void loadAd() {
  }

  public void show() {
  }

  public void hide() {
  }

  public void resume() {
  }

  public void pause() {
  }

  public void destroy() {
  }
}
