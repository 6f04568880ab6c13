package app.notify;

import app.achievement.AchievementSet;
import app.base.DateUtil;
import app.flags.BitFlags;
import app.save.PlayerData;
import app.save.SaveData;

/**
 * Handles the event alarms.
 *
 * Checks the current hour against predefined alarm times (12:00 and 18:00)
 * and grants the alarm rewards if that alarm's flag is not set yet.
 *
 * @see AlarmManagerHelper
 */
public class EventAlarmScheduler {

    // Alarm time slots (hour in 24h format)
    public static final int[] alarmHours = {12, 18};
    public static final int[] alarmMinutes = {0, 0};

    // Alarm IDs, used as flag indices and as PendingIntent request codes
    public static final int[] alarmIds = {0, 1};

    // Flags tracking which alarms have been triggered
    private BitFlags prefs;

    // Receives the alarm rewards
    private AchievementSet notifier;

    public EventAlarmScheduler() {
        SaveData save = PlayerData.getInstance();
        prefs = save.getBitFlags();
        notifier = save.getAchievements();
    }

    /**
     * Checks if any alarm is due and hasn't been triggered yet.
     */
    public void scheduleIfDue() {
        long currentTime = System.currentTimeMillis();
        int currentHour = DateUtil.hourAt(currentTime);

        // The bound 2 matches the two entries in the alarm arrays. Adding an alarm slot means
        // changing this loop, resetAll and both loops in AlarmManagerHelper.
        for (int i = 0; i < 2; i++) {
            // Check if this alarm's hour matches current hour
            if (currentHour == alarmHours[i]) {
                // Check if this alarm hasn't been triggered yet
                if (!prefs.isSet(alarmIds[i])) {
                    // Rewards are granted before the flag is set. Each alarm pays out at most once
                    // until resetAll clears its bit.
                    scheduleAlarm(alarmIds[i]);
                    prefs.setBit(alarmIds[i], true);
                }
            }
        }
    }

    /**
     * Releases resources. Call when done with the scheduler.
     */
    public void release() {
        // After release, scheduleIfDue, scheduleAlarm and resetAll throw NullPointerException.
        prefs = null;
    	notifier = null;
    }

    /**
     * Grants the rewards of the given alarm.
     *
     * @param id The alarm type identifier (0 or 1)
     */
    public void scheduleAlarm(int id) {
        // Both ids grant the same rewards. Any other id grants nothing.
        switch (id) {
            case 0:
                notifier.addReward(3, 3000, 9, 172800000L);
                notifier.addReward(6, 1, 9, 172800000L);
                break;
            case 1:
                notifier.addReward(3, 3000, 9, 172800000L);
                notifier.addReward(6, 1, 9, 172800000L);
                break;
        }
    }

    /**
     * Resets all alarm flags.
     */
    public void resetAll() {
        for (int i = 0; i < 2; i++) {
            // This clears bits by position, which matches alarmIds only while each id equals its
            // index.
            prefs.setBit(i, false);
        }
    }
}
