package app.event;

/**
 * Events for EventLogger.logEvent.
 */
public enum EventType {
    GIFT_REWARD_HIGH,
    GIFT_REWARD_LOW
}
