// Stand-in for Google Play Games (snapshot.Snapshot): an opened saved game, backed by a file in the
// app's storage. Its contents are written to the file when SnapshotsClient.commitAndClose runs.
package com.google.android.gms.games.snapshot;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class Snapshot {
  private final File file;
  private final SnapshotContents contents = new SnapshotContents();

  public Snapshot(File file) throws IOException {
    this.file = file;
    if (file.exists()) {
      contents.data = Files.readAllBytes(file.toPath());
    }
  }

  public File getFile() { return file; }

  public SnapshotMetadata getMetadata() { return new SnapshotMetadata(file.lastModified()); }

  public SnapshotContents getSnapshotContents() { return contents; }

  public static class SnapshotContents {
    byte[] data = new byte[0];

    public boolean writeBytes(byte[] content) {
      data = content.clone();
      return true;
    }

    public byte[] readFully() throws IOException { return data.clone(); }
  }
}
