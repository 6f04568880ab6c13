/*
 * Callback reporting which item, by id and list position, was chosen.
 */
package callback;

public interface ItemCallback {

    void onItemChosen(String itemId, int position);

}
