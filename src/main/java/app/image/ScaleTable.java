/*
 * Stateless static lookups: fixed base sizes scaled by a float factor, per-id sprite sizes and
 * id-to-category or id-to-index maps built from switch tables, and four tier tables that each
 * return a percentage of a base value. Each switch has a fallback for ids it does not list (100,
 * 303, 0, 10 or 0), so an unknown id still yields a number. All percentage arithmetic is int, so
 * results truncate, and scaled sizes are cast from float and truncate toward zero.
 */
package app.image;

// Per-type size tables and percentage helpers.
public class ScaleTable {

    /**
     * Returns base * 100 / 42 by passing 42 as the denominator; for example base 84 gives 8400 /
     * 42 = 200, and base 10 gives 1000 / 42 = 23 after truncation.
     */
    public static int percentOfBase(int base) {
        return ratioPercent(42, base);
    }
    
    // numerator * 100 / denominator, integer division.
    public static int ratioPercent(int denominator, int numerator) {
        // The multiply runs before the divide, so a numerator above about 21.4 million overflows
        // int, and a denominator of 0 throws ArithmeticException.
        return numerator * 100 / denominator;
    }

    public static int baseWidth() {
        return 250;
    }

    /**
     * Multiplies in float, then truncates toward zero: a factor of 0.5 gives 125, and a negative
     * factor gives a negative width.
     */
    public static int scaledWidth(float path) {
        return (int)(baseWidth() * path);
    }

    public static int baseHeight() {
        return 173;
    }

    /**
     * Same pattern with base 173, so a factor of 0.5 gives 86.5, truncated to 86.
     */
    public static int scaledHeight(float element) {
        return (int)(baseHeight() * element);
    }

    public static int baseDepth() {
        return 236;
    }

    /**
     * Base 236, so a factor of 0.5 gives 118.
     */
    public static int scaledDepth(float layout) {
        return (int)(baseDepth() * layout);
    }

    public static int baseOffset() {
        return 159;
    }

    /**
     * Base 159, so a factor of 0.5 gives 79.5, truncated to 79.
     */
    public static int scaledOffset(float offset) {
        return (int)(baseOffset() * offset);
    }

    /**
     * Lists ids 1 to 20 except 6; id 6, 0, negative ids and ids above 20 fall through to 100.
     */
    public static int spriteWidth(int column) {
        switch (column) {
        case 1:
            return 101;
        case 2:
            return 91;
        case 3:
            return 66;
        case 4:
            return 64;
        case 5:
            return 96;
        case 7:
            return 71;
        case 8:
            return 96;
        case 11:
            return 77;
        case 12:
            return 49;
        case 15:
            return 85;
        case 16:
            return 72;
        case 17:
            return 58;
        case 18:
            return 63;
        case 13:
            return 111;
        case 19:
            return 103;
        case 9:
            return 102;
        case 20:
            return 86;
        case 14:
            return 125;
        case 10:
            return 121;
        }
        return 100;
    }

    /**
     * Also lists ids 1 to 20 except 6, and several ids share 216; id 6 and out-of-range ids get
     * 303.
     */
    public static int spriteHeight(int row) {
        switch (row) {
        case 13:
            return 217;
        case 8:
            return 222;
        case 9:
            return 213;
        case 10:
            return 225;
        case 7:
            return 325;
        case 1:
            return 149;
        case 4:
            return 300;
        case 3:
            return 301;
        case 5:
            return 320;
        case 2:
            return 311;
        case 11:
        case 12:
            return 216;
        case 15:
            return 217;
        case 16:
            return 107;
        case 17:
        case 18:
        case 19:
            return 216;
        case 20:
            return 218;
        case 14:
            return 209;
        }
        return 303;
    }

    /**
     * Only the seven listed ids (1, 3, 6, 7, 8, 18, 101) map to a category; every other id gives
     * 0, including tiers 2 and 4, which the tier tables below do accept.
     */
    public static int toCategory(int id) {
        switch (id) {
        case 1:
            return 2;
        case 3:
            return 1;
        case 18:
            return 6;
        case 6:
            return 4;
        case 7:
            return 7;
        case 8:
            return 8;
        case 101:
            return 9;
        }
        return 0;
    }

    // Maps ids 1..50 to 0..49; id 11 and unknown ids give 10.
    public static int toIndex(int id) {
        switch (id) {
        case 1:
            return 0;
        case 2:
            return 1;
        case 3:
            return 2;
        case 4:
            return 3;
        case 5:
            return 4;
        case 6:
            return 5;
        case 7:
            return 6;
        case 8:
            return 7;
        case 9:
            return 8;
        case 10:
            return 9;
        case 12:
            return 11;
        case 13:
            return 12;
        case 14:
            return 13;
        case 15:
            return 14;
        case 16:
            return 15;
        case 17:
            return 16;
        case 18:
            return 17;
        case 19:
            return 18;
        case 20:
            return 19;
        case 21:
            return 20;
        case 22:
            return 21;
        case 23:
            return 22;
        case 24:
            return 23;
        case 25:
            return 24;
        case 26:
            return 25;
        case 27:
            return 26;
        case 28:
            return 27;
        case 29:
            return 28;
        case 30:
            return 29;
        case 31:
            return 30;
        case 32:
            return 31;
        case 33:
            return 32;
        case 34:
            return 33;
        case 35:
            return 34;
        case 36:
            return 35;
        case 37:
            return 36;
        case 38:
            return 37;
        case 39:
            return 38;
        case 40:
            return 39;
        case 41:
            return 40;
        case 42:
            return 41;
        case 43:
            return 42;
        case 44:
            return 43;
        case 45:
            return 44;
        case 46:
            return 45;
        case 47:
            return 46;
        case 48:
            return 47;
        case 49:
            return 48;
        case 50:
            return 49;
        }
        return 10;
    }

    /**
     * For tier 2 with base 50, the result is 50 * 124 / 100 = 62. Tiers it does not list,
     * including 1, 8, 18 and 101, give 0, and for its five tiers the percentages equal
     * scaleTierRange's.
     */
    public static int tierScaleHigh(int tier, int base) {
        switch (tier) {
        case 2:
            return base * 124 / 100;
        case 3:
            return base * 105 / 100;
        case 4:
            return base * 96 / 100;
        case 6:
            return base * 74 / 100;
        case 7:
            return base * 73 / 100;
        }
        return 0;
    }

    /**
     * Covers nine tiers, and for tiers 2, 3, 4, 6 and 7 it matches tierScaleLow. Tier 1 with base
     * 75 gives 3750 / 100 = 37, and base -75 truncates toward zero to -37.
     */
    public static int scaleTierPower(int tier, int base) {
        switch (tier) {
        case 1:
            return base * 50 / 100;
        case 3:
            return base * 97 / 100;
        case 6:
            return base * 72 / 100;
        case 8:
            return base * 72 / 100;
        case 101:
            return base * 52 / 100;
        case 2:
            return base * 85 / 100;
        case 18:
            return base * 92 / 100;
        case 7:
            return base * 36 / 100;
        case 4:
            return base * 96 / 100;
        }
        return 0;
    }

    /**
     * Covers the same nine tiers as scaleTierPower; for example tier 18 with base 250 gives 20000
     * / 100 = 200.
     */
    public static int scaleTierRange(int tier, int base) {
        switch (tier) {
        case 1:
            return base * 40 / 100;
        case 3:
            return base * 105 / 100;
        case 8:
            return base * 74 / 100;
        case 6:
            return base * 74 / 100;
        case 101:
            return base * 39 / 100;
        case 4:
            return base * 96 / 100;
        case 2:
            return base * 124 / 100;
        case 18:
            return base * 80 / 100;
        case 7:
            return base * 73 / 100;
        }
        return 0;
    }

    /**
     * Tier 7 with base 10 gives 360 / 100 = 3; unlisted tiers give 0.
     */
    public static int tierScaleLow(int tier, int base) {
        switch (tier) {
        case 2:
            return base * 85 / 100;
        case 3:
            return base * 97 / 100;
        case 4:
            return base * 96 / 100;
        case 6:
            return base * 72 / 100;
        case 7:
            return base * 36 / 100;
        }
        return 0;
    }
}
