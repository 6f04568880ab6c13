// Stand-in for Google Play Games (snapshot.SnapshotMetadata): when the saved game's file last changed;
// the file keeps no played time, so it is unknown (-1).
package com.google.android.gms.games.snapshot;

public class SnapshotMetadata {
  private final long lastModified;

  public SnapshotMetadata(long lastModified) { this.lastModified = lastModified; }

  public long getLastModifiedTimestamp() { return lastModified; }

  public long getPlayedTime() { return -1; }
}
