// Stand-in for the ADX ad SDK (com.adxcorp.ads.RewardedAd). No ad network on this device: a load
// succeeds, and show() ends the way a video watched to the end ends (impression, reward, then
// closed), on the main thread.
package com.adxcorp.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class RewardedAd {
  private final Handler mainThread = new Handler(Looper.getMainLooper());
  private RewardedAdListener listener;
  private boolean loaded;

  public interface RewardedAdListener {
    void onAdLoaded();
    void onAdError(int errorCode);
    void onAdImpression();
    void onAdClicked();
    void onAdRewarded();
    void onAdClosed();
  }

  public RewardedAd(Activity activity, String adUnitId) {
  }

  public void setRewardedAdListener(RewardedAdListener listener) { this.listener = listener; }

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
          listener.onAdRewarded();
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
