/*
 * Releasable holding one int; release() does nothing, and toString gives " : " followed by the
 * value, as in " : 7".
 */
package app.state;

public class ValueItem extends Releasable {
    private int value;

    public ValueItem(int value) {
        this.value = value;
    }

    @Override
    public void release() {
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return " : " + value;
    }
}
