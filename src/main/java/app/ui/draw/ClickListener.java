/*
 * Callback run when a press that began inside a container is released inside it.
 */
package app.ui.draw;

public interface ClickListener {
    void onClick(UnitContainer cont);
}
