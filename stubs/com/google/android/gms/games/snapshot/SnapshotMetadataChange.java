// Stand-in for Google Play Games (snapshot.SnapshotMetadataChange): the local files keep no metadata
// beyond their modification time, so the change carries nothing.
package com.google.android.gms.games.snapshot;

public class SnapshotMetadataChange {
  public static final class Builder {
    public Builder fromMetadata(SnapshotMetadata metadata) { return this; }

    public Builder setPlayedTimeMillis(long millis) { return this; }

    public SnapshotMetadataChange build() { return new SnapshotMetadataChange(); }
  }
}
