/*
 * Holds static cross-promotion pages as parallel arrays of package names, page sprites and shown
 * flags, all of length count. currentIndex points at the page on display and is -1 when none is.
 * allocate sizes the arrays, setPage fills a slot, and showFirst makes the lowest slot holding a
 * sprite current and marks it shown. The current* getters and fitScale then describe that page,
 * giving null or 0 when nothing is current or its texture id is -1. unloadCurrent disposes the
 * current page, and clear releases all sprites and drops the arrays.
 */
package app.promo;

import app.base.DebugLog;
import app.render.Sprite;

public class PageCache {
    private static String[] names;
    private static Sprite[] pages;
    private static boolean[] shown;
    /**
     * As static ints these start at 0, so currentIndex is 0, not -1, until clear runs.
     */
    private static int count, currentIndex;


    /** cross-promo 페이지가 하나라도 있으면 true */
    public static boolean hasPages() {
        if (count > 0) {
            for (int i = 0; i < count; ++i) {
                if (pages[i] != null)
                    return true;
            }
        }
        return false;
    }

    /** Releases the textures of all loaded pages. */
    public static void recycleAll() {
        // Sprites are kept with their textures deleted, unlike clear, which releases them.
        for (int i = 0; i < count; i++)
            if (pages[i] != null)
                pages[i].deleteTextures();
    }

    public static void clear() {
        Sprite.releaseAll(pages);
        // The loop uses count before it is zeroed, so names and shown must exist whenever count is
        // above 0.
        for (int i = 0; i < count; ++i) {
            names[i] = null;
            shown[i] = false;
        }
        names = null;
        pages = null;
        shown = null;
        count = 0;
        currentIndex = -1;
    }

    public static Sprite currentPage() {
        if (currentIndex != -1 && pages != null && pages[currentIndex] != null)
            return pages[currentIndex];
        else
            return null;
    }

    public static float currentHeight() {
        if (currentIndex != -1 && pages != null && pages[currentIndex] != null && pages[currentIndex].mainTextureId != -1)
            return pages[currentIndex].height;
        else
            return 0;
    }

    public static float currentWidth() {
        if (currentIndex != -1 && pages != null && pages[currentIndex] != null && pages[currentIndex].mainTextureId != -1)
            return pages[currentIndex].width;
        else
            return 0;
    }

    public static String currentName() {
        if (currentIndex != -1 && names != null && names[currentIndex] != null)
            return names[currentIndex];
        else
            return null;
    }

    /**
     * Calculate scaling for fitting the sprite to the zone
     *
     * @return float scale factor
     */
    public static float fitScale(float zoneWidth, float zoneHeight) {

        float sprWidth = PageCache.currentWidth();
        float sprHeight = PageCache.currentHeight();

        float xFactor = zoneWidth / sprWidth;
        float yFactor = zoneHeight / sprHeight;
        // The smaller factor wins so the whole page fits. For a 800x480 zone and a 400x300 page, x
        // is 2.0 and y is 1.6, so the result is 1.6 (640x480).
        if (xFactor < yFactor)
            return xFactor;
        return yFactor;
    }

    public static void unloadPage(int index) {
        // Indexes out of range, including -1 for no current page, are ignored.
        if (index >= 0 && index < count) {
            if (names[index] != null)
                names[index] = null;
            // The disposed sprite stays in pages. Clearing shown is what makes isCurrentVisible
            // and isCurrentLinked false afterwards.
            if (pages[index] != null)
                pages[index].dispose();
            shown[index] = false;
        }
    }

    public static void setPage(int index, String pkgName, Sprite sprite) {
        DebugLog.debug("MainMenu", "set()2 : index = " + index);
        names[index] = pkgName;
        pages[index] = sprite;
    }

    public static void allocate(int numberOfPages) {
        count = numberOfPages;
        // Existing arrays are reused whatever their length, so clear must run first to get arrays
        // of the new size.
        if (names == null)
            names = new String[numberOfPages];
        if (pages == null)
            pages = new Sprite[numberOfPages];
        if (shown == null)
            shown = new boolean[numberOfPages];
        for (int i = 0; i < count; i++) {
            shown[i] = false;
        }
    }

    /**
     * 맨 처음 페이지를 찾는다.
     */
    public static void showFirst() {
        if (count <= 0) return;

        // If no slot holds a sprite, currentIndex keeps its previous value.
        for (int i = 0; i < count; i++) {
            if (pages[i] != null) {
                currentIndex = i;
                DebugLog.debug("@@@", "show() : iNowPageIndex = " + currentIndex);
                break;
            }
        }
        if (currentIndex != -1) {
            shown[currentIndex] = true;
        }
    }


    public static void unloadCurrent() {
        unloadPage(currentIndex);
    }

    public static boolean isCurrentVisible() {
        // A page is visible only while it is marked shown and its sprite slot is filled, whereas
        // linked requires a package name instead of a sprite.
        return currentIndex != -1 && shown != null && pages != null && shown[currentIndex] && pages[currentIndex] != null;
    }

    public static boolean isCurrentLinked() {
        return currentIndex != -1 && shown != null && names != null && shown[currentIndex] && names[currentIndex] != null;
    }
}
