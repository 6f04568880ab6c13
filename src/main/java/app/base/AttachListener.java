/*
 * Callback interface notified with the widget that has just been attached.
 */
package app.base;

import engine.model.Widget;

public interface AttachListener {
    void onAttach(Widget widget);
}
