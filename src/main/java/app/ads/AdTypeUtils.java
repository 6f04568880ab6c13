/*
 * Classifies ad type strings: only full-screen interstitial and rewarded video types pass, and the
 * safe check also requires ads enabled in config.
 */
package app.ads;

import android.text.TextUtils;

import app.config.AdConfig;

public class AdTypeUtils {
    public static boolean isSafeAdType(String adType) {
        return AdConfig.isEnabled() && isInterstitialOrRewarded(adType);
    }

    public static boolean isInterstitialOrRewarded(String adType) {
        return TextUtils.equals(adType, "fullscreen_interstitial_ad")
                || TextUtils.equals(adType, "rewarded_video");
    }
}
