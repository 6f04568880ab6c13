// Stand-in for the ADX ad SDK (com.adxcorp.ads.InterstitialAd). No ad network on this device: a load
// succeeds, and show() ends the way an ad that was shown and closed at once ends (impression, then
// closed), on the main thread.
package com.adxcorp.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
  private final Handler mainThread = new Handler(Looper.getMainLooper());
  private InterstitialListener listener;
  private boolean loaded;

  public interface InterstitialListener {
    void onAdLoaded();
    void onAdError(int errorCode);
    void onAdImpression();
    void onAdClicked();
    void onAdClosed();
  }

  public InterstitialAd(Activity activity, String adUnitId) {
  }

  public void setInterstitialListener(InterstitialListener listener) { this.listener = listener; }

  public boolean isLoaded() { return loaded; }

  public void loadAd() {
    mainThread.post(new Runnable() {
      @Override
      public void run() {
        loaded = true;
        if (listener != null) listener.onAdLoaded();
      }
    });
  }

  public void show() {
    loaded = false;
    mainThread.post(new Runnable() {
      @Override
      public void run() {
        if (listener != null) {
          listener.onAdImpression();
          listener.onAdClosed();
        }
      }
    });
  }

  public void destroy() {
    listener = null;
    loaded = false;
  }
}
