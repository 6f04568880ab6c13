// Stand-in for Google Play Games (com.google.android.gms.games.GamesClient): popups (achievement banners) are not shown on this device.
package com.google.android.gms.games;

import android.view.View;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesClient {
  public Task<Void> setViewForPopups(View view) { return Tasks.forResult(null); }
  public Task<Void> setGravityForPopups(int gravity) { return Tasks.forResult(null); }
}
