// Stand-in for Google Play Games (com.google.android.gms.games.Games): the clients of the one local
// player on this device. Snapshots and leaderboard scores are kept in the app's storage; the
// real-time room matches a peer on this device (see RealTimeMultiplayerClient).
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayerClient;

public final class Games {
  private Games() {}

  public static GamesClient getGamesClient(Activity a, GoogleSignInAccount acct) { return new GamesClient(); }
  public static PlayersClient getPlayersClient(Activity a, GoogleSignInAccount acct) { return new PlayersClient(); }
  public static SnapshotsClient getSnapshotsClient(Activity a, GoogleSignInAccount acct) { return new SnapshotsClient(a); }
  public static LeaderboardsClient getLeaderboardsClient(Activity a, GoogleSignInAccount acct) { return new LeaderboardsClient(a); }
  public static AchievementsClient getAchievementsClient(Activity a, GoogleSignInAccount acct) { return new AchievementsClient(); }
  public static RealTimeMultiplayerClient getRealTimeMultiplayerClient(Activity a, GoogleSignInAccount acct) { return new RealTimeMultiplayerClient(); }
}
