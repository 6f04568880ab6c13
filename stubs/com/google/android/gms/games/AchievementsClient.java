// Stand-in for Google Play Games (com.google.android.gms.games.AchievementsClient): unlocks are accepted; the achievements screen has nothing to show here.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class AchievementsClient {
  public Task<Intent> getAchievementsIntent() { return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS")); }
  public Task<Void> unlockImmediate(String id) { return Tasks.forResult(null); }
  public Task<Void> revealImmediate(String id) { return Tasks.forResult(null); }
}
