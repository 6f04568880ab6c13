/*
 * Saves the current player data through the SaveDataManager singleton when processed, passing
 * itself as the save result listener. On a positive result it marks itself succeeded and hands
 * itself to its listener.
 */
package app.request;

import app.event.GameEvent;
import app.savedata.SaveDataManager;
import app.savedata.SaveResultListener;

/**
 * Packet 1031: saves the player data as it stands and reports success.
 */
public class RequestMessage extends GameEvent implements SaveResultListener {
    @Override
    public void process() {
        SaveDataManager.getInstance().save(this);
    }

    /**
     * Sets the opcode and empties the buffer, so the packet goes out with no payload.
     */
    public void prepare() {
        this.opcode = 1031;
        this.buffer.reset();
    }

    @Override
    public void onSaveResult(int result) {
        // A result of zero or less, or a missing listener, leaves succeeded unchanged and notifies
        // no one.
        if (result > 0 && this.listener != null) {
            this.succeeded = true;
            this.listener.onComplete(this);
        }
    }
}
