// Stand-in for Google Play Games (leaderboard.LeaderboardScoreBuffer): the loaded entries (the local
// player's, if it has one).
package com.google.android.gms.games.leaderboard;

public class LeaderboardScoreBuffer {
  private final LeaderboardScore score;

  public LeaderboardScoreBuffer(LeaderboardScore score) { this.score = score; }

  public int getCount() { return score != null ? 1 : 0; }

  public LeaderboardScore get(int position) {
    if (position >= getCount()) {
      throw new IndexOutOfBoundsException("position " + position);
    }
    return score;
  }
}
