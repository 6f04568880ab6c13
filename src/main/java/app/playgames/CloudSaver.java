/*
 * Writes a byte array to a named Play Games saved-game snapshot for the signed-in Google account.
 * The constructor captures the bytes, the snapshot name and the shared sign-in helper. save opens
 * the snapshot, creating it if absent, and hands the open result to
 * GameHelperHandler.resolveSnapshotConflict. Once that yields a snapshot, save passes it to
 * writeSnapshot, which commits the bytes when signed in and the snapshot has contents, and
 * otherwise discards any non-null snapshot. Every step runs through Task listeners, so save
 * returns before anything is written.
 */
package app.playgames;

import android.app.Activity;

import androidx.annotation.NonNull;

import app.base.DebugLog;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class CloudSaver {
    private final String TAG = "SaveCloud";
    private String fileName;
    private byte[] data;
    private final int maxRetries = 10;
    GoogleSignInHelper signInHelper;

    /**
     * The helper is fetched once here; if GameHelperHandler has none yet, signInHelper stays null
     * and isSignedIn returns false unless the field is set later.
     */
    public CloudSaver(byte[] data, String file_name) {
        DebugLog.debug(TAG, "SaveCloud() file_name = " + file_name);
        signInHelper = GameHelperHandler.getInstance().getGameHelper();
        this.data = data;
        this.fileName = file_name;
    }
    public boolean isSignedIn() {
        if (signInHelper != null) {
            return signInHelper.isSignedIn();
        } else {
            return false;
        }
    }
    /**
     * This snapshots client and the ones in writeSnapshot are each bound to
     * GoogleSignIn.getLastSignedInAccount at the moment they are built.
     */
    public void save(Activity activity) {
        DebugLog.debug(TAG, "save() 1 : " + fileName);
        SnapshotsClient snapshotsClient = Games.getSnapshotsClient(activity, GoogleSignIn.getLastSignedInAccount(activity));
        // createIfNotFound is true, so the first save under a given fileName creates that
        // snapshot.
        snapshotsClient.open(fileName, true, 3)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // The failure listener only logs; the continuation below still runs after
                        // a failed open.
                        DebugLog.error("LOG_TAG", "Error while opening Snapshot. : " + e);
                    }
                })
                .continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, Void>() {
                    @Override
                    public Void then(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception {
                        DebugLog.debug(TAG, "save() 2 : " + fileName);
                        // After a failed open this throws the task's exception, which fails the
                        // continuation before any conflict handling or write.
                        SnapshotsClient.DataOrConflict<Snapshot> result = task.getResult();
                        // With a conflict, resolve_task completes later; the write waits for it.
                        Task<Snapshot> resolve_task = GameHelperHandler.resolveSnapshotConflict(result, 0, activity);
                        DebugLog.debug(TAG, "save() 3 : " + fileName);

                        // Only a successful resolution leads to a write, and it writes the field
                        // data given to the constructor.
                        resolve_task.addOnSuccessListener(new OnSuccessListener<Snapshot>() {
                            @Override
                            public void onSuccess(Snapshot snapshot) {
                                writeSnapshot(snapshot, data, activity);
                            }
                        });
                        DebugLog.debug(TAG, "save() 4 : " + fileName);
                        // Returns right away because the write happens later in the success
                        // listener, so the "save() 5" log can appear before writeSnapshot runs.
                        return null;
                    }
                })
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        DebugLog.debug(TAG, "save() 5 : " + fileName);
                    }
                });
    }
    /**
     * Takes the bytes as a parameter rather than reading the field, so it can also be called
     * directly with other data.
     */
    public void writeSnapshot(final Snapshot snapshot, byte[] data, Activity activity) {
        final String TAG = "SaveCloud";
        DebugLog.debug(TAG, "writeSnapshot() 1");
        // If no account is signed in, nothing is written; the snapshot is discarded.
        if (isSignedIn()) {
            DebugLog.debug(TAG, "writeSnapshot() 2");
            // writeBytes needs contents, so a snapshot without contents is discarded below instead
            // of committed.
            if (snapshot != null && snapshot.getSnapshotContents() != null) {
                DebugLog.debug(TAG, "writeSnapshot() 3");
                snapshot.getSnapshotContents().writeBytes(data);
                // The played time keeps the duration already stored in the snapshot metadata.
                long playedTime = snapshot.getMetadata().getPlayedTime();
                // The builder copies the existing metadata and sets the played time it already
                // had, so the commit changes only the contents.
                SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                        .fromMetadata(snapshot.getMetadata())
                        .setPlayedTimeMillis(playedTime)
                        .build();
                // The catch sees only exceptions thrown while starting the commit; an asynchronous
                // commit failure ends in the complete listener, which logs the same line either
                // way.
                try {
                    Games.getSnapshotsClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
                            .commitAndClose(snapshot, metadataChange)
                            .addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
                                @Override
                                public void onComplete(Task<SnapshotMetadata> task) {
                                    DebugLog.debug(TAG, "writeSnapshot() Complete");
                                }
                            });
                } catch (Exception ex) {
                    DebugLog.debug(TAG, "commitAndClose Exception : " + ex);
                }
                DebugLog.debug(TAG, "writeSnapshot() 99");
            } else {
                // A null snapshot has nothing to close, so this branch only logs.
                if (snapshot == null) {
                    DebugLog.debug(TAG, "commitAndClose() : snapshot == null");
                } else if (snapshot.getSnapshotContents() == null) {
                    DebugLog.debug(TAG, "commitAndClose() : snapshot.getSnapshotContents() == null");
                    Games.getSnapshotsClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
                            .discardAndClose(snapshot);
                }
            }
        } else if (snapshot != null) {
            Games.getSnapshotsClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
                    .discardAndClose(snapshot);
        }
        DebugLog.debug(TAG, "commitAndClose() : -2");
    }
}
