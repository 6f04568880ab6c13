package app.slot;

/**
 * A page part registered in a PageHandler slot; PageHandler.releaseSlots(id) makes every part in
 * that slot show the saved values again.
 */
public interface PageSlot {
    void refreshValues();
}
