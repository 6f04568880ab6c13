// Stand-in for Google Play Games (GamesStatusCodes): the status code the callers compare with.
package com.google.android.gms.games;
public final class GamesStatusCodes {
  private GamesStatusCodes() {}
  public static final int STATUS_OK = 0;
}
