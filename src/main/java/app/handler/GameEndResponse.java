/*
 * Applies the result of a finished play to the saved player data, then persists it. buildRequest
 * writes the play statistics in a fixed order, and process reads them back field by field, so the
 * two must change together. When the flag read as use_mypotion is set, only the item storage timer
 * is updated. Otherwise a stage play (type 1) updates stage progress, rewards, tracking and
 * missions, and a survival play (type 2) records the time and tracks boss damage. A ranking
 * submission defers the save to onToggle or onValue, and onSaveResult reports the outcome to the
 * listener.
 */
package app.handler;

import app.base.DebugLog;
import app.base.PlayTimer;
import app.event.GameEvent;
import app.gameplay.AchievementChecker;
import app.playgames.GameHelperHandler;
import app.playgames.ToggleListener;
import app.playgames.ValueListener;
import app.progress.ProgressStore;
import app.progress.StageProgress;
import app.progress.StageTable;
import app.save.PlayerData;
import app.save.ScoreTable;
import app.savedata.SaveDataManager;
import app.savedata.SaveResultListener;
import game.stats.StageStats;
import app.stats.MissionHandler;
import app.timer.CountdownTimer;
import app.tracking.StageTracker;

public class GameEndResponse extends GameEvent
    implements SaveResultListener, ToggleListener, ValueListener
{

    /**
     * Holds the truncated play time of a survival play; it is assigned just before that score is
     * submitted.
     */
    private long survivalScore;
    
    // STAGE_RANKING
    @Override
    public void onToggle(boolean ok) {
        // The ok argument is never consulted, so the stage-ranking flag is cleared and the save
        // runs whether or not the submission succeeded.
        GameHelperHandler.getInstance().setStageRankingDone(false);
        SaveDataManager.getInstance().save(this);
    }

    // SURVIVAL_RANKING
    @Override
    public void onValue(boolean ok) {
        DebugLog.debug("GameHelperHandler",
            "onSurvivalScoreResult() : " + ok
        );
        GameHelperHandler.getInstance().setSurvivalRankingDone(false);
        
        if(ok)
        {
            PlayerData playerData = PlayerData.getInstance();            
            // Only a successful survival submission changes player data: combo is forced to 1
            // unless it already equals 2, and the buy count becomes the current week.
            if (playerData.getCombo() != 2) playerData.setCombo(1);
            playerData.setBuyCount(GameHelperHandler.getCurrentWeek());
        }  
        SaveDataManager.getInstance().save(this);
    }

    @Override
    public void process()
    {
        boolean clear = this.buffer.readBoolean();
        int play_type = this.buffer.readInt();
        int hero_id = this.buffer.readInt();
        int stage_level = this.buffer.readInt();
        int level = this.buffer.readInt();

        float distance = this.buffer.readFloat();
        float play_time = this.buffer.readFloat();
        // The cast truncates toward zero, so a play time of 93.7 becomes 93. This whole value is
        // what survival recording and score submission use.
        long logNow = (long)play_time;

        // Reads follow buildRequest's write order, so combo holds st.kills and combo_kill holds
        // st.deaths.
        int combo =this.buffer.readInt();
        int combo_kill = this.buffer.readInt();

        float ratio = this.buffer.readFloat();
        boolean use_mypotion = this.buffer.readBoolean();

        // pvpCh carries st.combo, and the next two floats carry the boss HP and boss max HP
        // written by buildRequest.
        int pvpCh = this.buffer.readInt();

        float hpRemain = this.buffer.readFloat();
        float hpTotal = this.buffer.readFloat();
        boolean isNoDeath = this.buffer.readBoolean();

        PlayerData playerData = PlayerData.getInstance();

        ProgressStore progress = playerData.getWorldState();

        MissionHandler history = playerData.getHistory();

        // These branches exclude each other: with this flag set, the stage and survival updates
        // are skipped, but the play-type counters further down still run.
        if (use_mypotion)
        {
            CountdownTimer timer = playerData.getItemStorage();
            // A positive pvpCh resets the timer and advances mission 21; otherwise the timer
            // restarts at the current total play time. In both cases remaining and speed are then
            // overwritten with the two HP floats.
            if (pvpCh > 0)
            {
                timer.reset();
                if (history != null)
                {
                    history.addProgress(21, 1, true);
                }
            }
            else
            {
                timer.start(PlayTimer.getTotal());
            }
            timer.setRemaining(hpRemain);
            timer.setSpeed(hpTotal);
        }
        else if (play_type == 1)
        {
            StageProgress stageProgress = progress.getStageProgress(stage_level, level);
            // count is read before addClear, so it is the number of earlier clears. Zero marks a
            // first clear, which gates the first-clear tracking, the item reward and mission 29.
            int count = stageProgress.getClearCount();
            StageTracker.trackStageStart(stage_level, level, playerData.getLevel());
            StageTracker.trackStageResult(stage_level, level, clear, combo);
            StageTracker.trackStageEnd(stage_level, level, clear);
            if (clear)
            {
                StageTracker.trackStageItem(stage_level, level, count);
                if (count == 0)
                {
                    StageTracker.trackStageClear(stage_level, level);
                }
                stageProgress.addClear(1);
            }
            progress.setBusy(false);
            if (clear)
            {
                // Read before setRank, so mission 7 advances only when this play's rank is 5 and
                // the stored best before it was not 5.
                int empact = stageProgress.getBestStars();

                stageProgress.setRank(combo);
                // The stage reward goes only to a first clear where the flag read as isNoDeath is
                // false.
                if (count == 0 && !isNoDeath)
                {
                    int bonus = StageTable.getRewardType(hero_id, stage_level, level);
                    int reward = StageTable.getRewardCount(hero_id, stage_level, level);
                    DebugLog.debug("PageHandler", "GameEndPacket reward_type = " + bonus + ", reward_count = " + reward);

                    playerData.applyItem(bonus, reward);
                }

                progress.markCleared(stage_level, level);
                stageProgress.markComplete();
                if (combo == 5 
                        && empact != 5)
                {
                    playerData.getHistory().addProgress(7, 1, true);
                }
            }
            else
            {
                stageProgress.markFailed();
            }

            history.addProgress(1, 1, true);
            history.addProgress(8, 1, true);
            if (count == 0)
            {
                history.addProgress(29, 1, true);
            }

            // A positive distance replaces the stored value outright, even when it is lower. The
            // shield flag is set only when the score level for the new value is above the level
            // for the old one.
            if(distance > 0.0f)
            {
                int beforeLevel = ScoreTable.getLevelForScore(playerData.getStartTime());
                playerData.setStartTime((long)distance);
                if(ScoreTable.getLevelForScore(playerData.getStartTime()) > beforeLevel)
                {
                    playerData.setShieldActive(true);
                }
            }
        }
        else if (play_type == 2)
        {
            playerData.getSettings().recordSurvival(logNow);
            playerData.getSettings().recordBest(logNow);
            StageTracker.trackBossDamage(combo_kill, ratio);
            StageTracker.trackBossKill(ratio);
            history.addProgress(2, 1, true);
        }

        // Play type 4 zeroes the queue items; every other type adds one.
        if (play_type == 4)
        {
            playerData.setQueueItems(0);
        }
        else
        {
            playerData.addQueueItem(1);
        }

        // These counters are keyed by play type and run for every play, whichever branch above was
        // taken.
        playerData.incrementCount(play_type);
        playerData.incrementTally(play_type);

        playerData.adjustLastPvpTime(1);
        // Mission completion is checked after all the progress updates above, so this play's
        // progress counts toward it.
        AchievementChecker achievementChecker = new AchievementChecker();
        achievementChecker.completeReadyMissions();
        achievementChecker.release();

        playerData.setRevivePending(true);

        boolean resultGameId = false;
DebugLog.debug("@@@", "###1111");
        this.response.reset();
        DebugLog.debug("GameHelperHandler", "###GameEndPacket");
        GameHelperHandler helper = GameHelperHandler.getInstance();
        
        if (play_type == 2) // 무한 모드의 경우
        {
            DebugLog.debug("GameHelperHandler", "###GameEndPacket-GAME_SURVIVAL");
            survivalScore = logNow;
            
            if (helper == null) {
                resultGameId = false;
            } else {
                DebugLog.debug("GameHelperHandler",
                    "###GameEndPacket-gh.isSignedIn() == " + helper.isSignedIn()
                );
                // Passing this as the ValueListener makes onValue perform the save once the
                // submission answers.
                helper.submitSurvivalScore(logNow, this);
                resultGameId = true;
            }
        } else if (play_type == 1) // 스테이지 모드의 경우
        {
            DebugLog.debug("GameHelperHandler", "###GameEndPacket-GAME_STAGE");
DebugLog.debug("@@@", "###2222");        
            if (!clear) {
                resultGameId = false;
            } else {
DebugLog.debug("@@@", "###3333");            
                if (helper == null) {
                    resultGameId = false;
                } else {
                    // The submitted value is the stage count minus one, so 12 recorded stages
                    // submit 11.
                    int next_stage_id = progress.getStageCount() - 1;
DebugLog.debug("@@@", "###stage_count = " + next_stage_id);                
                    // Passing this as the ToggleListener makes onToggle perform the save.
                    helper.submitStageScore(next_stage_id, this);
                    resultGameId = true;
                }
            }
        } else {
            resultGameId = false;
        }
        
        // Without a pending ranking submission, save right away; otherwise the ranking callback saves.
        if (!resultGameId)
        {
            SaveDataManager.getInstance().save(this);
        }
    }

    /**
     * zoo is written into the slot that process reads as use_mypotion, and st.combo lands in the
     * slot read as pvpCh.
     */
    public void buildRequest(StageStats st, int play_type, int hero_id, int stage_level, int level, boolean zoo)
    {
        this.opcode = 1019;
        this.buffer.reset();
        this.buffer.writeBoolean(st.cleared);
        this.buffer.writeInt(play_type);
        this.buffer.writeInt(hero_id);
        this.buffer.writeInt(stage_level);
        this.buffer.writeInt(level);
        this.buffer.writeFloat(st.distance);
        this.buffer.writeFloat(st.elapsed);
        this.buffer.writeInt(st.kills);
        this.buffer.writeInt(st.deaths);
        this.buffer.writeFloat(st.ratio);
        this.buffer.writeBoolean(zoo);
        this.buffer.writeInt(st.combo);
        this.buffer.writeFloat(st.bossHp);
        this.buffer.writeFloat(st.bossMaxHp);
        this.buffer.writeBoolean(st.perfect);
        DebugLog.debug("GameEndPacket",
            "0803 11 boss_hp = " + (int)st.bossHp + ", boss_max_hp = " + (int)st.bossMaxHp
        );
    }
    
    @Override
    public void onSaveResult(int result) {
        // Any positive save result counts as success; without a listener the outcome is not
        // reported.
        if (this.listener != null) {
            this.succeeded = result > 0;
            this.listener.onComplete(this);
        }
    }
}
