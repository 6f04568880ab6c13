package app.gamedata;

/**
 * One spawn group of a story stage, as StageLayoutBuilder lays it out: each slot is a zombie kind
 * with its position, count and scale.
 */
public class StageGroup {
    public Slot[] slots;

    public StageGroup(int size) {
        slots = new Slot[size];
        for (int i = 0; i < size; i++) slots[i] = new Slot();
    }

    public static class Slot {
        public int kind;
        public int x;
        public int y;
        public int count;
        public float scale;

        public void setup(int kind, int x, int y, int count, float scale) {
            this.kind = kind;
            this.x = x;
            this.y = y;
            this.count = count;
            this.scale = scale;
        }
    }
}
