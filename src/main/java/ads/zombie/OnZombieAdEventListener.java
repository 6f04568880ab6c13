package ads.zombie;

/**
 * Callbacks handed to the rewarded ad through setRewardedListener. The names are not the events:
 * ZombieRewardedAd calls each the way its implementers fill it.
 */
public interface OnZombieAdEventListener {
    /** The ad has ended, closed or failed: the next one is loaded. */
    void onAdLoaded();

    void onAdShown();

    /** The ad has loaded. */
    void onAdClosed();

    void onAdClicked();

    /** The video was watched to the end: the reward is paid. */
    void onAdFailed();
}
