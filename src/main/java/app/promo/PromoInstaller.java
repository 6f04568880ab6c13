/*
 * Rebuilds PageCache with at most one promotion page. It clears the cache, then checks three
 * package names in a fixed order and, for the first one not installed, allocates a single slot
 * holding that name and its promotion image. If all three are installed, the cache stays empty and
 * hasPages returns false.
 */
package app.promo;

import android.app.Activity;

import app.image.GlobalImageMenu;

public class PromoInstaller {

    /**
     * Sets up a single promotion page for the first listed app that is not installed.
     */
    public static void choosePromo(Activity act) {
        // Clearing first drops the old arrays, so allocate(1) creates fresh one-slot arrays.
        PageCache.clear();
        if (!AppUtils.isPackageInstalled(act,"com.evvolia.dhk")) {
            PageCache.allocate(1);
            PageCache.setPage(0, "com.evvolia.dhk", GlobalImageMenu.promotion2[1]);
        }
        else if (!AppUtils.isPackageInstalled(act,"com.evvolia.pixelking")) {
            PageCache.allocate(1);
            PageCache.setPage(0, "com.evvolia.pixelking", GlobalImageMenu.promotion2[2]);
        }
        else if (!AppUtils.isPackageInstalled(act,"com.evvolia.mbtkd")) {
            PageCache.allocate(1);
            PageCache.setPage(0, "com.evvolia.mbtkd", GlobalImageMenu.promotion2[0]);
        }
    }
}
