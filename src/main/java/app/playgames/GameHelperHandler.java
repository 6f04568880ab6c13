/*
 * Wraps Google Play Games sign-in, achievements, three leaderboards and two cloud snapshot slots
 * behind one process-wide instance, made by createInstance and dropped by destroy. Leaderboard
 * loads fetch player-centered scores asynchronously and copy them into RankInfo arrays or
 * best-score records. They report back through a listener held in a field, so a newer call or a
 * setter redirects a result that is still pending. Ranking loads also pass the numbers of the
 * variant matching their requested span and collection to the reward methods, which update
 * PlayerData, run the week checks and save. Snapshot loading reads slot 0 and then slot 1 and
 * picks the slot to keep; saveSnapshot uploads nothing until that load has finished, then writes
 * to the other slot. PvP and survival score submission is refused inside the time window that
 * isInTimeWindow computes from PlayTimer.
 */
package app.playgames;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import app.base.DateUtil;
import app.base.DebugLog;
import app.base.PlayTimer;
import app.image.Strings;
import app.save.PlayerData;
import app.save.SaveData;
import app.savedata.SaveDataManager;
import ranking.RankInfo;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Implements SignInCallback so that GoogleSignInHelper can report sign-in results to it;
 * onSignedIn and onSignInFailed2 pass those results on to signInListener.
 */
public class GameHelperHandler implements GoogleSignInHelper.SignInCallback {
    /**
     * The single shared instance; it is null before createInstance runs and again after destroy.
     */
    private static GameHelperHandler instance;
    private final String logTag = "GameHelperHandler";
    /**
     * Created in the constructor and again by getGameHelper when null; most calls treat a null
     * helper as signed out.
     */
    private GoogleSignInHelper gameHelper;
    private Activity activity;
    /**
     * Read when the loadPvPRanking request completes rather than captured at call time, so
     * setPvPRankingListener or a second load changes who receives a pending result.
     */
    private BooleanCallback pvpRankingListener;
    private ProgressListener pvpLeaderboardListener;
    private TimedListener stageLeaderboardListener;
    private StageRankingListener stageRankingListener;
    private TimedResultListener survivalLeaderboardListener;
    private DataListener snapshotListener;
    private IntListener saveListener;
    /**
     * Slot chosen by loadSnapshots through selectSnapshotIndex; saveSnapshot flips it before each
     * upload.
     */
    private int snapshotIndex;
    /**
     * Hold the bytes of Snapshot_0 and Snapshot_1 between the two sequential reads in
     * loadSnapshots, and are set back to null once a listener has received them.
     */
    byte[] snapshotData0;
    byte[] snapshotData1;
    /**
     * Set true only after both slots have been read and handed to a listener; saveSnapshot uploads
     * nothing while it is false.
     */
    private boolean snapshotLoaded;
    /**
     * Set only through setPlayer; used by getPlayerId, by the placeholder name for an empty
     * ranking page and by the holder-id match in the single-score loads.
     */
    private Player player;
    /**
     * Rows from the last successful ranking load of each board; a load replaces them, and the
     * clear methods free them.
     */
    private RankInfo[] pvpRanking;
    private boolean pvpRankingDone;
    private RankInfo[] survivalRanking;
    private boolean survivalRankingDone;
    private RankInfo[] stageRanking;
    private boolean stageRankingDone;
    /**
     * The player's own entry for each board, created on first use and then updated in place by
     * both the ranking loads and the single-score loads.
     */
    private RankInfo pvpBest;
    private RankInfo stageBest;
    private RankInfo survivalBest;
    private VoidListener survivalRankingListener;
    private RankCache rankCache;
    private GoogleSignInHelper.SignInCallback signInListener;
    
    /**
     * gameHelper is still null at this point, so the helper is always created here with the given
     * activity.
     */
    private GameHelperHandler(Activity activity) {
        this.activity = activity;
        if (gameHelper == null) {
            getGameHelper();
        }
    }

    /**
     * Only the first call's activity is used; later calls return the existing instance and ignore
     * their argument until destroy clears it.
     */
    public static GameHelperHandler createInstance(Activity activity) {
        if (instance == null) {
            instance = new GameHelperHandler(activity);
        }
        return instance;
    }

    /**
     * Returns null, after logging, when createInstance has not run yet or destroy has been called.
     */
    public static GameHelperHandler getInstance() {
        if (instance == null) {
            DebugLog.debug("GameHelperHandler", "getInstance(Activity activity)를 설정해야 합니다.");
        }
        return instance;
    }
    
    /**
     * Reports true unconditionally; sign-in state is checked separately through isSignedIn.
     */
    public boolean isAvailable() {
        return true;
    }

    /**
     * Week index of the PlayTimer total after the same DateUtil.shiftedBack17Hours shift that
     * isInTimeWindow applies, so both read the same shifted clock.
     */
    public static int getCurrentWeek() {
        return DateUtil.weekAt(DateUtil.shiftedBack17Hours(PlayTimer.getTotal()));
    }

    // True from 22:00 on the last day until 01:59 on the first day; scores are not sent then.
    public static boolean isInTimeWindow(long time) {
        long date = DateUtil.shiftedBack17Hours(time);
        int dat = DateUtil.dayOfWeekAt(date);
        int hou = DateUtil.hourAt(date);
        DebugLog.debug("GameHelperHandler", "date = " + dat + ", hour = " + hou + ", minute = " + DateUtil.minuteAt(date));
        // Covers hours 22 and 23 of dayEnd and hours 0 and 1 of dayStart in the shifted time. For
        // example, a shifted hour of 23 on dayEnd gives true, while hour 2 on dayStart gives
        // false.
        return ((dat == DateUtil.dayEnd && hou >= 22) || (dat == DateUtil.dayStart && hou <= 1));
    }

    /**
     * Returns a task for a usable snapshot. A result with no conflict completes at once; a
     * conflict is resolved, and the result of that resolution is fed back into this method with
     * attempt raised by one.
     */
    public static Task<Snapshot> resolveSnapshotConflict(
            final SnapshotsClient.DataOrConflict<Snapshot> snapshotOpenResult, final int attempt, final Activity activity)
    {
        DebugLog.debug("GameHelperHandler", "processSnapshotOpenResult : " + attempt + " - 1");
        if (!snapshotOpenResult.isConflict()) {
            DebugLog.debug("GameHelperHandler", "processSnapshotOpenResult : " + attempt + " - 2");
            TaskCompletionSource<Snapshot> source = new TaskCompletionSource<>();
            source.setResult(snapshotOpenResult.getData());
            return source.getTask();
        }
        DebugLog.debug("GameHelperHandler", "processSnapshotOpenResult : " + attempt + " - 3");
        SnapshotsClient.SnapshotConflict conflict = snapshotOpenResult.getConflict();
        Snapshot snapshot = conflict.getSnapshot();
        Snapshot conflictSnapshot = conflict.getConflictingSnapshot();
        // The most recently modified snapshot wins.
        Snapshot resolvedSnapshot = (snapshot.getMetadata().getLastModifiedTimestamp() < conflictSnapshot.getMetadata().getLastModifiedTimestamp()) ? conflictSnapshot : snapshot;
        // On equal timestamps the strict comparison keeps conflict.getSnapshot(); the chosen
        // snapshot is sent back under the conflict id.
        return Games.getSnapshotsClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
                .resolveConflict(conflict.getConflictId(), resolvedSnapshot)
                .continueWithTask(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, Task<Snapshot>>() {
                    @Override
                    public Task<Snapshot> then(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception {
                        // This check runs before the new result is inspected, so the call made at
                        // attempt 10 fails even if its resolution left no conflict. Attempts 0
                        // through 10 allow at most eleven resolveConflict calls before the task
                        // fails.
                        if (attempt >= 10) {
                            DebugLog.debug("GameHelperHandler", "processSnapshotOpenResult : " + attempt + " - 5");
                            throw new Exception("Could not resolve snapshot conflicts");
                        }
                        DebugLog.debug("GameHelperHandler", "processSnapshotOpenResult : " + attempt + " - 4");
                        // getResult throws if resolveConflict itself failed, and that exception
                        // fails the returned task.
                        return resolveSnapshotConflict(task.getResult(), attempt + 1, activity);
                    }
                });
    }

    /**
     * Drops the activity, helper, rank cache, every listener field except saveListener, the
     * ranking arrays and the three best records; within the class it is called only from destroy.
     */
    private void releaseResources() {
        activity = null;
        gameHelper = null;
        signInListener = null;
        rankCache = null;
        snapshotListener = null;
        survivalLeaderboardListener = null;
        pvpLeaderboardListener = null;
        survivalRankingListener = null;
        pvpRankingListener = null;
        stageLeaderboardListener = null;
        stageRankingListener = null;
        // resetRankings also sets all three done flags back to false.
        resetRankings();
        if (stageBest != null) {
            // clear() runs on each best record before the reference is dropped, in the same way
            // the clear methods treat ranking rows.
            stageBest.clear();
            stageBest = null;
        }
        if (survivalBest != null) {
            survivalBest.clear();
            survivalBest = null;
        }
        if (pvpBest != null) {
            pvpBest.clear();
            pvpBest = null;
        }
    }

    /**
     * Advances the PvP state for a new week. getCraftCount holds a stored week, and -1 skips the
     * update; getGuildPoints holds a state; getTowerFloor holds the week whose advances
     * getBossKills counts.
     */
    public void checkPvPWeek() {
        PlayerData data = PlayerData.getInstance();
        int week = GameHelperHandler.getCurrentWeek();
        DebugLog.debug("GameHelperHandler", "PvP week = " + week + ", " + data.getCraftCount() + ", state = " + data.getGuildPoints());
        // Example: stored week 5, current week 6, state 1, towerFloor 5 and bossKills 2. The kills
        // reset to 0 because towerFloor differs, then become 1, towerFloor becomes 6 and the state
        // becomes 2.
        if (data.getCraftCount() != -1) {
            if (week != data.getCraftCount()) {
                if (data.getGuildPoints() == 1) {
                    if (data.getTowerFloor() != week) {
                        data.setBossKills(0);
                    }
                    DebugLog.debug("GameHelperHandler", "PvP week = " + week + ", " + data.getTowerFloor() + ", " + data.getBossKills());
                    // At most two advances are counted per towerFloor week: with bossKills already
                    // 2 and towerFloor equal to the current week, the state stays 1.
                    if (data.getBossKills() < 2) {
                        data.addBossKill(1);
                        data.setTowerFloor(week);
                        data.setGuildPoints(2);
                    }
                }
            }
        }
        // This runs even when the week check was skipped, so any state of 2 sets extraLifeActive;
        // this method never sets it back to false.
        if (data.getGuildPoints() == 2) {
            data.setExtraLifeActive(true);
        }
        DebugLog.debug("GameHelperHandler", "PvP getPvPState = " + data.getGuildPoints() + ", getPvPReward() = " + data.isExtraLifeActive());
    }

    /**
     * Records the latest PvP total, rank and score while keeping the previous triple, then runs
     * checkPvPWeek and saves; the save happens even when rank is 0.
     */
    public void setPvPRewardData(long total_count, long rank, long score) {
        DebugLog.debug("GameHelperHandler", "=============================");
        DebugLog.debug("GameHelperHandler", "setPvPRewardData() total_count = " + total_count + ", rank = " + rank + ", score = " + score);
        // Negative inputs are clamped to 0 first, so a rank of -1 counts as no rank and leaves the
        // stored values alone.
        if (total_count < 0) total_count = 0;
        if (rank < 0) rank = 0;
        if (score < 0) score = 0;
        SaveData data = PlayerData.getInstance();
        if (rank > 0) {
            // The three older fields are copied before the newer ones are overwritten; reversing
            // the order would lose the previous result. Example: stored (100, 7, 500) and input
            // (120, 3, 900) leave the previous triple as (100, 7, 500) and the latest as (120, 3,
            // 900).
            data.setLastMineTime(data.getLastTrainTime());
            data.setLastSignTime(data.getLastGiftTime());
            data.setLastMailTime(data.getLastHelpTime());
            data.setLastTrainTime(total_count);
            data.setLastGiftTime(rank);
            data.setLastHelpTime(score);
        }
        checkPvPWeek();
        DebugLog.debug("GameHelperHandler", "setPvPRewardData()");
        SaveDataManager.getInstance().save(null);
    }

    /**
     * The static reference is cleared first, so a later createInstance builds a new handler; this
     * object's listeners and data are dropped afterwards.
     */
    public void destroy() {
        instance = null;
        releaseResources();
    }

    /**
     * Survival counterpart of checkPvPWeek. getBuyCount holds the stored week, and -1 skips the
     * update; getCombo holds the state; getArenaRuns holds the week whose advances getDungeonRuns
     * counts, capped at 2.
     */
    public void checkSurvivalWeek() {
        PlayerData data = PlayerData.getInstance();
        int week = GameHelperHandler.getCurrentWeek();
        DebugLog.debug("GameHelperHandler", "Survival week = " + week + ", " + data.getBuyCount() + ", state = " + data.getCombo());
        if (data.getBuyCount() != -1) {
            if (week != data.getBuyCount()) {
                if (data.getCombo() == 1) {
                    if (data.getArenaRuns() != week) {
                        data.setDungeonRuns(0);
                    }
                    DebugLog.debug("GameHelperHandler", "Survival week = " + week + ", " + data.getArenaRuns() + ", " + data.getDungeonRuns());
                    if (data.getDungeonRuns() < 2) {
                        data.addDungeonRun(1);
                        data.setArenaRuns(week);
                        data.setCombo(2);
                    }
                }
            }
        }
        // As in checkPvPWeek, a state of 2 sets trialActive whether or not this call changed the
        // state.
        if (data.getCombo() == 2) {
            data.setTrialActive(true);
        }
        DebugLog.debug("GameHelperHandler", "PvP getSurvivalState = " + data.getCombo() + ", getSurvivalReward() = " + data.isTrialActive());
    }

    /**
     * Creates the helper lazily with the current activity; after releaseResources the activity
     * field is null, so a helper created then receives null.
     */
    public GoogleSignInHelper getGameHelper() {
        if (gameHelper == null) {
            gameHelper = new GoogleSignInHelper(activity);
        }
        return gameHelper;
    }

    /**
     * Stores getPlayerId() as the last login id before forwarding. That id is null unless
     * setPlayer has already supplied a player, so a real id is saved only when setPlayer runs
     * before this callback.
     */
    @Override
    public void onSignedIn() {
        SaveDataManager.getInstance().saveLastLoginId(getPlayerId());
        if (signInListener != null) {
            signInListener.onSignedIn();
        }
    }

    /**
     * Only forwards the failure; no state is reset here.
     */
    @Override
    public void onSignInFailed2() {
        if (signInListener != null) {
            signInListener.onSignInFailed2();
        }
    }

    /**
     * Survival counterpart of setPvPRewardData. It clamps negatives to 0, and for a positive rank
     * it moves lastBattleTime, bestTime and clearTime into lastRewardTime, lastLoginTime and
     * lastLogoutTime before storing the new total, rank and score.
     */
    public void setSurvivalRewardData(long total_count, long rank, long score) {
        DebugLog.debug("GameHelperHandler", "=============================");
        DebugLog.debug("GameHelperHandler", "setSurvivalRewardData() total_count = " + total_count + ", rank = " + rank + ", score = " + score);
        if (total_count < 0) {
            total_count = 0;
        }
        if (rank < 0) {
            rank = 0;
        }
        if (score < 0) {
            score = 0;
        }
        SaveData data = PlayerData.getInstance();
        DebugLog.debug("GameHelperHandler", "data.getSurvivalState() = " + data.getCombo());
        if (rank > 0) {
            data.setLastRewardTime(data.getLastBattleTime());
            data.setLastLoginTime(data.getBestTime());
            data.setLastLogoutTime(data.getClearTime());
            data.setLastBattleTime(total_count);
            data.setBestTime(rank);
            data.setClearTime(score);
        }
        // checkSurvivalWeek and the save run on every call, including calls with rank 0.
        checkSurvivalWeek();
        DebugLog.debug("GameHelperHandler", "setSurvivalRewardData()");
        SaveDataManager.getInstance().save(null);
    }

    /**
     * Does nothing when signed out; otherwise it opens the achievements screen with request code
     * 3, whose result onActivityResult inspects.
     */
    public void showAchievements() {
        if (isSignedIn()) {
            Games.getAchievementsClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
                    .getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent res) {
                            activity.startActivityForResult(res, 3);
                        }
                    });
        }
    }

    // Picks which of the two snapshot slots holds the data to use.
    public int selectSnapshotIndex(byte[] byte1, byte[] byte2) {
        // Every branch below overwrites this starting value.
        int nSelection = 1;
        // Example: byte1 holding 40 bytes with byte2 null gives 0. When both arrays are null or
        // empty the final branch also gives 0.
        if (byte1 != null && byte1.length > 0 && (byte2 == null || byte2.length == 0)) {
            DebugLog.debug("GameHelperHandler", "readData(buff1)");
            nSelection = 0;
        } else if (byte2 != null && byte2.length > 0 && (byte1 == null || byte1.length == 0)) {
            DebugLog.debug("GameHelperHandler", "readData(buff2)");
            nSelection = 1;
        } else if (byte1 != null && byte1.length > 0 && byte2 != null && byte2.length > 0) {
            // Both slots hold data: comparePriority returning 1 picks slot 0, and any other value
            // picks slot 1.
            int priority = SaveDataManager.comparePriority(byte1, byte2);
            DebugLog.debug("GameHelperHandler", "loadSaveFile() priority = " + priority);
            nSelection = (priority != 1) ? 1 : 0;
        } else {
            nSelection = 0;
        }
        DebugLog.debug("GameHelperHandler", "loadSaveFile() last_snapshot_index = " + nSelection);
        return nSelection;
    }

    /**
     * Opens the screen for all leaderboards with request code 4, which onActivityResult handles
     * together with codes 3 and 5; no sign-in check comes before this call.
     */
    public void showLeaderboards() {
        Games.getLeaderboardsClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
                .getAllLeaderboardsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent res) {
                        activity.startActivityForResult(res, 4);
                    }
                });
    }

    /**
     * Defers sign-in by 10 ms on the main looper. If the helper is gone by then, nothing runs and
     * the listener is never stored or called.
     */
    public void signIn(final GoogleSignInHelper.SignInCallback listener) {
        DebugLog.debug("@LOG@", "signIn()");
        
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gameHelper != null) {
                    gameHelper.startSignIn();
                    // The listener is stored only after startSignIn returns, so a callback
                    // delivered during startSignIn goes to the listener stored before it.
                    setSignInListener(listener);
                }
            }
        }, 10L);
    }

    /**
     * Null when the helper is missing, the user is signed out or no player is set; the empty catch
     * turns the null dereference into a null result.
     */
    public String getPlayerId() {
        if (gameHelper != null) {
            if (isSignedIn()) {
                try {
                    return player.getPlayerId();
                } catch (Exception e) {}
            }
        }
        return null;
    }

    /**
     * Unlocks the achievement at once when signed in; a null id or a signed-out state does
     * nothing, and the outcome is only logged.
     */
    public void unlockAchievement(String id) {
        if (id != null) {
            if (isSignedIn()) {
                DebugLog.debug("TEST", "unlockImmediate() id = " + id);
                Games.getAchievementsClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
                        .unlockImmediate(id).addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                DebugLog.debug("TEST", "unlockAchievements() onSuccess = " + aVoid);
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                DebugLog.debug("TEST", "unlockAchievements() onFailure = " + e);
                            }
                        });
            }
        }
    }

    /**
     * Loads up to 10 player-centered PvP scores into pvpRanking, then updates pvpBest and the PvP
     * reward data. The listener receives true only after a successful load and false when signed
     * out or on failure.
     */
    public void loadPvPRanking(final BooleanCallback listener) {
        DebugLog.debug("GameHelperHandler", "###getPvPRanking()");
        pvpRankingListener = listener;
        if (gameHelper == null || !gameHelper.isSignedIn()) {
            if (pvpRankingListener != null) {
                pvpRankingListener.onResult(false);
            }
            return;
        }
        // The arguments after the id are span 1, collection 0, at most 10 results and a forced
        // reload; the variant loop below looks for the same span and collection.
        Games.getLeaderboardsClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
                .loadPlayerCenteredScores("YOUR_PVP_LEADERBOARD_ID", 1, 0, 10, true)
                .addOnSuccessListener(new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> res) {
                        DebugLog.debug("GameHelperHandler", "PvP status");
                        LeaderboardsClient.LeaderboardScores leaderboardScores = res.get();
                        // clearPvPRanking also resets pvpRankingDone, so the flag stays false
                        // until this callback finishes.
                        clearPvPRanking();
                        int count = leaderboardScores.getScores().getCount();
                        Player player = GameHelperHandler.this.player;
                        String player_name = null;
                        String rank_name = null;
                        // An empty page leaves one placeholder entry flagged true with rank and
                        // score 0. It is named after the player, or Strings.getString(9, 8) when no
                        // player is set. So after any success getPvPRankCount is at least 1.
                        if (count != 0) {
                            pvpRanking = new RankInfo[count];
                            long rnk_time = 0;
                            DebugLog.debug("GameHelperHandler", "=============================");
                            DebugLog.debug("GameHelperHandler", "PvP Ranking");
                            for (int i = 0; i < count; i++) {
                                // A state of 2 marks a row that has an icon URI; rows without one
                                // keep 0.
                                int state = 0;
                                Uri photo_uri = null;
                                rank_name = new String(leaderboardScores.getScores().get(i).getScoreHolderDisplayName());
                                rnk_time = leaderboardScores.getScores().get(i).getTimestampMillis();
                                if (leaderboardScores.getScores().get(i).getScoreHolderIconImageUri() != null) {
                                    photo_uri = leaderboardScores.getScores().get(i).getScoreHolderIconImageUri();
                                    state = 2;
                                }
                                DebugLog.debug("GameHelperHandler", "i = " + i + "rnk = " + leaderboardScores.getScores().get(i).getRank() +
                                        ", score = " + leaderboardScores.getScores().get(i).getRawScore() + ", rank_time = " + rnk_time);
                                // Rows from the leaderboard pass false as the first argument,
                                // unlike the placeholder row below.
                                pvpRanking[i] = new RankInfo(false, leaderboardScores.getScores().get(i).getRank(),
                                        leaderboardScores.getScores().get(i).getRawScore(), null, rank_name, state, null, photo_uri, rnk_time);
                            }
                        } else {
                            pvpRanking = new RankInfo[1];
                            if (player != null) {
                                player_name = new String(player.getDisplayName());
                            } else {
                                player_name = Strings.getString(9, 8);
                            }
                            pvpRanking[0] = new RankInfo(true, 0, 0, null, player_name, 0, null, null, 0);
                        }
                        // Only the first variant with span 1 and collection 0 is used; if none
                        // matches, pvpBest keeps its old values and no reward data is written.
                        ArrayList<LeaderboardVariant> variants = leaderboardScores.getLeaderboard().getVariants();
                        DebugLog.debug("GameHelperHandler", "PvP LeaderboardVariant");
                        for (LeaderboardVariant v : variants) {
                            if (v.getCollection() != 0 || v.getTimeSpan() != 1) continue;
                            DebugLog.debug("GameHelperHandler", "=============================");
                            DebugLog.debug("GameHelperHandler", v.hasPlayerInfo() + ", " + v.getCollection() + ", " + v.getTimeSpan()
                                    + ", " + v.getNumScores() + ", " + v.getPlayerRank() + ", " + v.getRawPlayerScore() + ", ");
                            if (pvpBest == null) {
                                pvpBest = new RankInfo();
                            }
                            long total_count = v.getNumScores();
                            long rank = v.getPlayerRank();
                            long score = v.getRawPlayerScore();
                            if (rank < 0) rank = 0;
                            if (score < 0) score = 0;
                            // setPvPRewardData ends with SaveDataManager.save, so a successful
                            // ranking load with a matching variant also triggers a save.
                            setPvPRewardData(total_count, rank, score);
                            if (pvpBest != null) {
                                pvpBest.setRank(rank);
                                pvpBest.setScore(score);
                            }
                            break;
                        }
                        leaderboardScores.release();
                        // The done flag is set before the listener runs, so the listener can
                        // already read the new rows through getPvPRankAt.
                        pvpRankingDone = true;
                        if (pvpRankingListener != null) {
                            pvpRankingListener.onResult(true);
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Nothing is cleared on this path, so a failure leaves the previous rows
                        // and done flag as they were.
                        if (pvpRankingListener != null) {
                            pvpRankingListener.onResult(false);
                        }
                    }
                });
    }

    /**
     * Returns null for a missing array or a position out of range; the null check has to come
     * first because getPvPRankCount dereferences the array.
     */
    public RankInfo getPvPRankAt(int position) {
        if (pvpRanking != null) {
            if (position >= 0 && position < getPvPRankCount()) {
                return pvpRanking[position];
            }
        }
        return null;
    }

    /**
     * Asks for one score centered on the player. The score is used only when its holder id matches
     * the setPlayer id, ignoring case; otherwise success is still reported, with score 0 and rank
     * 0. rank starts at -999 and is clamped to 0 only on the success branch, so the fail branch
     * stores -999 in pvpBest. An exception reports failure and releases the buffer; other code
     * after the throw point does not run.
     */
    public void loadPvPLeaderboard(ProgressListener listener) {
        DebugLog.debug("GameHelperHandler", "getPvPLeaderboard()1");
        pvpLeaderboardListener = listener;
        if (gameHelper == null || !gameHelper.isSignedIn()) {
            DebugLog.debug("GameHelperHandler", "getPvPLeaderboard fail3");
            if (pvpLeaderboardListener != null) {
                pvpLeaderboardListener.onProgress(false, null, 0, 0);
            }
            return;
        }
        // Asks for a single score, with the same span and collection as loadPvPRanking.
        Games.getLeaderboardsClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
                .loadPlayerCenteredScores("YOUR_PVP_LEADERBOARD_ID", 1, 0, 1, true)
                .addOnSuccessListener(new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> res) {
                        long rank = -999;
                        long score = 0;
                        long rnk_time = 0;
                        int state = 0;
                        Uri photo_uri = null;
                        DebugLog.debug("GameHelperHandler", "************");
                        DebugLog.debug("GameHelperHandler", "getPvpLeaderboard()2");
                        LeaderboardsClient.LeaderboardScores leaderboardScores = res.get();
                        Player player = GameHelperHandler.this.player;
                        String player_name;
                        if (player != null) {
                            player_name = player.getDisplayName();
                        } else {
                            player_name = null;
                        }
                        try {
                            if (leaderboardScores != null && leaderboardScores.getScores() != null && leaderboardScores.getScores().get(0) != null) {
                                if (player != null && (player.getPlayerId().compareToIgnoreCase(leaderboardScores.getScores().get(0).getScoreHolder().getPlayerId()) == 0)) {
                                    DebugLog.debug("GameHelperHandler", "user_id == plyaer_id");
                                    score = leaderboardScores.getScores().get(0).getRawScore();
                                    rank = leaderboardScores.getScores().get(0).getRank();
                                    rnk_time = leaderboardScores.getScores().get(0).getTimestampMillis();
                                    if (leaderboardScores.getScores().get(0).getScoreHolderIconImageUri() != null) {
                                        photo_uri = leaderboardScores.getScores().get(0).getScoreHolderIconImageUri();
                                        state = 2;
                                    }
                                } else {
                                    DebugLog.debug("GameHelperHandler", "user_id != plyaer_id");
                                }
                                if (rank < 0) rank = 0;
                                if (score < 0) score = 0;
                                DebugLog.debug("GameHelperHandler", "getPvpLeaderboard : rank = " + rank + ", score = " + score + ", rank_time = " + rnk_time);
                                // onProgress takes the score before the rank.
                                if (pvpLeaderboardListener != null) {
                                    pvpLeaderboardListener.onProgress(true, player_name, score, rank);
                                }
                            } else {
                                DebugLog.debug("GameHelperHandler", "getPvpLeaderboard fail");
                                if (pvpLeaderboardListener != null) {
                                    pvpLeaderboardListener.onProgress(false, player_name, 0, 0);
                                }
                            }
                            // The listener has already run by this point, so reading getPvPBest
                            // inside onProgress returns the previous record.
                            if (pvpBest == null) {
                                pvpBest = new RankInfo();
                            }
                            if (pvpBest != null) {
                                pvpBest.update(true, rank, score, null, player_name, state, null, photo_uri, rnk_time);
                            }
                            if (leaderboardScores != null) {
                                leaderboardScores.release();
                            }
                        } catch (Exception e) {
                            DebugLog.debug("GameHelperHandler", "getPvpLeaderboard Exception");
                            if (leaderboardScores != null) {
                                leaderboardScores.release();
                            }
                            if (pvpLeaderboardListener != null) {
                                pvpLeaderboardListener.onProgress(false, player_name, 0, 0);
                            }
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // A failed request reports the player's name but leaves pvpBest untouched.
                        DebugLog.debug("GameHelperHandler", "getPvpLeaderboard fail2");
                        Player player = GameHelperHandler.this.player;
                        String player_name = null;
                        if (player != null) {
                            player_name = player.getDisplayName();
                        }
                        if (pvpLeaderboardListener != null) {
                            pvpLeaderboardListener.onProgress(false, player_name, 0, 0);
                        }
                    }
                });
    }

    /**
     * Stage counterpart of loadPvPLeaderboard: it fetches one player-centered score and uses it
     * only when its holder id matches the player's, ignoring case. It reports through onTimed with
     * the flag, name, score and rank.
     */
    public void loadStageLeaderboard(TimedListener listener) {
        DebugLog.debug("GameHelperHandler", "getStageLeaderboard()1");
        stageLeaderboardListener = listener;
        if (gameHelper == null || !gameHelper.isSignedIn()) {
            DebugLog.debug("GameHelperHandler", "getStageLeaderboard fail3");
            if (stageLeaderboardListener != null) {
                stageLeaderboardListener.onTimed(false, null, 0, 0);
            }
            return;
        }
        Games.getLeaderboardsClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
                .loadPlayerCenteredScores("YOUR_STAGE_LEADERBOARD_ID", 1, 0, 1, true)
                .addOnSuccessListener(new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> res) {
                        // rank starts at -999. A holder mismatch clamps it to 0 before the
                        // listener call, but a missing score skips the clamp, so stageBest then
                        // receives -999.
                        long rank = -999;
                        long score = 0;
                        long rnk_time = 0;
                        int state = 0;
                        Uri photo_uri = null;
                        DebugLog.debug("GameHelperHandler", "************");
                        DebugLog.debug("GameHelperHandler", "getStageLeaderboard()2");
                        LeaderboardsClient.LeaderboardScores leaderboardScores = res.get();
                        Player player = GameHelperHandler.this.player;
                        String player_name;
                        if (player != null) {
                            player_name = player.getDisplayName();
                        } else {
                            player_name = null;
                        }
                        try {
                            if (leaderboardScores != null && leaderboardScores.getScores() != null && leaderboardScores.getScores().get(0) != null) {
                                if (player != null && (player.getPlayerId().compareToIgnoreCase(leaderboardScores.getScores().get(0).getScoreHolder().getPlayerId()) == 0)) {
                                    DebugLog.debug("GameHelperHandler", "user_id == plyaer_id");
                                    score = leaderboardScores.getScores().get(0).getRawScore();
                                    rank = leaderboardScores.getScores().get(0).getRank();
                                    rnk_time = leaderboardScores.getScores().get(0).getTimestampMillis();
                                    if (leaderboardScores.getScores().get(0).getScoreHolderIconImageUri() != null) {
                                        photo_uri = leaderboardScores.getScores().get(0).getScoreHolderIconImageUri();
                                        state = 2;
                                    }
                                }
                                if (rank < 0) rank = 0;
                                if (score < 0) score = 0;
                                DebugLog.debug("GameHelperHandler", "rank = " + rank + ", score = " + score);
                                if (stageLeaderboardListener != null) {
                                    stageLeaderboardListener.onTimed(true, player_name, score, rank);
                                }
                            } else {
                                DebugLog.debug("GameHelperHandler", "getStageLeaderboard fail");
                                if (stageLeaderboardListener != null) {
                                    stageLeaderboardListener.onTimed(false, player_name, 0, 0);
                                }
                            }
                            // As in the PvP version, the listener runs before stageBest is
                            // updated.
                            if (stageBest == null) {
                                stageBest = new RankInfo();
                            }
                            if (stageBest != null) {
                                stageBest.update(true, rank, score, null, player_name, state, null, photo_uri, rnk_time);
                            }
                            if (leaderboardScores != null) {
                                leaderboardScores.release();
                            }
                        } catch (Exception e) {
                            // An exception raised before the update leaves stageBest unchanged,
                            // but the buffer is still released and the listener is told of the
                            // failure.
                            DebugLog.debug("GameHelperHandler", "getStageLeaderboard Exception");
                            if (leaderboardScores != null) {
                                leaderboardScores.release();
                            }
                            if (stageLeaderboardListener != null) {
                                stageLeaderboardListener.onTimed(false, player_name, 0, 0);
                            }
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Player player = GameHelperHandler.this.player;
                        String player_name = null;
                        if (player != null) {
                            player_name = player.getDisplayName();
                        }
                        DebugLog.debug("GameHelperHandler", "getStageLeaderboard fail2");
                        if (stageLeaderboardListener != null) {
                            stageLeaderboardListener.onTimed(false, player_name, 0, 0);
                        }
                    }
                });
    }

    /**
     * The listener is not called when signed out, so a caller waiting on onLoaded gets no call
     * then. A failed load calls onLoaded with stageRankingDone left false. stageBest is updated
     * from the weekly public variant only on a
     * non-empty page, and no reward data is written.
     */
    public void loadStageRanking(final StageRankingListener listener) {
        DebugLog.debug("GameHelperHandler", "###getStageRanking()");
        stageRankingListener = listener;
        if (gameHelper == null || !gameHelper.isSignedIn()) {
            return;
        }
        Games.getLeaderboardsClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
                .loadPlayerCenteredScores("YOUR_STAGE_LEADERBOARD_ID", 1, 0, 10, true)
                .addOnSuccessListener(new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> res) {
                        LeaderboardsClient.LeaderboardScores leaderboardScores = res.get();
                        DebugLog.debug("GameHelperHandler", "###getStageRanking()");
                        // clearStageRanking resets stageRankingDone, which stays false until the
                        // end of this callback.
                        clearStageRanking();
                        int count = leaderboardScores.getScores().getCount();
                        DebugLog.debug("GameHelperHandler", "count = " + count);
                        Player player = GameHelperHandler.this.player;
                        String player_name = null;
                        String rank_name = null;
                        long rnk_time = 0;
                        if (count != 0) {
                            stageRanking = new RankInfo[count];
                            for (int i = 0; i < count; i++) {
                                int state = 0;
                                Uri photo_uri = null;
                                rank_name = new String(leaderboardScores.getScores().get(i).getScoreHolderDisplayName());
                                rnk_time = leaderboardScores.getScores().get(i).getTimestampMillis();
                                if (leaderboardScores.getScores().get(i).getScoreHolderIconImageUri() != null) {
                                    photo_uri = leaderboardScores.getScores().get(i).getScoreHolderIconImageUri();
                                    state = 2;
                                }
                                stageRanking[i] = new RankInfo(false, leaderboardScores.getScores().get(i).getRank(),
                                        leaderboardScores.getScores().get(i).getRawScore(), null, rank_name, state, null, photo_uri, rnk_time);
                                DebugLog.debug("GameHelperHandler", "i = " + i + ", name = " + rank_name + ", rank = " + leaderboardScores.getScores().get(i).getRank() +
                                        ", score = " + leaderboardScores.getScores().get(i).getRawScore() + ", rank_time = " + rnk_time);
                            }
                            // Unlike the PvP and survival loads, this variant scan runs only
                            // inside the branch for a non-empty page.
                            ArrayList<LeaderboardVariant> variants = leaderboardScores.getLeaderboard().getVariants();
                            DebugLog.debug("GameHelperHandler", "Stage LeaderboardVariant");
                            Iterator<LeaderboardVariant> it = variants.iterator();
                            while (it.hasNext()) {
                                LeaderboardVariant v = it.next();
                                DebugLog.debug("GameHelperHandler", v.getCollection() + ", " + v.getTimeSpan());
                                // The first variant with span 1 and collection 0 sets the rank and
                                // score of stageBest, with negatives clamped to 0; its name and
                                // icon stay as earlier updates left them.
                                if (v.getTimeSpan() == 1 && v.getCollection() == 0) {
                                    DebugLog.debug("GameHelperHandler", "=============================");
                                    DebugLog.debug("GameHelperHandler", v.hasPlayerInfo() + ", " + v.getCollection() + ", " + v.getTimeSpan()
                                            + ", " + v.getNumScores() + ", " + v.getPlayerRank() + ", " + v.getDisplayPlayerRank()
                                            + ", " + v.getRawPlayerScore() + ", " + v.getDisplayPlayerScore());
                                    if (stageBest == null) {
                                        stageBest = new RankInfo();
                                    }
                                    long rank = v.getPlayerRank();
                                    long score = v.getRawPlayerScore();
                                    if (rank < 0) rank = 0;
                                    if (score < 0) score = 0;
                                    if (stageBest != null) {
                                        stageBest.setRank(rank);
                                        stageBest.setScore(score);
                                    }
                                    break;
                                }
                            }
                        } else {
                            // Same single placeholder row as the PvP load builds for an empty
                            // page.
                            stageRanking = new RankInfo[1];
                            if (player != null) {
                                player_name = new String(player.getDisplayName());
                            } else {
                                player_name = Strings.getString(9, 8);
                            }
                            stageRanking[0] = new RankInfo(true, 0, 0, null, player_name, 0, null, null, 0);
                        }
                        leaderboardScores.release();
                        stageRankingDone = true;
                        if (stageRankingListener != null) {
                            stageRankingListener.onLoaded();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (stageRankingListener != null) {
                            stageRankingListener.onLoaded();
                        }
                    }
                });
    }

    /**
     * Returns null for a missing array or a position out of range, checking null before
     * getStageRankCount dereferences the array.
     */
    public RankInfo getStageRankAt(int position) {
        if (stageRanking != null) {
            if (position >= 0 && position < getStageRankCount()) {
                return stageRanking[position];
            }
        }
        return null;
    }

    /**
     * Survival counterpart of loadPvPLeaderboard, with the missing-score branch tested first. It
     * reports through onTimedResult with the flag, name, score and rank, and updates survivalBest
     * after the listener runs, storing -999 as the rank when no score came back.
     */
    public void loadSurvivalLeaderboard(TimedResultListener listener) {
        DebugLog.debug("GameHelperHandler", "getSurvivalLeaderboard()1");
        survivalLeaderboardListener = listener;
        if (gameHelper == null || !gameHelper.isSignedIn()) {
            DebugLog.debug("GameHelperHandler", "getSurvivalLeaderboard fail3");
            if (survivalLeaderboardListener != null) {
                survivalLeaderboardListener.onTimedResult(false, null, 0, 0);
            }
            return;
        }
        Games.getLeaderboardsClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
                .loadPlayerCenteredScores("YOUR_SURVIVAL_LEADERBOARD_ID", 1, 0, 1, true)
                .addOnSuccessListener(new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> res) {
                        long rank = -999;
                        long score = 0;
                        long rnk_time = 0;
                        int state = 0;
                        Uri photo_uri = null;
                        DebugLog.debug("GameHelperHandler", "************");
                        DebugLog.debug("GameHelperHandler", "getSurvivalLeaderboard()2");
                        LeaderboardsClient.LeaderboardScores leaderboardScores = res.get();
                        Player player = GameHelperHandler.this.player;
                        String player_name;
                        if (player != null) {
                            player_name = player.getDisplayName();
                        } else {
                            player_name = null;
                        }
                        try {
                            // A null buffer, null scores or a null first entry reports failure;
                            // any exception from get(0) is handled by the catch below.
                            if (leaderboardScores == null || leaderboardScores.getScores() == null || leaderboardScores.getScores().get(0) == null) {
                                DebugLog.debug("GameHelperHandler", "getSurvivalLeaderboard fail");
                                if (survivalLeaderboardListener != null) {
                                    survivalLeaderboardListener.onTimedResult(false, player_name, 0, 0);
                                }
                            } else {
                                if (player != null && (player.getPlayerId().compareToIgnoreCase(leaderboardScores.getScores().get(0).getScoreHolder().getPlayerId()) == 0)) {
                                    DebugLog.debug("GameHelperHandler", "user_id == plyaer_id");
                                    score = leaderboardScores.getScores().get(0).getRawScore();
                                    rank = leaderboardScores.getScores().get(0).getRank();
                                    rnk_time = leaderboardScores.getScores().get(0).getTimestampMillis();
                                    if (leaderboardScores.getScores().get(0).getScoreHolderIconImageUri() != null) {
                                        photo_uri = leaderboardScores.getScores().get(0).getScoreHolderIconImageUri();
                                        state = 2;
                                    }
                                } else {
                                    DebugLog.debug("GameHelperHandler", "user_id != plyaer_id");
                                }
                                if (rank < 0) rank = 0;
                                if (score < 0) score = 0;
                                DebugLog.debug("GameHelperHandler", "getSurvivalLeaderboard : rank = " + rank + ", score = " + score + ", rank_time = " + rnk_time);
                                if (survivalLeaderboardListener != null) {
                                    survivalLeaderboardListener.onTimedResult(true, player_name, score, rank);
                                }
                            }
                            if (survivalBest == null) {
                                survivalBest = new RankInfo();
                            }
                            if (survivalBest != null) {
                                survivalBest.update(true, rank, score, null, player_name, state, null, photo_uri, rnk_time);
                            }
                            if (leaderboardScores != null) {
                                leaderboardScores.release();
                            }
                        } catch (Exception e) {
                            DebugLog.debug("GameHelperHandler", "getSurvivalLeaderboard Exception");
                            if (leaderboardScores != null) {
                                leaderboardScores.release();
                            }
                            if (survivalLeaderboardListener != null) {
                                survivalLeaderboardListener.onTimedResult(false, player_name, 0, 0);
                            }
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Player player = GameHelperHandler.this.player;
                        String player_name = null;
                        if (player != null) {
                            player_name = player.getDisplayName();
                        }
                        DebugLog.debug("GameHelperHandler", "getSurvivalLeaderboard fail2");
                        if (survivalLeaderboardListener != null) {
                            survivalLeaderboardListener.onTimedResult(false, player_name, 0, 0);
                        }
                    }
                });
    }

    /**
     * Loads up to 10 player-centered survival scores, updates survivalBest and the survival reward
     * data, then calls onDone. onDone is also called when signed out or on failure, so callers can
     * tell success apart only through isSurvivalRankingDone.
     */
    public void loadSurvivalRanking(final VoidListener listener) {
        DebugLog.debug("GameHelperHandler", "###getSurvivalRanking()");
        survivalRankingListener = listener;
        if (gameHelper == null || !gameHelper.isSignedIn()) {
            if (survivalRankingListener != null) {
                survivalRankingListener.onDone();
            }
            return;
        }
        Games.getLeaderboardsClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
                .loadPlayerCenteredScores("YOUR_SURVIVAL_LEADERBOARD_ID", 1, 0, 10, true)
                .addOnSuccessListener(new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> res) {
                        DebugLog.debug("GameHelperHandler", "Survival status");
                        // Cleared before the buffer is read; this also resets survivalRankingDone
                        // until the end of the callback.
                        clearSurvivalRanking();
                        LeaderboardsClient.LeaderboardScores leaderboardScores = res.get();
                        int count = leaderboardScores.getScores().getCount();
                        DebugLog.debug("GameHelperHandler", "Survival count = " + count);
                        Player player = GameHelperHandler.this.player;
                        String player_name = null;
                        String rank_name = null;
                        long rnk_time = 0;
                        if (count != 0) {
                            survivalRanking = new RankInfo[count];
                            DebugLog.debug("GameHelperHandler", "=============================");
                            DebugLog.debug("GameHelperHandler", "Survival Ranking");
                            for (int i = 0; i < count; i++) {
                                int state = 0;
                                Uri photo_uri = null;
                                rank_name = new String(leaderboardScores.getScores().get(i).getScoreHolderDisplayName());
                                rnk_time = leaderboardScores.getScores().get(i).getTimestampMillis();
                                if (leaderboardScores.getScores().get(i).getScoreHolderIconImageUri() != null) {
                                    photo_uri = leaderboardScores.getScores().get(i).getScoreHolderIconImageUri();
                                    state = 2;
                                }
                                DebugLog.debug("GameHelperHandler", "i = " + i + ", rnk = " + leaderboardScores.getScores().get(i).getRank() +
                                        ", score = " + leaderboardScores.getScores().get(i).getRawScore() + ", rank_time = " + rnk_time);
                                survivalRanking[i] = new RankInfo(false, leaderboardScores.getScores().get(i).getRank(),
                                        leaderboardScores.getScores().get(i).getRawScore(), null, rank_name, state, null, photo_uri, rnk_time);
                            }
                        } else {
                            survivalRanking = new RankInfo[1];
                            if (player != null) {
                                player_name = new String(player.getDisplayName());
                            } else {
                                player_name = Strings.getString(9, 8);
                            }
                            survivalRanking[0] = new RankInfo(true, 0, 0, null, player_name, 0, null, null, 0);
                        }
                        ArrayList<LeaderboardVariant> variants = leaderboardScores.getLeaderboard().getVariants();
                        // The first variant with span 1 and collection 0 feeds
                        // setSurvivalRewardData, which saves; if no variant matches, the survival
                        // reward data stays unchanged.
                        for (LeaderboardVariant v : variants) {
                            DebugLog.debug("GameHelperHandler", "Survival LeaderboardVariant");
                            if (v.getCollection() != 0 || v.getTimeSpan() != 1) continue;
                            DebugLog.debug("GameHelperHandler", "=============================");
                            DebugLog.debug("GameHelperHandler", v.hasPlayerInfo() + ", " + v.getCollection() + ", " + v.getTimeSpan()
                                    + ", " + v.getNumScores() + ", " + v.getPlayerRank() + ", " + v.getRawPlayerScore() + ", ");
                            if (survivalBest == null) {
                                survivalBest = new RankInfo();
                            }
                            long total_count = v.getNumScores();
                            long rank = v.getPlayerRank();
                            long score = v.getRawPlayerScore();
                            if (rank < 0) rank = 0;
                            if (score < 0) score = 0;
                            setSurvivalRewardData(total_count, rank, score);
                            if (survivalBest != null) {
                                survivalBest.setRank(rank);
                                survivalBest.setScore(score);
                            }
                            break;
                        }
                        leaderboardScores.release();
                        survivalRankingDone = true;
                        if (survivalRankingListener != null) {
                            survivalRankingListener.onDone();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // On failure the old rows remain and the done flag keeps its previous
                        // value.
                        if (survivalRankingListener != null) {
                            survivalRankingListener.onDone();
                        }
                    }
                });
    }

    /**
     * Returns null for a missing array or a position out of range; the null check guards
     * getSurvivalRankCount.
     */
    public RankInfo getSurvivalRankAt(int position) {
        if (survivalRanking != null) {
            if (position >= 0 && position < getSurvivalRankCount()) {
                return survivalRanking[position];
            }
        }
        return null;
    }

    /**
     * Calls clear() on each row before dropping the array, which relies on the load that built the
     * array having filled every index; the done flag is reset either way.
     */
    public void clearPvPRanking() {
        if (pvpRanking != null) {
            for (int i = 0; i < pvpRanking.length; i++) {
                pvpRanking[i].clear();
                pvpRanking[i] = null;
            }
            pvpRanking = null;
        }
        pvpRankingDone = false;
    }

    /**
     * Clears all three ranking arrays and their done flags; the best records are kept.
     */
    public void resetRankings() {
        DebugLog.debug("GameHelperHandler", "initRanking()");
        clearStageRanking();
        clearSurvivalRanking();
        clearPvPRanking();
    }
    
    /**
     * Same pattern as clearPvPRanking, applied to the stage rows.
     */
    public void clearStageRanking() {
        if (stageRanking != null) {
            for (int i = 0; i < stageRanking.length; i++) {
                stageRanking[i].clear();
                stageRanking[i] = null;
            }
            stageRanking = null;
        }
        stageRankingDone = false;
    }

    /**
     * Same pattern as clearPvPRanking, applied to the survival rows.
     */
    public void clearSurvivalRanking() {
        if (survivalRanking != null) {
            for (int i = 0; i < survivalRanking.length; i++) {
                survivalRanking[i].clear();
                survivalRanking[i] = null;
            }
            survivalRanking = null;
        }
        survivalRankingDone = false;
    }

    /**
     * False once the helper has been released.
     */
    public boolean isSignedIn() {
        if (gameHelper != null) {
            return gameHelper.isSignedIn();
        }
        return false;
    }

    /**
     * Opens a snapshot by name without creating it, resolves any conflict, reads the contents and
     * closes the snapshot without committing. It returns null instead of a task when no client can
     * be made.
     */
    Task<byte[]> readSnapshot(final String snapshot_name) {
        SnapshotsClient client = null;
        try {
            client = Games.getSnapshotsClient(activity, GoogleSignIn.getLastSignedInAccount(activity));
        } catch (Exception e) {
            DebugLog.debug("GameHelperHandler", "loadSnapshot Exception");
            return null;
        }
        if (client == null) {
            return null;
        }
        // createIfNotFound is false, so a missing slot fails the open; task.getResult() below then
        // throws and the returned task fails.
        return client.open(snapshot_name, false, 3)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        DebugLog.error(logTag, "Error while opening Snapshot. : " + exception);
                    }
                }).continueWithTask(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, Task<byte[]>>() {
                    @Override
                    public Task<byte[]> then(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception {
                        Snapshot snapshot = task.getResult().getData();
                        // Without a conflict this task is already complete; with one, the read
                        // below runs once the resolution finishes.
                        Task<Snapshot> tr2 = resolveSnapshotConflict(task.getResult(), 0, activity);
                        return tr2.continueWith(new Continuation<Snapshot, byte[]>() {
                            @Override
                            public byte[] then(@NonNull Task<Snapshot> resolved) throws Exception {
                                try {
                                    Snapshot result_ss = resolved.getResult();
                                    byte[] data = result_ss.getSnapshotContents().readFully();
                                    // discardAndClose releases the snapshot without writing
                                    // anything back, since this path only reads.
                                    Games.getSnapshotsClient(activity, GoogleSignIn.getLastSignedInAccount(activity)).discardAndClose(result_ss);
                                    return data;
                                } catch (Exception e) {
                                    DebugLog.error(logTag, "Error while reading Snapshot. : " + e);
                                    // A read error produces a successful task carrying null, while
                                    // an open error produces a failed task; loadSnapshots turns
                                    // both into null.
                                    return null;
                                }
                            }
                        });
                    }
                }).addOnCompleteListener(new OnCompleteListener<byte[]>() {
                    @Override
                    public void onComplete(@NonNull Task<byte[]> task) {
                        DebugLog.debug(logTag, "loadSnapshot Complete : " + snapshot_name);
                        try {
                            // getResult throws on a failed task, and the empty catch keeps the
                            // logging from throwing.
                            byte[] data = task.getResult();
                            DebugLog.debug(logTag, "loadSnapshot Complete : " + data);
                            if (data != null) {
                                DebugLog.debug(logTag, "loadSnapshot Complete : " + data.length);
                            }
                        } catch (Exception e) {}
                    }
                });
    }

    /**
     * Reads Snapshot_0, and only after that read completes reads Snapshot_1. It then picks the
     * slot to keep with selectSnapshotIndex and hands both byte arrays to the listener through
     * onData.
     */
    public void loadSnapshots(DataListener listener) {
        snapshotListener = listener;
        if (isSignedIn()) {
            Task<byte[]> tr1 = null;
            DebugLog.debug("GameHelperHandler", "loadSnapshot 1");
            tr1 = readSnapshot(snapshotName(0));
            if (tr1 != null) {
                tr1.addOnCompleteListener(new OnCompleteListener<byte[]>() {
                    @Override
                    public void onComplete(Task<byte[]> tr1) {
                        Task<byte[]> tr2 = null;
                        DebugLog.debug("GameHelperHandler", "loadSnapshot 2");
                        if (tr1 != null) {
                            try {
                                // A failed read stores null for this slot, and the load goes on to
                                // slot 1.
                                snapshotData0 = tr1.getResult();
                            } catch (Exception e) {
                                snapshotData0 = null;
                            }
                        }
                        DebugLog.debug("GameHelperHandler", "loadSnapshot 3");
                        tr2 = readSnapshot(snapshotName(1));
                        if (tr2 != null) {
                            tr2.addOnCompleteListener(new OnCompleteListener<byte[]>() {
                                @Override
                                public void onComplete(Task<byte[]> tr2) {
                                    DebugLog.debug("GameHelperHandler", "loadSnapshot 4");
                                    if (tr2 != null) {
                                        try {
                                            snapshotData1 = tr2.getResult();
                                        } catch (Exception e) {
                                            snapshotData1 = null;
                                        }
                                    }
                                    DebugLog.debug("GameHelperHandler", "loadSnapshot 5");
                                    // Both results are available here. Example: slot 0 empty and
                                    // slot 1 holding data gives index 1, so the next saveSnapshot
                                    // writes slot 0.
                                    snapshotIndex = selectSnapshotIndex(snapshotData0, snapshotData1);
                                    DebugLog.debug("GameHelperHandler", "loadSnapshot 6");
                                    if (snapshotListener != null) {
                                        DebugLog.debug("GameHelperHandler", "loadSnapshot 7");
                                        // snapshotLoaded is set only when a listener exists, and
                                        // it is set even if both reads returned null; the byte
                                        // fields are cleared after onData returns.
                                        snapshotLoaded = true;
                                        snapshotListener.onData(snapshotData0, snapshotData1);
                                        snapshotData0 = null;
                                        snapshotData1 = null;
                                    }
                                    DebugLog.debug("GameHelperHandler", "loadSnapshot 8");
                                }
                            });
                        } else {
                            // When no client can be made for slot 1, the listener receives null
                            // for both slots even though slot 0 was read, and saves stay disabled.
                            snapshotLoaded = false;
                            DebugLog.debug("GameHelperHandler", "loadSnapshot() - loadSnapshot(getSnapshotName(1)) == null");
                            if (snapshotListener != null) {
                                snapshotListener.onData(null, null);
                            }
                        }
                    }
                });
            } else {
                snapshotLoaded = false;
                DebugLog.debug("GameHelperHandler", "loadSnapshot() - loadSnapshot(getSnapshotName(0)) == null");
                if (snapshotListener != null) {
                    snapshotListener.onData(null, null);
                }
            }
            // Logged before either read has finished, because the reads complete asynchronously.
            DebugLog.debug("GameHelperHandler", "loadSnapshot 99");
        } else {
            snapshotLoaded = false;
            DebugLog.debug("GameHelperHandler", "loadSnapshot() - mGameHelper.isSignedIn() = false");
            if (snapshotListener != null) {
                snapshotListener.onData(null, null);
            }
        }
    }

    /**
     * Shows a toast for request code 2 and signs out on response 10001 for request codes 3 to 5,
     * then passes every result on to the helper when it exists.
     */
    public void onActivityResult(int i, int response, Intent intent) {
        DebugLog.debug("GameHelperHandler", "0908 onActivityResult() : request = " + i + ", response = " + response);
            switch (i) {
                case 2:
                    // -1 is Activity.RESULT_OK.
                    if (response == -1) {
                        Toast.makeText(activity, "SUCCESSED TO SEND GIFT!", Toast.LENGTH_LONG).show();
                    } else if (response == 10007) {
                        Toast.makeText(activity, "FAILED TO SEND GIFT!", Toast.LENGTH_LONG).show();
                    }
                    break;
                case 3:
                case 4:
                case 5:
                    // For the achievements screen, the leaderboards screen and request code 5,
                    // this response signs out before the helper sees the result.
                    if (response == 10001) {
                        gameHelper.signOut();
                    }
            }
        if (gameHelper != null) {
            gameHelper.onActivityResult(i, response, intent);
        }
    }

    /**
     * Same flow as unlockAchievement, but reveals the achievement instead of unlocking it;
     * failures are only logged.
     */
    public void revealAchievement(final String id) {
        if (id != null) {
            if (isSignedIn()) {
                DebugLog.debug("TEST", "revealImmediate() id = " + id);
                Games.getAchievementsClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
                        .revealImmediate(id).addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                DebugLog.debug("TEST", "revealAchievements() onSuccess = " + aVoid);
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                DebugLog.debug("TEST", "revealAchievements() onFailure = " + e);
                            }
                        });
            }
        }
    }

    /**
     * Uploads the local save for the next slot. The listener receives 1 whether the upload is
     * skipped, started or impossible because the user is signed out, so the value reports no
     * outcome.
     */
    public void saveSnapshot(IntListener listener) {
        saveListener = listener;
        // Until loadSnapshots has delivered both slots, snapshotIndex has not been chosen from
        // cloud data, so nothing is uploaded.
        if (!snapshotLoaded) {
            Log.e("Snapshot", "saveSnapshot SKIP");
            if (saveListener != null) {
                saveListener.onInt(1);
            }
            return;
        }
        if (isSignedIn()) {
            // The listener is told before CloudSaver.save is called.
            if (saveListener != null) {
                saveListener.onInt(1);
            }
            // Saves alternate between the two snapshot slots.
            snapshotIndex = (snapshotIndex == 0) ? 1 : 0;
            SaveDataManager manager = SaveDataManager.getInstance();
            // Example: a loaded index of 0 becomes 1, so the local file Snapshot_1 is read and
            // uploaded under that name, and the next call writes Snapshot_0.
            String file_name = snapshotName(snapshotIndex);
            byte[] buff = manager.readSaveFile(file_name);
            CloudSaver cloud_saver = new CloudSaver(buff, file_name);
            cloud_saver.save(activity);
        } else {
            if (saveListener != null) {
                saveListener.onInt(1);
            }
        }
    }

    /**
     * Refuses, reporting false, inside isInTimeWindow or when signed out; otherwise it submits the
     * score and reports true on success and false on failure through onFlag.
     */
    public void submitPvPScore(long user_score, final FlagListener listener) {
        // Uses the same PlayTimer total that getCurrentWeek reads.
        if (GameHelperHandler.isInTimeWindow(PlayTimer.getTotal())) {
            if (listener != null) {
                listener.onFlag(false);
            }
            return;
        }
        if (gameHelper == null || !gameHelper.isSignedIn()) {
            if (listener != null) {
                listener.onFlag(false);
            }
            return;
        }
        Games.getLeaderboardsClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
                .submitScoreImmediate("YOUR_PVP_LEADERBOARD_ID", user_score)
                .addOnSuccessListener(new OnSuccessListener<ScoreSubmissionData>() {
                    @Override
                    public void onSuccess(ScoreSubmissionData res) {
                        boolean bResult = true;
                        if (listener != null) {
                            listener.onFlag(bResult);
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (listener != null) {
                            listener.onFlag(false);
                        }
                    }
                });
    }

    /**
     * Same flow as submitPvPScore but without the time-window check, reporting through onToggle.
     */
    public void submitStageScore(long user_score, final ToggleListener listener) {
        if (gameHelper == null || !gameHelper.isSignedIn()) {
            if (listener != null) {
                listener.onToggle(false);
            }
            return;
        }
        DebugLog.debug("GameHelperHandler", "###sendStageScore() AAAAA");
        Games.getLeaderboardsClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
                .submitScoreImmediate("YOUR_STAGE_LEADERBOARD_ID", user_score)
                .addOnSuccessListener(new OnSuccessListener<ScoreSubmissionData>() {
                    @Override
                    public void onSuccess(ScoreSubmissionData res) {
                        boolean bResult = true;
                        DebugLog.debug("GameHelperHandler", "###sendStageScore() : bResult = " + bResult);
                        if (listener != null) {
                            listener.onToggle(bResult);
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        boolean bResult = false;
                        DebugLog.debug("GameHelperHandler", "###sendStageScore() : bResult = " + bResult);
                        if (listener != null) {
                            listener.onToggle(bResult);
                        }
                    }
                });
    }

    /**
     * Refused inside the time window and when signed out, like the PvP submission; it reports
     * through onValue.
     */
    public void submitSurvivalScore(long user_score, final ValueListener listener) {
        DebugLog.debug("GameHelperHandler", "###sendSurvivalScore() : score = " + user_score);
        if (GameHelperHandler.isInTimeWindow(PlayTimer.getTotal())) {
            if (listener != null) {
                listener.onValue(false);
            }
            return;
        }
        DebugLog.debug("GameHelperHandler", "###sendSurvivalScore() 11");
        if (gameHelper == null || !gameHelper.isSignedIn()) {
            if (listener != null) {
                listener.onValue(false);
            }
            return;
        }
        DebugLog.debug("GameHelperHandler", "###sendSurvivalScore() 22");
        Games.getLeaderboardsClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
                .submitScoreImmediate("YOUR_SURVIVAL_LEADERBOARD_ID", user_score)
                .addOnSuccessListener(new OnSuccessListener<ScoreSubmissionData>() {
                    @Override
                    public void onSuccess(ScoreSubmissionData res) {
                        boolean bResult = true;
                        if (listener != null) {
                            listener.onValue(bResult);
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (listener != null) {
                            listener.onValue(false);
                        }
                    }
                });
    }

    /**
     * Overrides a flag the loaders also manage: the clear methods set it false, and a successful
     * ranking load sets it true.
     */
    public void setPvPRankingDone(boolean done) {
        this.pvpRankingDone = done;
    }

    public void setStageRankingDone(boolean done) {
        this.stageRankingDone = done;
    }

    public void setSurvivalRankingDone(boolean done) {
        this.survivalRankingDone = done;
    }

    /**
     * Dereferences pvpRanking directly, so call it only while the array is set. After a successful
     * load the count is at least 1; before any load, or after clearPvPRanking, the field is null.
     */
    public int getPvPRankCount() {
        return pvpRanking.length;
    }

    public boolean isPvPRankingDone() {
        return pvpRankingDone;
    }

    /**
     * Null until a load creates the record; it is then updated in place, so a caller holding the
     * record sees later changes.
     */
    public RankInfo getPvPBest() {
        return pvpBest;
    }

    /**
     * Gives Snapshot_0 and Snapshot_1, which serve as cloud snapshot names and, in saveSnapshot,
     * as local save file names.
     */
    public String snapshotName(int index) {
        return "Snapshot_" + index;
    }

    /**
     * Same precondition as getPvPRankCount, for stageRanking.
     */
    public int getStageRankCount() {
        return stageRanking.length;
    }

    public boolean isStageRankingDone() {
        return stageRankingDone;
    }

    public RankInfo getStageBest() {
        return stageBest;
    }
        
    /**
     * Replaces the listener that a pending loadPvPRanking will call.
     */
    public void setPvPRankingListener(BooleanCallback listener) {
        pvpRankingListener = listener;
    }
    
    /**
     * Same precondition as getPvPRankCount, for survivalRanking.
     */
    public int getSurvivalRankCount() {
        return survivalRanking.length;
    }

    public boolean isSurvivalRankingDone() {
        return survivalRankingDone;
    }

    /**
     * Starts a silent sign-in through the helper, creating the helper first if the field is null.
     */
    public void disconnect() {
        getGameHelper().signInSilently();
    }

    /**
     * The player drives getPlayerId, the placeholder name on an empty page and the holder-id match
     * in the single-score loads; with null, those give null or Strings.getString(9, 8).
     */
    public void setPlayer(Player player) {
        this.player = player;
    }

    /**
     * Receives the onSignedIn and onSignInFailed2 calls forwarded here; signIn also sets it.
     */
    public void setSignInListener(GoogleSignInHelper.SignInCallback listener) {
        signInListener = listener;
    }

    /**
     * Replaces the listener that a pending loadPvPLeaderboard will call.
     */
    public void setPvPLeaderboardListener(ProgressListener listener) {
        pvpLeaderboardListener = listener;
    }

    public RankInfo getSurvivalBest() {
        return survivalBest;
    }

    /**
     * Replaces the listener that a pending loadSurvivalRanking will call.
     */
    public void setSurvivalRankingListener(VoidListener listener) {
        this.survivalRankingListener = listener;
    }

    /**
     * Replaces the listener that a pending loadSurvivalLeaderboard will call.
     */
    public void setSurvivalLeaderboardListener(TimedResultListener listener) {
        survivalLeaderboardListener = listener;
    }
}
