package app.event;

/**
 * A local "server request" (packet 10xx). The sender fills buffer in buildRequest; the EventBus
 * runs process() in the game's update, which changes the save, writes the reply into response and
 * reports through listener.onComplete.
 */
public abstract class GameEvent {
    public static final int CAPACITY = 1024;

    public PacketBuffer buffer = new PacketBuffer(CAPACITY);
    public PacketBuffer response = new PacketBuffer(CAPACITY);
    public int opcode;
    public boolean succeeded;
    public EventListener listener;
    // The caller's listener, given to EventBus.send; the bus hands it the reply.
    EventListener target;
    private int errorCode;
    private String errorMessage;

    public abstract void process();

    /**
     * Codes 2001 (hearts), 2002 (coins) and 2003 (diamonds) mean "not enough".
     */
    public void showError(int code, String message) {
        this.succeeded = false;
        this.errorCode = code;
        this.errorMessage = message;
    }

    public void setErrorMessage(String message) {
        showError(2000, message);
    }

    public boolean isSuccess() {
        return this.succeeded;
    }

    public int getEventId() {
        return this.opcode;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public PacketBuffer getPayload() {
        return this.response;
    }

    /**
     * No reply is wanted any more.
     */
    public void cancel() {
        this.target = null;
    }

    public void recycle() {
        this.listener = null;
        this.target = null;
        this.buffer.reset();
        this.response.reset();
        this.succeeded = false;
        this.errorCode = 0;
        this.errorMessage = null;
    }
}
