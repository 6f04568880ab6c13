/*
 * Callback MissionHandler invokes with a tracker whose mission just completed.
 */
package app.stats;

public interface MissionListener {
	void onMissionCompleted(StatTracker missionTracker);
}
