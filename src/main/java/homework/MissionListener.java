/*
 * Lets a mission row report an action and its reward to its owner.
 */
package homework;

public interface MissionListener
{
    void onMissionAction(MissionItem item, int action, int rewardKey, int rewardValue);
}
