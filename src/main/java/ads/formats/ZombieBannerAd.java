/*
 * Wraps one BannerAd made for an activity and ad unit, passing each call straight through to it.
 */
package ads.formats;

import android.app.Activity;

import com.adxcorp.ads.BannerAd;

/**
 * The banner ad of one ad unit.
 */
public class ZombieBannerAd {
    /**
     * Final and set only in the constructor, so destroy leaves no new ad.
     */
    private final BannerAd ad;

    public ZombieBannerAd(Activity activity, String adUnitId) {
        ad = new BannerAd(activity, adUnitId);
    }

    public void load() {
        ad.loadAd();
    }

    public void show() {
        ad.show();
    }

    public void hide() {
        ad.hide();
    }

    public void resume() {
        ad.resume();
    }

    public void pause() {
        ad.pause();
    }

    public void destroy() {
        ad.destroy();
    }
}
