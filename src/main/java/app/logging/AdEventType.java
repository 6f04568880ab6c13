/*
 * The two kinds of ad event passed to EventLogger.logAdEvent.
 */
package app.logging;

public enum AdEventType {
    AD_REWARD_SHOWN,
    AD_REWARD_SKIPPED
}
