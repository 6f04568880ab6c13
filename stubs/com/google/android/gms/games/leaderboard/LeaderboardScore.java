// Stand-in for Google Play Games (leaderboard.LeaderboardScore): one entry of a leaderboard.
package com.google.android.gms.games.leaderboard;

import android.net.Uri;

import com.google.android.gms.games.Player;

public class LeaderboardScore {
  private final long rank;
  private final long rawScore;
  private final long timestamp;
  private final Player holder;

  public LeaderboardScore(long rank, long rawScore, long timestamp, Player holder) {
    this.rank = rank;
    this.rawScore = rawScore;
    this.timestamp = timestamp;
    this.holder = holder;
  }

  public long getRank() { return rank; }
  public long getRawScore() { return rawScore; }
  public long getTimestampMillis() { return timestamp; }
  public String getScoreHolderDisplayName() { return holder.getDisplayName(); }
  /**
   * This stub always gives null, whereas Play Games returns the holder's icon URI when there is
   * one.
   */
  public Uri getScoreHolderIconImageUri() { return null; }
  public Player getScoreHolder() { return holder; }
}
