// Stand-in for Google Play Games (LeaderboardsClient): the local player is the only one on each
// leaderboard. A submitted score is kept (the best one, in the app's preferences) and read back with
// its rank, 1.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class LeaderboardsClient {
  private final SharedPreferences scores;

  LeaderboardsClient(Context context) {
    scores = context.getSharedPreferences("gms_standin_leaderboards", Context.MODE_PRIVATE);
  }

  public Task<Intent> getAllLeaderboardsIntent() {
    return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS"));
  }

  public Task<AnnotatedData<LeaderboardScores>> loadPlayerCenteredScores(String leaderboardId, int span, int leaderboardCollection, int maxResults, boolean forceReload) {
    LeaderboardScore score = null;
    if (scores.contains(leaderboardId)) {
      // The rank is always 1, and maxResults and forceReload are ignored, whereas Play Games ranks
      // the score against all players.
      score = new LeaderboardScore(1, scores.getLong(leaderboardId, 0), scores.getLong(leaderboardId + ".time", 0), Player.LOCAL);
    }
    LeaderboardVariant variant = new LeaderboardVariant(leaderboardCollection, span, score);
    return Tasks.forResult(new AnnotatedData<>(new LeaderboardScores(new Leaderboard(variant), new LeaderboardScoreBuffer(score))));
  }

  public Task<ScoreSubmissionData> submitScoreImmediate(String leaderboardId, long score) {
    // The higher score is always kept, whereas Play Games keeps the best one by the leaderboard's
    // own order, which can be lower-is-better.
    if (!scores.contains(leaderboardId) || scores.getLong(leaderboardId, 0) < score) {
      scores.edit().putLong(leaderboardId, score).putLong(leaderboardId + ".time", System.currentTimeMillis()).apply();
    }
    return Tasks.forResult(new ScoreSubmissionData());
  }

  public static class LeaderboardScores {
    private final Leaderboard leaderboard;
    private final LeaderboardScoreBuffer buffer;

    LeaderboardScores(Leaderboard leaderboard, LeaderboardScoreBuffer buffer) {
      this.leaderboard = leaderboard;
      this.buffer = buffer;
    }

    public Leaderboard getLeaderboard() { return leaderboard; }
    public LeaderboardScoreBuffer getScores() { return buffer; }
    public void release() {}
  }
}
