package app.analytics;

/**
 * How a weapon was acquired, for AnalyticsLogger.
 */
public enum AcquireType {
    SHOP,
    REWARD
}
