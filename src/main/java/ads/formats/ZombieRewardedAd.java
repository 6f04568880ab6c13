package ads.formats;

import android.app.Activity;

import com.adxcorp.ads.RewardedAd;

import ads.zombie.OnZombieAdEventListener;

/**
 * The rewarded ad of one ad unit; passes the ad's events on to its listener.
 */
public class ZombieRewardedAd implements RewardedAd.RewardedAdListener {
    private final RewardedAd ad;
    private OnZombieAdEventListener listener;

    public ZombieRewardedAd(Activity activity, String adUnitId) {
        ad = new RewardedAd(activity, adUnitId);
        ad.setRewardedAdListener(this);
    }

    public void setListener(OnZombieAdEventListener listener) {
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

    // Each event goes to the listener's slot that its implementers fill for it (see
    // OnZombieAdEventListener): the reward to onAdFailed, the end of an ad to onAdLoaded.
    @Override
    public void onAdLoaded() {
        if (listener != null) listener.onAdClosed();
    }

    @Override
    public void onAdError(int errorCode) {
        if (listener != null) listener.onAdLoaded();
    }

    @Override
    public void onAdImpression() {
        if (listener != null) listener.onAdShown();
    }

    @Override
    public void onAdClicked() {
        if (listener != null) listener.onAdClicked();
    }

    @Override
    public void onAdRewarded() {
        if (listener != null) listener.onAdFailed();
    }

    @Override
    public void onAdClosed() {
        if (listener != null) listener.onAdLoaded();
    }
}
