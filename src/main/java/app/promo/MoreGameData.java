/*
 * Holds static data for a "more games" panel. There is a first icon set sized by init, and a
 * second set sized by allocateSecond in which each icon is paired with a package name and an
 * installed flag. Callers fill slots by index, and hasEnoughIcons checks that every first icon and
 * at least 12 second icons exist. shuffleIcons draws 12 random packaged entries to the front and
 * then moves empty slots to the end. recycleIcons frees textures so that updateIcons can reload
 * them, while reset disposes everything and clears ready and chance.
 */
package app.promo;

import android.app.Activity;
import android.graphics.Bitmap;

import app.base.DebugLog;
import app.media.RandomUtils;
import app.render.Sprite;

public class MoreGameData {
    /**
     * packages, secondIcons and installed are parallel arrays of length secondCount, and the same
     * index across them describes one game. Every reordering moves all three together.
     */
    private static String[] packages;
    private static Sprite[] firstIcons;
    private static Sprite[] secondIcons;
    private static boolean[] installed;
    private static int firstCount;
    private static int secondCount;
    private static boolean ready;
    private static int chance;


    public static boolean hasEnoughIcons() {
        // With no first icons allocated, there are never enough icons.
        if (firstCount == 0) return false;
        for (int i = 0; i < firstCount; i++) {
            if (firstIcons[i] == null) {
                return false;
            }
        }

        int loaded = 0;
        for (int i = 0; i < secondCount; i++) {
            if (secondIcons[i] != null) {
                loaded++;
            }
        }
        // The threshold of 12 matches the number of entries shuffleIcons draws to the front.
        return loaded >= 12;
    }

    /**
     * Releases the textures of all icons.
     */
    public static void recycleIcons() {
        // Only textures are deleted and the sprite objects stay in place, so updateIcons can later
        // reload any sprite whose texture id is -1.
        for (int i = 0; i < firstCount; i++) {
            if (firstIcons[i] != null) {
                firstIcons[i].deleteTextures();
            }
        }

        for (int i = 0; i < secondCount; i++) {
            if (secondIcons[i] != null) {
                secondIcons[i].deleteTextures();
            }
        }
    }

    public static void reset() {
        if (firstIcons != null) {
            for (int i = 0; i < firstCount; i++) {
                if (firstIcons[i] != null) {
                    firstIcons[i].dispose();
                    firstIcons[i] = null;
                }
            }
            firstIcons = null;
        }
        firstCount = 0;

        if (secondIcons != null) {
            for (int i = 0; i < secondCount; i++) {
                if (secondIcons[i] != null) {
                    secondIcons[i].dispose();
                    secondIcons[i] = null;
                }
            }
            secondIcons = null;
        }

        if (packages != null) {
            // This loop runs to secondCount because packages was allocated with the second icons'
            // length.
            for (int i = 0; i < secondCount; i++)
                if (packages[i] != null)
                    packages[i] = null;
            packages = null;
        }

        if (installed != null) {
            installed = null;
        }
        secondCount = 0;

        ready = false;
        // Because reset also zeroes chance, init must run again to restore the configured odds.
        chance = 0;
    }

    /**
     * Only null arrays and empty slots are checked, so i must lie within the allocated length.
     */
    public static Sprite getSecondIcon(int i) {
        if (secondIcons != null && secondIcons[i] != null) {
            return secondIcons[i];
        }
        return null;
    }


    public static String getPackage(int i) {
        if (packages != null && packages[i] != null) {
            return packages[i];
        }
        return null;
    }

    public static Sprite getFirstIcon(int i) {
        if (firstIcons != null && firstIcons[i] != null) {
            return firstIcons[i];
        }
        return null;
    }


    /**
     * Initialize
     */
    public static void init(final int count, final int chance) {
        // Marks the data not ready and replaces the first icons with an empty array of size count.
        ready = false;
        firstCount = count;
        firstIcons = new Sprite[count];
        MoreGameData.chance = chance;
    }


    /**
     * Reloads icons whose texture is not loaded.
     */
    public static void updateIcons() {
        for (int i = 0; i < firstCount; i++) {
            Sprite sprite = getFirstIcon(i + 0);
            // A texture id of -1 is the test for a sprite that needs its bitmap loaded again.
            if (sprite != null && sprite.mainTextureId == -1) {
                sprite.loadBitmap();
            }
        }

        for (int i = 0; i < secondCount; i++) {
            Sprite sprite = getSecondIcon(i + 0);
            if (sprite != null && sprite.mainTextureId == -1) {
                sprite.loadBitmap();
            }
        }
    }


    /**
     * Must run before addPackage, which writes into installed without a null check.
     */
    public static void allocateSecond(int numberOfIcons) {
        secondCount = numberOfIcons;
        secondIcons = new Sprite[numberOfIcons];
        packages = new String[numberOfIcons];
        installed = new boolean[numberOfIcons];
    }


    public static void addPackage(Activity act, int index, String str_package, Bitmap bmp) {
        if (packages != null) {
            // The first package and icon put in a slot are kept. A repeated call for the same
            // index changes neither, but it still recomputes installed.
            if (packages[index] == null) {
                packages[index] = str_package;
            }
        }

        if (secondIcons != null && secondIcons[index] == null) {
            secondIcons[index] = new Sprite(bmp);
        }

        installed[index] = AppUtils.isPackageInstalled(act, str_package);
        DebugLog.debug("MoreGameData", "index = " + index + ", str_package = " + str_package + ", bInstalled[index] = " + installed[index]);
    }


    public static void addFirstIcon(int index, Bitmap bmp) {
        if (firstIcons != null && firstIcons[index] == null) {
            firstIcons[index] = new Sprite(bmp);
        }
    }

    /**
     * Shuffling icons layout
     */
    public static void shuffleIcons() {
        DebugLog.debug("MoreGameData", "shuffleIcon() : " + secondCount);
        int[] indexes = new int[12];       // 추가할 아이콘의 인덱스 보관

        for (int i = 0; i < 12; i++) {
            indexes[i] = -1;
        }

        // 중복된 아이콘이 나오지 않도록
        boolean[] selected = new boolean[secondCount];
        for (int i = 0; i < secondCount; i++) {
            selected[i] = true;
        }

        int index;
        for (int i = 0; i < 12; i++) {
            do {
                // Only slots holding a package can be drawn, so at least 12 such slots must exist
                // or this loop keeps drawing forever.
                index = RandomUtils.nextIntInRange(0, secondCount);
            } while (packages[index] == null || !selected[index]);

            selected[index] = false;
            indexes[i] = index;
        }

        // 현재 secondIcons list의 맨앞데이터 12개와 int index로 스왑
        for (int i = 0; i < 12; i++) {

            String tmpPackages = packages[i];
            Sprite tmpIcon = secondIcons[i];
            boolean tmpBInstalled = installed[i];

            packages[i] = packages[indexes[i]];
            secondIcons[i] = secondIcons[indexes[i]];
            installed[i] = installed[indexes[i]];

            packages[indexes[i]] = tmpPackages;
            secondIcons[indexes[i]] = tmpIcon;
            installed[indexes[i]] = tmpBInstalled;
        }

        int nullCount = 0;
        for (int i = 0; i < secondCount; i++) {
            if (packages[i] == null) {
                nullCount++;
            }
        }

        // Move empty entries towards the end
        int z = secondCount - 1;
        // Each null found in the first secondCount - nullCount positions is swapped with the last
        // non-null entry, found by stepping z down from the end. Example: [A, null, B, null, C]
        // has nullCount 2, so n runs 0..2. At n=1, C at z=4 moves in, giving [A, C, B, null,
        // null].
        for (int n = 0; n < secondCount - nullCount; n++) {
            String tmpPackages = packages[n];
            Sprite tmpIcon = secondIcons[n];
            boolean tmpBInstalled = installed[n];

            if (packages[n] == null) {
                while (packages[z] == null) {
                    z--;
                }
                packages[n] = packages[z];
                secondIcons[n] = secondIcons[z];
                installed[n] = installed[z];

                packages[z] = tmpPackages;
                secondIcons[z] = tmpIcon;
                installed[z] = tmpBInstalled;
                z--;
            }
        }
    }

    /**
     * @return true when a random roll in [0, 100) does not exceed the configured chance
     */
    public static boolean rollChance() {
        // With chance 30, a roll of 30 gives true and a roll of 31 gives false.
        return chance >= RandomUtils.nextIntInRange(0, 100);
    }

    public static boolean isInstalled(int i) {
        // There is no null check here, so allocateSecond must have run first.
        return installed[i];
    }

    public static boolean isReady() {
        return ready;
    }

    public static void setReady() {
        // Only this method sets ready, and both init and reset clear it.
        ready = true;
    }
}
