package ads.zombie;

/**
 * Callbacks handed to the rewarded ad through setRewardedListener.
 */
public interface OnZombieAdEventListener {
    void onAdLoaded();

    void onAdShown();

    void onAdClosed();

    void onAdClicked();

    void onAdFailed();
}
