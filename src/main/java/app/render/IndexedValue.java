/*
 * Pairs an int index with a single float value.
 */
package app.render;

public class IndexedValue
{
    public int index;
    public float value;

    public IndexedValue(int index,float value)
    {
        this.index = index;
        this.value = value;
    }
}
