/*
 * Link in LinkQueue's chain, holding one item and the following node.
 */
package app.state;

public class ListNode {
    public ListNode next;
    public Releasable item;

    public Releasable getItem() {
        return item;
    }
}
