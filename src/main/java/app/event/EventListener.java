package app.event;

/**
 * Receives a request's reply from the EventBus once the request has been processed.
 */
public interface EventListener {
    public void onComplete(GameEvent event);
}
