// Stand-in for Google Play Games (leaderboard.LeaderboardVariant): one time span and collection, with
// the local player's entry (or none, -1 as rank and score).
package com.google.android.gms.games.leaderboard;

public class LeaderboardVariant {
  private final int collection;
  private final int timeSpan;
  private final LeaderboardScore score;

  public LeaderboardVariant(int collection, int timeSpan, LeaderboardScore score) {
    this.collection = collection;
    this.timeSpan = timeSpan;
    this.score = score;
  }

  public int getCollection() { return collection; }
  public int getTimeSpan() { return timeSpan; }
  public boolean hasPlayerInfo() { return score != null; }
  public long getNumScores() { return score != null ? 1 : 0; }
  public long getPlayerRank() { return score != null ? score.getRank() : -1; }
  public long getRawPlayerScore() { return score != null ? score.getRawScore() : -1; }
  public String getDisplayPlayerRank() { return score != null ? String.valueOf(score.getRank()) : null; }
  public String getDisplayPlayerScore() { return score != null ? String.valueOf(score.getRawScore()) : null; }
}
