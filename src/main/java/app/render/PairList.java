/*
 * Fixed-capacity list of float weights paired with short bone indices, filled in order by add.
 */
package app.render;

/**
 * Parallel arrays where index i pairs weights[i] with boneIndices[i]. Unused indices stay -1.
 */
public class PairList {
    public float[] weights;
    public short[] boneIndices;
    public int size;

    public PairList(int capacity) {
        this.weights = new float[capacity];
        this.boneIndices = new short[capacity];
        this.size = 0;
        for (int i = 0; i < capacity; i++) {
            this.weights[i] = 0.0f;
            this.boneIndices[i] = -1;
        }
    }

    /**
     * Writes into the next free slot and bumps size; once size reaches capacity further pairs are
     * silently dropped, so a capacity of 0 accepts nothing.
     */
    public void add(float value, short key) {
        if (this.size >= this.weights.length) {
            return;
        }
        this.weights[this.size] = value;
        this.boneIndices[this.size] = key;
        this.size++;
    }
}
