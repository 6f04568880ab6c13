package slot;

/**
 * Told which open card-box slot the player touched.
 */
public interface SlotListener {
    void onSlotClick(int slot);
}
