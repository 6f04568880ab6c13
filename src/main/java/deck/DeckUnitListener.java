/*
 * Receives a DeckUnit that was clicked while not disabled.
 */
package deck;

public interface DeckUnitListener {
    void notifyChanged(DeckUnit unit);
}
