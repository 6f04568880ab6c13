/*
 * Callback that lets an owner react when a LeaderboardScreen's sign-in button is clicked.
 */
package app.ranking;

public interface LeaderboardListener
{
	public void onRankingClicked(LeaderboardScreen rankList);
}
