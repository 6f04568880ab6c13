/*
 * Static helpers drawing random ints, floats, percent chances and permutations from one shared
 * Random, which initialize creates and seeds from the clock; before that and after reset, range
 * draws return 0.
 */
package app.media;

import java.util.Random;

public class RandomUtils {
    private static Random random = null;

    private static long seed = 0;

    /**
     * Fills iArr[0..m-1] with a permutation of 0..m-1: each round draws rand below k and stores
     * k-1 in the rand-th slot still holding -1.
     */
    public static void shuffle(int[] iArr, int m) {
        for (int i = 0; i < m; i++) {
            iArr[i] = -1;
        }
        int k = m;
        while (k > 0) {
            int rand = nextIntInRange(0, k);
            k--;
            for (int j = 0; j < m; j++) {
                if (iArr[j] == -1) {
                    if (rand == 0) {
                        iArr[j] = k;
                    }
                    rand--;
                }
            }
        }
    }

    public static void initialize() {
        random = new Random();
        seedFromClock();
    }

    /**
     * Bounds may come in either order; e.g. (0, 100) and (100, 0) both give 0 to 99.
     */
    public static int nextIntInRange(int n, int m) {
        if (random == null) {
            return 0;
        }
        int num = random.nextInt();
        int range;
        if (n <= m) {
            range = n;
            n = m;
            m = range;
        }
        if (m == n) {
            return n;
        }
        return m + (num & Integer.MAX_VALUE) % (n - m);
    }

    public static float nextFloatInRange(float n, float b) {
        if (random == null) {
            return 0.0f;
        }
        float num = random.nextFloat();
        if (!(n > b)) {
            float swap = n;
            n = b;
            b = swap;
        }
        if (b == n) {
            return b;
        }
        return b + (num * (n - b));
    }

    public static void setSeed(long seed) {
        RandomUtils.seed = seed;
        random.setSeed(RandomUtils.seed);
    }

    /**
     * chance(30) succeeds when the draw is 0 to 29.
     */
    public static boolean chance(int percent) {
        return nextIntInRange(0, 100) < percent;
    }

    public static void reset() {
        random = null;
    }

    public static void seedFromClock() {
        setSeed(System.currentTimeMillis());
    }
}
