package app.choice;

/**
 * Told which weapon the selection curtain now shows.
 */
public interface ChoiceListener {
    void forwardEvent(int weaponId);
}
