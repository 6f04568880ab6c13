package app.item;

/**
 * The nine ready/shop items, ids 1 to 9, in ChargeData's weekly pack order. Items 1 to 3 are
 * equipment bought by level (EquipmentSet holds their level); the others are consumables (it
 * holds their count).
 */
public class ItemRules {
    public static final int ITEM_COUNT = 9;
    private static final int LEVELED_COUNT = 3;

    /** The weekly pack index of item id. */
    public static int indexOf(int id) {
        return id - 1;
    }

    public static int itemAt(int index) {
        return index + 1;
    }

    public static boolean isLeveled(int id) {
        return id >= 1 && id <= LEVELED_COUNT;
    }
}
