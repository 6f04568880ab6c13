/*
 * Callback interface that CardBoxBoard implements to rebuild its card slots.
 */
package app.cardbox;

public interface CardBoxUpdateListener {

    public void onCardBoxUpdated();
}
