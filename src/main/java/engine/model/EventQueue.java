/*
 * push copies each event's fields into TouchEvent slots created once in the constructor, and poll
 * copies them out into an event the caller supplies, so no objects are allocated per event. One
 * slot always stays empty so that head equal to tail can mean empty; at most capacity - 1 events
 * wait, and a push into a full queue is dropped. Move events (action 2) take the previous pushed
 * coordinates as prevX and prevY.
 */
package engine.model;

/* Fixed-size ring buffer of touch events. */
public class EventQueue {
    private int capacity;
    private TouchEvent[] events;
    private int head;
    private int lastX;
    private int lastY;
    private int tail;

    /**
     * Capacity is clamped to 2..100; a request of 1 becomes 2, which holds a single pending event.
     */
    public EventQueue(int capacity) {
        this.capacity = capacity;
        if (this.capacity <= 1) {
            this.capacity = 2;
        }
        if (this.capacity >= 100) {
            this.capacity = 100;
        }
        this.events = new TouchEvent[this.capacity];
        for (int i = 0; i < this.events.length; i++) {
            this.events[i] = new TouchEvent();
        }
        this.head = 0;
        this.tail = 0;
    }

    public void push(int action, int slot, int x, int y, int rawX, int rawY, int pressure, int size) {
        // The queue is full when advancing head would reach tail; the new event is discarded and
        // older ones are kept.
        if ((this.head + 1) % this.capacity == this.tail) {
            return;
        }
        // head is advanced before writing, so it always points at the newest event and tail at the
        // slot just before the oldest one.
        this.head++;
        this.head %= this.capacity;
        this.events[this.head].action = action;
        this.events[this.head].pointerId = slot;
        this.events[this.head].x = x;
        this.events[this.head].y = y;
        this.events[this.head].absX = x;
        this.events[this.head].absY = y;
        this.events[this.head].rawX = rawX;
        this.events[this.head].rawY = rawY;
        this.events[this.head].pressure = pressure;
        this.events[this.head].size = size;
        // lastX and lastY come from the previous push of any action and any pointer, so a move's
        // previous point is whatever was pushed just before it.
        if (action == 2) {
            this.events[this.head].prevX = this.lastX;
            this.events[this.head].prevY = this.lastY;
        } else {
            this.events[this.head].prevX = x;
            this.events[this.head].prevY = y;
        }
        this.lastX = x;
        this.lastY = y;
    }

    /**
     * Drops pending events without touching the slots; lastX and lastY are kept, so the first move
     * after a clear still refers to the last pushed point.
     */
    public void clear() {
        this.head = 0;
        this.tail = 0;
    }

    /**
     * Returns false and leaves event unchanged when the queue is empty; otherwise it copies every
     * field of the oldest event.
     */
    public boolean poll(TouchEvent event) {
        if (this.head == this.tail) {
            return false;
        }
        this.tail++;
        this.tail %= this.capacity;
        event.action = this.events[this.tail].action;
        event.pointerId = this.events[this.tail].pointerId;
        event.x = this.events[this.tail].x;
        event.y = this.events[this.tail].y;
        event.absX = this.events[this.tail].absX;
        event.absY = this.events[this.tail].absY;
        event.rawX = this.events[this.tail].rawX;
        event.rawY = this.events[this.tail].rawY;
        event.pressure = this.events[this.tail].pressure;
        event.size = this.events[this.tail].size;
        event.prevX = this.events[this.tail].prevX;
        event.prevY = this.events[this.tail].prevY;
        return true;
    }

    /**
     * After release, push and poll must not be called, because the slot array is gone.
     */
    public void release() {
        if (this.events != null) {
            for (int i = 0; i < this.events.length; i++) {
                this.events[i] = null;
            }
        }
        this.events = null;
    }
}
