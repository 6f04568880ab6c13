/*
 * Singly linked FIFO of Releasable items: enqueue links a new node after tail, dequeue unlinks
 * head, and count tracks the node total. Emptiness is judged by head, not by count.
 */
package app.state;

public class LinkQueue {
    private ListNode head = null;
    private ListNode tail = null;
    private int count = 0;

    public ListNode dequeue() {
        ListNode node = peek();
        head = head.next;
        // Clearing tail when the last node leaves lets the next enqueue set both ends again.
        if (head == null) {
            tail = null;
        }
        count--;
        return node;
    }

    public ListNode peek() {
        // An empty queue throws here, and dequeue inherits that.
        if (isEmpty()) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return head;
    }

    public void enqueue(Releasable item) {
        ListNode node = new ListNode();
        node.item = item;
        node.next = null;
        if (isEmpty()) {
            head = node;
            tail = node;
        } else {
            tail.next = node;
            tail = node;
        }
        count++;
    }

    public void clear() {
        head = null;
        tail = null;
        count = 0;
    }

    public boolean isEmpty() {
        return head == null;
    }

    public int getCount() {
        return count;
    }
}
