// Stand-in for Google Play Games (SnapshotsClient): saved games are files under the app's files
// directory (snapshots/<name>). Opening a missing one fails unless asked to create it; commitAndClose
// writes the contents; there is one copy of each, so conflicts never arise;
// discardAndClose leaves the file as it was.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

public class SnapshotsClient {
  private final File dir;

  SnapshotsClient(Context context) {
    dir = new File(context.getFilesDir(), "snapshots");
  }

  public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound, int conflictPolicy) {
    File file = new File(dir, fileName);
    if (!file.exists() && !createIfNotFound) {
      return Tasks.forException(new FileNotFoundException("Snapshot not found: " + fileName));
    }
    try {
      return Tasks.forResult(new DataOrConflict<>(new Snapshot(file)));
    } catch (IOException e) {
      return Tasks.forException(e);
    }
  }

  public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
    try {
      dir.mkdirs();
      Files.write(snapshot.getFile().toPath(), snapshot.getSnapshotContents().readFully());
      return Tasks.forResult(snapshot.getMetadata());
    } catch (IOException e) {
      return Tasks.forException(e);
    }
  }

  public Task<Void> discardAndClose(Snapshot snapshot) {
    return Tasks.forResult(null);
  }

  public Task<DataOrConflict<Snapshot>> resolveConflict(String conflictId, Snapshot snapshot) {
    return Tasks.forResult(new DataOrConflict<>(snapshot));
  }

  public static class DataOrConflict<T> {
    private final T data;

    DataOrConflict(T data) { this.data = data; }

    public boolean isConflict() { return false; }
    public T getData() { return data; }
    public SnapshotConflict getConflict() { return null; }
  }

  public static class SnapshotConflict {
    public Snapshot getSnapshot() { return null; }
    public Snapshot getConflictingSnapshot() { return null; }
    public String getConflictId() { return null; }
  }
}
