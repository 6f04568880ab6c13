/*
 * Callback that receives the finished widget, the pressed button's tag and an extra value.
 */
package engine.model;

public interface DialogListener {
    void onResult(Widget widget, int buttonTag, int extra);
}
