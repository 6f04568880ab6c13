package app.ui.draw;

/**
 * Receives each touch event a container handles, whether it hit the container and its action.
 */
public interface StateListener {
    /**
     * inside comes from containsPoint, margins included. action is the event's raw action.
     */
    void onStateChanged(UnitContainer container, boolean inside, int action);
}
