package ads.formats;

import android.app.Activity;

import com.adxcorp.ads.InterstitialAd;

import ads.zombie.OnAdStateListener;
import app.base.DebugLog;

/**
 * The interstitial ad of one ad unit. Its listener hears true when the ad closes and false when it
 * fails, with the ad kind.
 */
public class ZombieInterstitialAd implements InterstitialAd.InterstitialListener {
    /** The interstitial kind, as ZombieAdHandler.toAdType numbers the kinds. */
    private static final int INTERSTITIAL = 3;

    private final InterstitialAd ad;
    private OnAdStateListener listener;

    public ZombieInterstitialAd(Activity activity, String adUnitId) {
        ad = new InterstitialAd(activity, adUnitId);
        ad.setInterstitialListener(this);
    }

    public void setListener(OnAdStateListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return ad.isLoaded();
    }

    public void load() {
        ad.loadAd();
    }

    public void show() {
        ad.show();
    }

    public void destroy() {
        listener = null;
        ad.destroy();
    }

    @Override
    public void onAdLoaded() {
        DebugLog.debug("ZombieInterstitialAd", "onAdLoaded()");
    }

    @Override
    public void onAdError(int errorCode) {
        DebugLog.debug("ZombieInterstitialAd", "onAdError(" + errorCode + ")");
        if (listener != null) listener.onAdStateChanged(false, INTERSTITIAL);
    }

    @Override
    public void onAdImpression() {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdClosed() {
        if (listener != null) listener.onAdStateChanged(true, INTERSTITIAL);
    }
}
