package app.stagedata;

/**
 * Lays out the zombie groups of a story stage from its area (stageX) and stage (stageY): the
 * groups come one after another, each a row of slots farther away than the last, and get more and
 * larger as the stage number grows. A boss stage has one group more, which the boss joins.
 */
public class StageLayoutBuilder {
    private static final int KIND_FIRST = 101;
    private static final int KIND_COUNT = 8;

    private int[][][] slots;
    private float scale;

    /**
     * Each slot is {kind, x, y, count}.
     */
    public StageLayoutBuilder(int mode, int slot, int stageX, int stageY, boolean boss) {
        int groupCount = 3 + stageY / 5 + (boss ? 1 : 0);
        slots = new int[groupCount][][];
        for (int i = 0; i < groupCount; i++) {
            int size = 2 + i;
            slots[i] = new int[size][];
            for (int j = 0; j < size; j++) {
                int kind = KIND_FIRST + (stageX + i + j) % KIND_COUNT;
                int x = j * 200 - (size - 1) * 100;
                slots[i][j] = new int[] {kind, x, 1000 + i * 500, 3 + stageY / 4 + i};
            }
        }
        scale = 1.0f + 0.1f * stageX;
    }

    public int getGroupCount() {
        return slots.length;
    }

    public int getGroupSize(int group) {
        return slots[group].length;
    }

    public int getSlotKind(int group, int slot) {
        return slots[group][slot][0];
    }

    public int getSlotX(int group, int slot) {
        return slots[group][slot][1];
    }

    public int getSlotY(int group, int slot) {
        return slots[group][slot][2];
    }

    public int getSlotCount(int group, int slot) {
        return slots[group][slot][3];
    }

    public float getScale() {
        return scale;
    }

    public void release() {
        slots = null;
    }
}
