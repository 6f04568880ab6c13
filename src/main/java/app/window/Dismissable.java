package app.window;

import app.state.Releasable;
import engine.model.Widget;

/**
 * Host of a popup: WindowParams.attach hands it the created window, its window id and the data
 * it was opened with, so that the host can fill the window.
 */
public interface Dismissable {
    void onWindowMessage(Widget window, int windowId, Releasable data);
}
