/*
 * Coordinates one banner, one interstitial and one rewarded ad behind a process-wide singleton.
 * Callers pass integer event codes, and each public method first maps the code through toAdType
 * and acts only on the matching ad kind. The three ad objects exist only after the ADX SDK
 * initialization callback fires. Until then, load, show and listener calls do nothing and
 * isAdReady returns false. An activity must be supplied through init5 before the consent flow,
 * network checks or SDK start use it. release destroys the ads and drops the singleton.
 */
package ads.zombie;

import android.app.Activity;

import com.adxcorp.ads.ADXConfiguration;
import com.adxcorp.ads.ADXSdk;
import com.adxcorp.ads.common.ADXGdprManager;
import com.adxcorp.gdpr.ADXGDPR;

import app.base.DebugLog;
import app.base.GeneralUtil;
import app.base.ProgressBarController;
import app.save.PlayerData;

import consent.ConsentDialogHelper;
import consent.ConsentResult;

public class ZombieAdHandler {
    public final String TAG = "ZombieAdHandler";

    private static ZombieAdHandler instance;
    private Activity activity;
    private ads.formats.ZombieBannerAd bannerAd;
    private ads.formats.ZombieInterstitialAd interstitialAd;
    private ads.formats.ZombieRewardedAd rewardedAd;
    private InitCallback initListener;
    /**
     * Set when showAd2 shows the banner and cleared when pauseAd hides it.
     */
    private boolean gdprPending;

    private ZombieAdHandler() {
        // Private constructor
    }

    /**
     * Creates the instance lazily on first call, and again after release has cleared it.
     */
    public static ZombieAdHandler getInstance() {
        if (instance == null) {
            instance = new ZombieAdHandler();
        }
        return instance;
    }

    // Show the consent dialog, then initialize the ad SDK if it returns no result
    public void initGdprAndLoad() {
        ProgressBarController.getInstance().start();
        // The consent dialog runs on the UI thread, and the progress bar started above is stopped
        // whatever the consent outcome.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ConsentDialogHelper.show(activity, consent -> handleConsent(consent));
            }

            private void handleConsent(ConsentResult consent) {
                if (consent == null) {
                    // Clearing the listener here means a callback given to init5 earlier is not
                    // notified when this path starts the SDK.
                    initListener = null;
                    initAdSdk(activity);
                }
                ProgressBarController.getInstance().stop();
            }
        });
    }

    private void initAdSdk(Activity activity) {
        ADXConfiguration adxConfig = new ADXConfiguration.Builder()
                .setAppId("YOUR_ADX_APP_ID")
                .setGdprType(ADXConfiguration.GdprType.POPUP_LOCATION)
                .build();

        // The completion callback builds all three ads from the activity field rather than the
        // parameter, then reports the completion flag to the init callback if one is set.
        ADXSdk.getInstance().initialize(activity, adxConfig, (onCompleted, adxConsentState) -> {
            DebugLog.debug(TAG, "onCompleted(boolean result, ADXGDPR.ADXConsentState adxConsentState)" + onCompleted);
            bannerAd = new ads.formats.ZombieBannerAd(ZombieAdHandler.this.activity, "YOUR_BANNER_AD_UNIT_ID");
            rewardedAd = new ads.formats.ZombieRewardedAd(ZombieAdHandler.this.activity, "YOUR_REWARDED_AD_UNIT_ID");
            interstitialAd = new ads.formats.ZombieInterstitialAd(ZombieAdHandler.this.activity, "YOUR_INTERSTITIAL_AD_UNIT_ID");

            if (initListener != null) initListener.onInitDone(onCompleted);
        });
    }

    public boolean isGdprResolved() {
        // Compares the stored GDPR result with enum ordinals, so only the Denied or Confirm states
        // count as resolved and any other stored value does not.
        int gdpr = ADXGdprManager.getResultGDPR(activity);
        return gdpr == ADXGDPR.ADXConsentState.ADXConsentStateDenied.ordinal() || gdpr == ADXGDPR.ADXConsentState.ADXConsentStateConfirm.ordinal();
    }

    public void setInterstitialListener(int mobEventType, OnAdStateListener listener) {
        // Only codes 4 and 6 map to the interstitial, so any other code, or an ad not yet created,
        // drops the listener.
        int type = toAdType(mobEventType);
        if (type == 3 && interstitialAd != null) {
            interstitialAd.setListener(listener);
        }
    }

    public void setRewardedListener(int mobEventType, OnZombieAdEventListener listener) {
        // Only code 3 maps to the rewarded ad.
        int type = toAdType(mobEventType);
        if (type == 4 && rewardedAd != null) {
            rewardedAd.setListener(listener);
        }
    }

    // Release resources and clean up the instance
    public void release() {
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        if (rewardedAd != null) {
            rewardedAd.destroy();
            rewardedAd = null;
        }
        // The next getInstance builds a new handler, which needs init5 again before it has an
        // activity.
        instance = null;
        activity = null;
    }

    // Hide the banner ad for banner events
    public void pauseAd(int mobEventType) {
        int type = toAdType(mobEventType);
        if (type == 1) {
            gdprPending = false; // Reset gdprPending flag when pausing
            if (bannerAd != null) bannerAd.hide();
        }
    }

    // Initialize the ad SDK
    public void init5(Activity activity, String adxConfig, InitCallback callback) {
        DebugLog.debug(TAG, "init()");
        // A null activity keeps the one already stored, so re-initializing without one reuses the
        // previous activity.
        if (activity != null) {
            this.activity = activity;
        }
        this.initListener = callback;
        // Each call starts SDK initialization again, and its callback replaces the existing ad
        // objects.
        initAdSdk(this.activity);

    }

    // Check if the ad can be shown based on various conditions
    public boolean canShowAd(int mobEventType) {
        int type = toAdType(mobEventType);
        // Without a network connection no ad of any kind is shown.
        if (!GeneralUtil.isNetworkConnected(activity)) return false;
        if (type == 3) {
            // Code 4 requires some mailbox progress, and code 6 also requires at least one stored
            // item; for example, code 6 with progress 2 but item count 0 returns false.
            if (mobEventType == 4 && PlayerData.getInstance().getMailbox().getProgress() == 0) return false;
            if (mobEventType == 6 && (PlayerData.getInstance().getMailbox().getProgress() == 0 || PlayerData.getInstance().getItemStorage().getCount() == 0)) return false;
        }

        return true;
    }

    // Check if the ad can be loaded based on various conditions
    public boolean canLoadAd(int mobEventType) {
        int type = toAdType(mobEventType);
        if (!GeneralUtil.isNetworkConnected(activity)) return false;

        // Looser than canShowAd: only code 6 with zero mailbox progress is blocked, so code 4 may
        // load an ad that canShowAd would still refuse to show.
        if (type == 3 && mobEventType == 6 && PlayerData.getInstance().getMailbox().getProgress() == 0) return false;

        return true;
    }

    // Check if an ad is ready to be shown
    public boolean isAdReady(int mobEventType) {
        int type = toAdType(mobEventType);
        if (type == 1) {
            // A banner counts as ready whenever it exists
            if (bannerAd != null) return true;
        } else if (type == 3) {
            if (interstitialAd != null) return interstitialAd.isLoaded();
        } else if (type == 4) {
            if (rewardedAd != null) return rewardedAd.isLoaded();
        }
        return false;
    }

    // Load the ad based on the provided event type
    public void loadAd(int mobEventType) {
        DebugLog.debug(TAG, "loadZombieAd(" + mobEventType + ")");
        int type = toAdType(mobEventType);
        if (type == 1) {
            if (bannerAd != null) bannerAd.load();
        } else if (type == 3) {
            // An interstitial or rewarded ad that is already loaded is not reloaded, while the
            // banner loads on every call.
            if (interstitialAd != null && !interstitialAd.isLoaded())
                interstitialAd.load();
        } else if (type == 4) {
            if (rewardedAd != null && !rewardedAd.isLoaded())
                rewardedAd.load();
        }
    }

    // Resume the banner ad
    public void onResume() {
        if (bannerAd != null) bannerAd.resume();
    }

    // Pause the banner ad
    public void onPause() {
        if (bannerAd != null) bannerAd.pause();
    }

    public void onStart() {}

    public void onStop() {}

    // Show the ad based on the specified type
    public void showAd2(int mobEventType) {
        DebugLog.debug(TAG, "showAd(" + mobEventType + ")");
        int type = toAdType(mobEventType);
        if (type == 1) {
            gdprPending = true;
            if (bannerAd != null) bannerAd.show();
        } else if (type == 3) {
            // Only a loaded ad is shown; an unloaded one is skipped without starting a load.
            if (interstitialAd != null && interstitialAd.isLoaded())
                interstitialAd.show();
        } else if (type == 4) {
            if (rewardedAd != null && rewardedAd.isLoaded())
                rewardedAd.show();
        }
    }

    // Maps an event type to an ad kind: 1 banner, 3 interstitial, 4 rewarded, 0 none
    public static int toAdType(int mobEventType) {
        // For example, 6 gives 3 (interstitial), 3 gives 4 (rewarded), and 2 or 5 give 0, which no
        // method here acts on.
        return mobEventType != 1 ? (mobEventType == 4 || mobEventType == 6) ? 3 : (mobEventType == 3 ? 4 : 0) : 1;
    }
}
