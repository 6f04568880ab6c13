package app.render;

/**
 * Parallel arrays where index i pairs values[i] with keys[i]. Unused keys stay -1.
 */
public class PairList {
    public float[] values;
    public short[] keys;
    public int size;

    public PairList(int capacity) {
        this.values = new float[capacity];
        this.keys = new short[capacity];
        this.size = 0;
        for (int i = 0; i < capacity; i++) {
            this.values[i] = 0.0f;
            this.keys[i] = -1;
        }
    }

    /**
     * Entries beyond capacity are silently dropped.
     */
    public void add(float value, short key) {
        if (this.size >= this.values.length) {
            return;
        }
        this.values[this.size] = value;
        this.keys[this.size] = key;
        this.size++;
    }
}
