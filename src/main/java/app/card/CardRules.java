/*
 * Static lookup rules for item type codes 1 to 50 and grade codes 100 to 104 (D to S).
 * getGradeValue folds a grade and a level into one combined level. computeFloatStat and
 * computeIntStat map that level linearly from a per-type start value to an end value, so combined
 * level 1 yields start and 90 yields end. The remaining methods give display names, icon indexes,
 * reward amounts and category flags; ItemSprite draws the name, plus a badge for passive types.
 */
package app.card;

import app.media.RandomUtils;

public class CardRules {
    /**
     * Codes outside 1 to 50 give null, and many codes share a name: 14, 17, 20, 23, 26 and 29 are
     * all RELOAD.
     */
    public static String getItemName(int type) {
        switch (type) {
            case 1: return "COIN";
            case 2: return "GIFT BONUS";
            case 3: return "POINT";
            case 4: return "BULLET TIME";
            case 5: return "BONUS COIN";
            case 6: return "DIAMOND";
            case 7: return "BULLET COUNT";
            case 8: return "GRENADE ITEM";
            case 9: return "BULLET ITEM";
            case 10: return "CRITICAL ITEM ";
            case 11: return "EXP ITEM";
            case 12: return "SHIELD ITEM";
            case 13: return "EXP";
            case 14: return "RELOAD";
            case 15: return "POWER";
            case 16: return "CRITICAL";
            case 17: return "RELOAD";
            case 18: return "POWER";
            case 19: return "CRITICAL";
            case 20: return "RELOAD";
            case 21: return "POWER";
            case 22: return "CRITICAL";
            case 23: return "RELOAD";
            case 24: return "POWER";
            case 25: return "CRITICAL";
            case 26: return "RELOAD";
            case 27: return "POWER";
            case 28: return "CRITICAL";
            case 29: return "RELOAD";
            case 30: return "POWER";
            case 31: return "CRITICAL";
            case 32: return "ATTACK";
            case 33: return "STAMINA";
            case 34: return "POISON TIME";
            case 35: return "POINT";
            case 36: return "ATTACK";
            case 37: return "PENETRATION";
            case 38: return "GRENADE";
            case 39: return "DEFENSE";
            case 40: return "ZOMBIE DAMAGE";
            case 41: return "BOSS DAMAGE";
            case 42: return "BULLET DROP";
            case 43: return "RELOAD";
            case 44: case 45: case 46: case 47: return "ZOMBIE POINT";
            case 48: case 49: case 50: return "ZOMBIE DAMAGE";
            default: return null;
        }
    }

    /**
     * Only indexes 1 to 4 pay out (10, 20, 40, 60); anything else gives 0.
     */
    public static int getRewardAmount(int index) {
        switch (index) {
            case 1: return 10;
            case 2: return 20;
            case 3: return 40;
            case 4: return 60;
            default: return 0;
        }
    }

    public static String getGradeName(int grade) {
        switch (grade) {
            case 100: return "D";
            case 101: return "C";
            case 102: return "B";
            case 103: return "A";
            case 104: return "S";
            default: return null;
        }
    }

    public static int getGradeBonus(int grade) {
        switch (grade) {
            case 100: return 5;
            case 101: return 10;
            case 102: return 15;
            case 103: return 20;
            case 104: return 40;
            default: return 0;
        }
    }

    /**
     * Adds a per-grade offset to base; for example, grade 102 with base 10 gives 25. An unknown
     * grade gives 0 whatever the base, which the stat methods turn into progress -1.
     */
    public static int getGradeValue(int grade, int base) {
        if (grade == 100) return base;
        if (grade == 101) return base + 5;
        if (grade == 102) return base + 15;
        if (grade == 103) return base + 30;
        if (grade == 104) return base + 50;
        return 0;
    }

    // Interpolates linearly from start to end over the combined grade level (1..90)
    public static float computeFloatStat(int type, int grade, int level) {
        // Worked case: type 4 at grade 103, level 20 gives combined 50 and progress 49, so the
        // result is 15 + 185 * 49 / 89, about 116.85.
        float progress = getGradeValue(grade, level) - 1;
        float start;
        float end;
        switch (type) {
            // These types ignore grade and level and always give 100.
            case 1: case 6: case 8: case 9: case 10: case 11: case 12:
                return 100.0f;
            case 3: case 13: start = 5.0f; end = 200.0f; break;
            case 4: start = 15.0f; end = 200.0f; break;
            case 5: start = 10.0f; end = 400.0f; break;
            case 7: start = 10.0f; end = 30.0f; break;
            case 14: case 17: case 20: case 23: case 26: case 29:
                start = 15.0f; end = 80.0f; break;
            case 15: case 18: case 21: case 24: case 27: case 30: case 41:
                start = 10.0f; end = 300.0f; break;
            case 16: case 19: case 22: case 25: case 28: case 31:
                start = 5.0f; end = 60.0f; break;
            case 32: case 40: start = 5.0f; end = 150.0f; break;
            case 33: start = 20.0f; end = 200.0f; break;
            case 34: start = 30.0f; end = 90.0f; break;
            case 35: start = 15.0f; end = 120.0f; break;
            case 36: start = 7.0f; end = 200.0f; break;
            case 37: start = 10.0f; end = 70.0f; break;
            case 38: start = 50.0f; end = 500.0f; break;
            case 39: case 43: start = 10.0f; end = 50.0f; break;
            case 42: start = 10.0f; end = 40.0f; break;
            case 44: case 45: case 46: case 47: start = 8.0f; end = 250.0f; break;
            case 48: case 49: case 50: start = 5.0f; end = 100.0f; break;
            // Unlisted types, including 2, interpolate from 0 to 0 and so give 0.
            default: start = 0.0f; end = 0.0f; break;
        }
        return start + (end - start) * progress / 89.0f;
    }

    /**
     * Uses the same progress as computeFloatStat. start defaults to 1000 and end to 10, and each
     * default is kept only where a case leaves it: type 1 runs 1000 to 20000 and types 8 to 12 run
     * 1 to 10. Any type without a case returns 1. The cast truncates: type 2 at grade 101, level
     * 40 gives progress 44 and 100 + 900 * 44 / 89 = 544.9, returned as 544.
     */
    public static int computeIntStat(int type, int grade, int level) {
        float progress = getGradeValue(grade, level) - 1;
        float start = 1000.0f, end = 10.0f;
        switch (type) {
            case 1: end = 20000.0f; break;
            case 2: end = 1000.0f; start = 100.0f; break;
            case 6: end = 90.0f; start = 9.0f; break;
            case 8: case 9: case 10: case 11: case 12: start = 1.0f; break;
            default: return 1;
        }
        return (int) (start + (end - start) * progress / 89.0f);
    }

    /**
     * Types without an entry map to icon 0; types 1 and 2 share icon 3.
     */
    public static int getItemIconIndex(int type) {
        switch (type) {
            case 1: return 3;
            case 2: return 3;
            case 6: return 2;
            case 8: return 11;
            case 9: return 13;
            case 10: return 12;
            case 11: return 14;
            case 12: return 15;
            default: return 0;
        }
    }

    /**
     * Only the types in the first case depend on RandomUtils.chance(rand); every other type gives
     * true without using rand.
     */
    public static boolean isSpecialItem(int type, int rand) {
        switch (type) {
            case 1: case 6: case 8: case 9: case 10: case 11: case 12:
                return RandomUtils.chance(rand);
            default:
                return true;
        }
    }

    /**
     * True for 1, 6 and 8 to 12, the same set that computeFloatStat fixes at 100 and isSpecialItem
     * decides by chance.
     */
    public static boolean isCoreItem(int type) {
        switch (type) {
            case 8: case 9: case 10: case 11: case 12:
                return true;
            case 1: case 6:
                return true;
            default:
                return false;
        }
    }

    /**
     * True for 1 to 3, 5 to 13, 40 and 44 to 50; the inner switch only extends that list.
     * ItemSprite draws an extra badge for these types.
     */
    public static boolean isPassiveItem(int type) {
        switch (type) {
            case 1: case 2: case 3: case 40: case 48: case 49: case 50:
                return true;
            case 5: case 6: case 7: case 8: case 9: case 10: case 11: case 12: case 13:
                return true;
            default:
                switch (type) {
                    case 44: case 45: case 46: case 47:
                        return true;
                    default:
                        return false;
                }
        }
    }
}
