// Stand-in for Google Play Games (leaderboard.Leaderboard): the variant that was loaded.
package com.google.android.gms.games.leaderboard;

import java.util.ArrayList;

public class Leaderboard {
  private final ArrayList<LeaderboardVariant> variants = new ArrayList<>();

  public Leaderboard(LeaderboardVariant variant) { variants.add(variant); }

  public ArrayList<LeaderboardVariant> getVariants() { return variants; }
}
