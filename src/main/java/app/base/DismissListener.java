/*
 * A callback that lets an owner decide what happens when a DismissablePopup closes.
 */
package app.base;

public interface DismissListener {
    void onDismissed(DismissablePopup source);
}
