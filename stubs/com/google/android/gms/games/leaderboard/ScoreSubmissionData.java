// Stand-in for Google Play Games (leaderboard.ScoreSubmissionData): the answer to a submitted score,
// which the callers don't read.
package com.google.android.gms.games.leaderboard;

public final class ScoreSubmissionData {
}
