/*
 * Receives press, release and cancel callbacks forwarded by a container.
 */
package app.ui.draw;

public interface TouchListener {
    void onTouchUp(UnitContainer cont);

    void onPress(UnitContainer cont);

    void onTouchCancel(UnitContainer cont);
}
