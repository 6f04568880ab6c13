/*
 * Pairs an int index with a float array, keeping the array reference as given.
 */
package app.render;

public class IndexedFloats
{
    public int index;
    public float[] values;

    public IndexedFloats(int index,float[] values)
    {
        this.index = index;
        this.values = values;
    }
}
