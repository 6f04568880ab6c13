/*
 * A text popup that closes on a timer or on a touch. When it closes, it hands control to a
 * DismissListener if one was given, or otherwise resets itself. showWithListener arms the timer
 * with id 1, and onTimeout responds only to that id.
 */
package app.base;

import engine.model.TimerListener;
import engine.model.TimerWidget;
import engine.model.TouchEvent;

public class DismissablePopup
        extends TextPopup
        implements TimerListener {
    private final int layer = 1;
    private boolean dismissible = true;
    protected DismissListener listener;

    @Override
    public void onTimeout(TimerWidget timer, int id) {
        if (id != 1) {
            return;
        }
        // With a listener, removing or resetting the popup is left to the listener.
        if (this.listener != null) {
            this.listener.onDismissed(this);
        } else {
            this.reset();
        }
    }

    @Override
    public int getSubtreeState() {
        int state = super.getSubtreeState();
        // Any inherited state other than -1 is passed through; for -1 the popup resets itself and
        // reports 0.
        if (state != -1) {
            return state;
        }
        this.reset();
        return 0;
    }

    @Override
    public int dispatchEvent(TouchEvent event) {
        int result = super.dispatchEvent(event);
        if (result != -1) {
            return result;
        }
        // Only events that the children left unhandled (-1) and whose action is 1 close the popup,
        // and only while dismissible is true. The event is still reported as unhandled.
        if (event.action == 1 && this.dismissible) {
            if (this.listener != null) {
                this.listener.onDismissed(this);
            } else {
                this.reset();
            }
        }
        return -1;
    }

    public void showWithListener(long duration, DismissListener listener) {
        this.listener = listener;
        // Timer id 1 is the only id that onTimeout acts on.
        addItem(duration, 1, this);
    }

    @Override
    public void reset() {
        super.reset();
    }

    public void setDismissible(boolean value) {
        this.dismissible = value;
    }
}
