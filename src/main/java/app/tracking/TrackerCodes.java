package app.tracking;

/**
 * Event labels for StageTracker.
 */
public class TrackerCodes {
    public static final String WEAPON_BUY = "WEAPON_BUY";
}
