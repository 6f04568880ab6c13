/*
 * Holds a player's persistent game state, mostly as IntCounter and LongCounter wrappers plus a
 * dozen sub-stores, and converts it to and from a DataBuffer. write emits a version int, a
 * timestamp, every field in a fixed order and a trailing total-size int. read consumes the same
 * order and gates each later group on the stored version, so older saves fill only the fields they
 * contain. getSerializedSize adds up the same layout. The three must list fields in the same order
 * with the same null checks, or every field after a mismatch lands at the wrong offset; reset
 * restores start-of-game values between loads.
 */
package app.save;

import app.achievement.AchievementSet;
import app.base.DebugLog;
import app.base.GeneralUtil;
import app.base.PlayTimer;
import app.card.CardHandler;
import app.item.EquipmentSet;
import app.flags.BitFlags;
import app.media.MathUtils;
import app.playgames.RateLimiter;
import app.present.PresentStore;
import app.progress.ProgressStore;
import app.stats.MissionHandler;
import app.timer.CountdownTimer;
import counter.IntCounter;
import counter.LongCounter;
import engine.model.DataBuffer;
import game.weapon.WeaponHandler;

/**
 * The stream layout is defined only by the order of calls in write, read and getSerializedSize.
 * read gates each group on the stored version in the same order write emits them, so a save with a
 * lower version simply ends earlier. The fields it lacks keep whatever the constructor or an
 * earlier reset put there.
 */
public class SaveData {
    /**
     * Written right after the version int and read back for any save of version 1 or more; reset
     * never touches it, so it survives a reset and changes only through read or setTimestamp.
     */
    private long timestamp;
    private String userName;
    /**
     * Always written as the first int of a save. read uses the stored number only to decide which
     * field groups to consume and, from 19 upward, to enable the trailing size check.
     */
    private final int VERSION = 28;
    private LongCounter startTime2;
    private LongCounter endTime2;
    private LongCounter cooldownTime2;
    /**
     * setTimer forwards its argument to this handler's addHearts, and reset initialises it with
     * four fixed arguments.
     */
    private EnergyHandler timer;
    private WeaponHandler stats;
    private CardHandler quests;
    private EquipmentSet equipment;
    private PresentStore skills;
    private AchievementSet achievements;
    private ProgressStore worldState;
    private CountdownTimer itemStorage;
    private StageMap settings;
    private IntCounter health;
    /**
     * getLoginStreak, setLoginStreak, incrementEnergy and resetEnergy all act on this one counter,
     * so a change through any of them shows through the others.
     */
    private IntCounter energy;
    private IntCounter stamina;
    private IntCounter sanity;
    private LongCounter coins2;
    private IntCounter exp;
    private IntCounter rank;
    private IntCounter defense;
    private LongCounter refreshTime;
    private LongCounter eventTime;
    private LongCounter spawnTime2;
    /**
     * countA to countC are addressed by index 1 to 3 through getCount, setCount and
     * incrementCount; countA and countB belong to the version 1 group of the stream, countC to the
     * version 14 group.
     */
    private int countA;
    private int countB;
    private int countC;
    /**
     * tallyA to tallyC follow the same index 1 to 3 scheme through getTally, setTally and
     * incrementTally, and are split across the version 1 and version 14 groups the same way as the
     * counts.
     */
    private int tallyA;
    private int tallyB;
    private int tallyC;
    private long gameTime;
    /**
     * Written and read as a plain int in the version 1 group; addDailyCount changes it without any
     * bound and resetDailyCount sets it back to 0.
     */
    private int dailyCount;
    private int weeklyCount;
    private boolean optionA;
    private boolean optionB;
    private boolean optionC;
    private MissionHandler history;
    private boolean autoSave;
    private boolean dirty;
    private IntCounter score2;
    private IntCounter lastRank2;
    private BitFlags bitFlags;
    private LongCounter startedAt;
    private IntCounter kills;
    private IntCounter deaths;
    private LongCounter bestTime2;
    private LongCounter clearTime2;
    private LongCounter lastLoginTime;
    private LongCounter lastLogoutTime;
    private IntCounter combo2;
    private LongCounter lastBattleTime;
    private LongCounter lastRewardTime;
    private IntCounter dailyTasks;
    private IntCounter weeklyTasks;
    private IntCounter monthlyTasks;
    private IntCounter buyCount;
    private IntCounter craftCount;
    private IntCounter recoverPoints;
    private LongCounter lastGiftTime;
    private LongCounter lastHelpTime;
    private LongCounter lastSignTime;
    private LongCounter lastMailTime;
    private IntCounter guildPoints;
    private LongCounter lastTrainTime;
    private LongCounter lastMineTime;
    private LongCounter lastPvpTime;
    /**
     * Persisted as a single byte in the version 14 group, so only values that fit a Java byte
     * survive a save.
     */
    private byte state;
    private IntCounter queueItems;
    /**
     * Set through setTab and persisted as a raw int in the version 16 group; getSerializedSize
     * counts it as 4 bytes.
     */
    private int extraFlags;
    private String tag;
    /**
     * Filled from GameState.getInstance() rather than created here, so reset and read change the
     * object that call returns, in place.
     */
    private GameState mailbox;
    private RateLimiter tasks;
    private IntCounter guildSlots;
    private IntCounter arenaRuns;
    private IntCounter dungeonRuns2;
    private IntCounter towerFloor;
    private IntCounter bossKills;
    private IntCounter hiddenCount;
    private boolean firstRun;
    private int rebirthCount;
    /**
     * Exposed as getMembershipTier and setMembershipTier, and stored in the version 26 group
     * together with prestigePoints and totalPlayTime.
     */
    private int prestige;
    private int prestigePoints;
    private long totalPlayTime;
    private long totalRevenue;
    /**
     * The seven counters from here to hitCount are dereferenced without null checks everywhere in
     * the class, so they depend on the constructor always creating them. getStat, setStat and
     * addStat reach six of them by index 4 to 9, while hitCount has its own accessors.
     */
    private IntCounter damageDealt;
    private IntCounter damageTaken;
    private IntCounter healDone;
    private IntCounter healTaken;
    private IntCounter critCount;
    private IntCounter dodgeCount;
    private IntCounter hitCount;

    /**
     * Creates every counter and sub-store so that the null checks in write, read and
     * getSerializedSize all pass and the three stay aligned. Start-of-game values such as endTime2
     * = 100 and cooldownTime2 = 5000 come from reset. Apart from lastRank2 and queueItems, the
     * counters keep whatever their no-argument constructors give.
     */
    public SaveData() {
        this.startTime2 = new LongCounter();
        this.endTime2 = new LongCounter();
        this.cooldownTime2 = new LongCounter();
        this.timer = new EnergyHandler();
        this.stats = new WeaponHandler();
        this.quests = new CardHandler();
        this.equipment = new EquipmentSet();
        this.skills = new PresentStore();
        this.achievements = new AchievementSet();
        this.worldState = new ProgressStore();
        this.itemStorage = new CountdownTimer();
        this.settings = new StageMap();
        this.health = new IntCounter();
        this.energy = new IntCounter();
        this.stamina = new IntCounter();
        this.sanity = new IntCounter();
        this.coins2 = new LongCounter();
        this.exp = new IntCounter();
        this.rank = new IntCounter();
        this.defense = new IntCounter();
        this.refreshTime = new LongCounter();
        this.eventTime = new LongCounter();
        this.spawnTime2 = new LongCounter();
        this.countA = 0;
        this.countB = 0;
        this.countC = 0;
        this.tallyA = 0;
        this.tallyB = 0;
        this.tallyC = 0;
        this.gameTime = 0L;
        this.dailyCount = 0;
        this.weeklyCount = 0;
        this.optionA = false;
        this.optionB = false;
        this.optionC = false;
        this.history = new MissionHandler();
        this.autoSave = false;
        this.dirty = false;
        this.score2 = new IntCounter();
        // Starts at -1 rather than 0, the same value reset restores and getLastRank returns when
        // the counter is absent.
        this.lastRank2 = new IntCounter(-1);
        this.bitFlags = new BitFlags();
        this.startedAt = new LongCounter();
        this.kills = new IntCounter();
        this.deaths = new IntCounter();
        this.bestTime2 = new LongCounter();
        this.clearTime2 = new LongCounter();
        this.lastLoginTime = new LongCounter();
        this.lastLogoutTime = new LongCounter();
        this.combo2 = new IntCounter();
        this.lastBattleTime = new LongCounter();
        this.lastRewardTime = new LongCounter();
        this.dailyTasks = new IntCounter();
        this.weeklyTasks = new IntCounter();
        this.monthlyTasks = new IntCounter();
        this.buyCount = new IntCounter();
        this.craftCount = new IntCounter();
        this.recoverPoints = new IntCounter();
        this.lastGiftTime = new LongCounter();
        this.lastHelpTime = new LongCounter();
        this.lastSignTime = new LongCounter();
        this.lastMailTime = new LongCounter();
        this.guildPoints = new IntCounter();
        this.lastTrainTime = new LongCounter();
        this.lastMineTime = new LongCounter();
        this.lastPvpTime = new LongCounter();
        this.state = 0;
        // Starts at 10, the same value reset restores.
        this.queueItems = new IntCounter(10);
        this.extraFlags = 0;
        this.tag = null;
        // Taken from the shared accessor instead of being constructed, unlike every other
        // sub-object here.
        this.mailbox = GameState.getInstance();
        this.tasks = new RateLimiter();
        this.guildSlots = new IntCounter();
        this.arenaRuns = new IntCounter();
        this.dungeonRuns2 = new IntCounter();
        this.towerFloor = new IntCounter();
        this.bossKills = new IntCounter();
        this.hiddenCount = new IntCounter();
        this.firstRun = false;
        this.rebirthCount = 0;
        this.prestige = 0;
        this.prestigePoints = 0;
        this.totalPlayTime = 0L;
        this.totalRevenue = 0L;
        this.damageDealt = new IntCounter();
        this.damageTaken = new IntCounter();
        this.healDone = new IntCounter();
        this.healTaken = new IntCounter();
        this.critCount = new IntCounter();
        this.dodgeCount = new IntCounter();
        this.hitCount = new IntCounter();
    }

    public GameState getMailbox() {
        return mailbox;
    }

    public long getTotalRevenue() {
        return totalRevenue;
    }

    /**
     * Despite the set prefix, this adds value to the current endTime2 through LongCounter.add
     * rather than replacing it. setTimestampOf subtracts from the same counter and adjustEndTime
     * goes through addPositive, so all three only shift the stored value.
     */
    public void setEndTime(long value) {
        if (this.endTime2 != null) {
            this.endTime2.add(value);
        }

    }

    public MissionHandler getHistory() {
        return history;
    }

    /**
     * Also additive: value is added to cooldownTime2. overrideCooldownTime subtracts from the same
     * counter and adjustCooldownTime goes through addPositive.
     */
    public void setCooldownTime(long value) {
        if (this.cooldownTime2 != null) {
            this.cooldownTime2.add(value);
        }

    }

    /**
     * Adds value to startTime2 instead of overwriting it; reset is what puts it back to 0.
     */
    public void setStartTime(long value) {
        if (this.startTime2 != null) {
            this.startTime2.add(value);
        }

    }

    /**
     * Replaces the boss kill count outright, whereas addBossKill adds to it.
     */
    public void setBossKills(int number) {
        if (this.bossKills != null) {
            this.bossKills.setValue(number);
        }

    }

    public int getRebirthCount() {
        return rebirthCount;
    }

    /**
     * Predicts the byte count write will produce by walking the same fields in the same order. It
     * adds each sub-object's getSize or getByteSize and fixed widths for raw primitives: 4 per
     * int, 8 per long, 1 per boolean or byte. A field skipped for null here is also skipped by
     * write, so the two agree as long as their null checks match.
     */
    public int getSerializedSize() {
        int totalSize;
        // 12 covers the header write emits before any counter: the VERSION int (4) and the
        // timestamp long (8).
        totalSize = 12;
        if (this.startTime2 != null) {
            totalSize += this.startTime2.getByteSize();
        }
        if (this.endTime2 != null) {
            totalSize += this.endTime2.getByteSize();
        }
        if (this.cooldownTime2 != null) {
            totalSize += this.cooldownTime2.getByteSize();
        }
        if (this.timer != null) {
            totalSize += this.timer.getSize();
        }
        if (this.stats != null) {
            totalSize += this.stats.getSize();
        }
        if (this.quests != null) {
            totalSize += this.quests.getSize();
        }
        if (this.equipment != null) {
            totalSize += this.equipment.getSize();
        }
        if (this.skills != null) {
            totalSize += this.skills.getSize();
        }
        if (this.achievements != null) {
            totalSize += this.achievements.getSize();
        }
        if (this.worldState != null) {
            totalSize += this.worldState.getSize();
        }
        // userName is measured with GeneralUtil.paddedTextWidth, so the total matches write only
        // if that width equals what DataBuffer.writeString emits for the same value, null
        // included.
        int userNameLen = GeneralUtil.paddedTextWidth(userName);
        totalSize += userNameLen;
        if (this.itemStorage != null) {
            totalSize += this.itemStorage.getSize();
        }
        if (this.health != null) {
            totalSize += this.health.getByteSize();
        }
        if (this.energy != null) {
            totalSize += this.energy.getByteSize();
        }
        if (this.stamina != null) {
            totalSize += this.stamina.getByteSize();
        }
        if (this.sanity != null) {
            totalSize += this.sanity.getByteSize();
        }
        if (this.coins2 != null) {
            totalSize += this.coins2.getByteSize();
        }
        if (this.exp != null) {
            totalSize += this.exp.getByteSize();
        }
        if (this.defense != null) {
            totalSize += this.defense.getByteSize();
        }
        if (this.settings != null) {
            totalSize += this.settings.getSize();
        }
        if (this.refreshTime != null) {
            totalSize += this.refreshTime.getByteSize();
        }
        if (this.eventTime != null) {
            totalSize += this.eventTime.getByteSize();
        }
        if (this.spawnTime2 != null) {
            totalSize += this.spawnTime2.getByteSize();
        }
        // countA, countB, tallyA, tallyB, gameTime, dailyCount, weeklyCount, optionA-C
        totalSize += 4;
        // With the 4 above, this covers the version 1 primitive block. countA, countB, tallyA and
        // tallyB take 4 each (16), gameTime 8, dailyCount and weeklyCount 4 each (8), and the
        // three options 1 each: 16 + 8 + 8 + 3 = 35, matching 4 + 31.
        totalSize += 4 + 4 + 4 + 8 + 4 + 4 + 1 + 1 + 1;
        if (this.history != null) {
            totalSize += this.history.getSize();
        }
        // autoSave, dirty
        totalSize += 1 + 1;

        if (this.score2 != null) {
            totalSize += this.score2.getByteSize();
        }
        if (this.lastRank2 != null) {
            totalSize += this.lastRank2.getByteSize();
        }
        if (this.bitFlags != null) {
            totalSize += this.bitFlags.getSize();
        }
        if (this.startedAt != null) {
            totalSize += this.startedAt.getByteSize();
        }
        if (this.kills != null) {
            totalSize += this.kills.getByteSize();
        }
        // rank is counted after kills and before deaths because write emits it there, not beside
        // the other stats near the top of the stream.
        if (this.rank != null) {
            totalSize += this.rank.getByteSize();
        }
        if (this.deaths != null) {
            totalSize += this.deaths.getByteSize();
        }
        if (this.bestTime2 != null) {
            totalSize += this.bestTime2.getByteSize();
        }
        if (this.clearTime2 != null) {
            totalSize += this.clearTime2.getByteSize();
        }
        if (this.lastLoginTime != null) {
            totalSize += this.lastLoginTime.getByteSize();
        }
        if (this.lastLogoutTime != null) {
            totalSize += this.lastLogoutTime.getByteSize();
        }
        if (this.combo2 != null) {
            totalSize += this.combo2.getByteSize();
        }
        if (this.lastBattleTime != null) {
            totalSize += this.lastBattleTime.getByteSize();
        }
        if (this.lastRewardTime != null) {
            totalSize += this.lastRewardTime.getByteSize();
        }
        if (this.dailyTasks != null) {
            totalSize += this.dailyTasks.getByteSize();
        }
        if (this.weeklyTasks != null) {
            totalSize += this.weeklyTasks.getByteSize();
        }
        if (this.monthlyTasks != null) {
            totalSize += this.monthlyTasks.getByteSize();
        }
        if (this.buyCount != null) {
            totalSize += this.buyCount.getByteSize();
        }
        if (this.recoverPoints != null) {
            totalSize += this.recoverPoints.getByteSize();
        }
        if (this.lastGiftTime != null) {
            totalSize += this.lastGiftTime.getByteSize();
        }
        if (this.lastHelpTime != null) {
            totalSize += this.lastHelpTime.getByteSize();
        }
        if (this.lastSignTime != null) {
            totalSize += this.lastSignTime.getByteSize();
        }
        if (this.lastMailTime != null) {
            totalSize += this.lastMailTime.getByteSize();
        }
        if (this.guildPoints != null) {
            totalSize += this.guildPoints.getByteSize();
        }
        if (this.lastTrainTime != null) {
            totalSize += this.lastTrainTime.getByteSize();
        }
        if (this.lastMineTime != null) {
            totalSize += this.lastMineTime.getByteSize();
        }
        // craftCount sits after lastMineTime and before lastPvpTime, following its position in
        // write and its version 13 gate in read.
        if (this.craftCount != null) {
            totalSize += this.craftCount.getByteSize();
        }
        if (this.lastPvpTime != null) {
            totalSize += this.lastPvpTime.getByteSize();
        }
        // countC, tallyC, state
        totalSize += 4;
        // Together with the 4 above: countC and tallyC as ints and state as one byte, 4 + 4 + 1 =
        // 9, in the order write emits them.
        totalSize += 4 + 1;
        if (this.queueItems != null) {
            totalSize += this.queueItems.getByteSize();
        }
        // extraFlags
        totalSize += 4;
        if (this.mailbox != null) {
            totalSize += this.mailbox.getSize();
        }
        // tag is measured the same way as userName and sits between the mailbox block and the
        // tasks block, mirroring write.
        int lenTag = GeneralUtil.paddedTextWidth(this.tag);
        totalSize += lenTag;
        if (this.tasks != null) {
            totalSize += this.tasks.getSize();
        }
        if (this.guildSlots != null) {
            totalSize += this.guildSlots.getByteSize();
        }
        if (this.arenaRuns != null) {
            totalSize += this.arenaRuns.getByteSize();
        }
        if (this.dungeonRuns2 != null) {
            totalSize += this.dungeonRuns2.getByteSize();
        }
        if (this.towerFloor != null) {
            totalSize += this.towerFloor.getByteSize();
        }
        if (this.bossKills != null) {
            totalSize += this.bossKills.getByteSize();
        }
        if (this.hiddenCount != null) {
            totalSize += this.hiddenCount.getByteSize();
        }
        // firstRun, rebirthCount, prestige, prestigePoints, totalPlayTime, totalRevenue
        totalSize += 1;
        totalSize += 4;
        totalSize += 4;
        totalSize += 4;
        totalSize += 8;
        totalSize += 8;
        // No null checks for these seven, as in write and read, because the constructor always
        // creates them.
        totalSize += this.damageDealt.getByteSize();
        totalSize += this.damageTaken.getByteSize();
        totalSize += this.healDone.getByteSize();
        totalSize += this.healTaken.getByteSize();
        totalSize += this.critCount.getByteSize();
        totalSize += this.dodgeCount.getByteSize();
        totalSize += this.hitCount.getByteSize();
        // trailing size field
        totalSize += 4;
        return totalSize;
    }

    public void setTowerFloor(int number) {
        if (this.towerFloor != null) {
            this.towerFloor.setValue(number);
        }

    }

    /**
     * Does not store timerValue; it is passed to EnergyHandler.addHearts, so its effect is
     * whatever that handler does with it.
     */
    public void setTimer(long timerValue) {
        if (this.timer != null) {
            this.timer.addHearts(timerValue);
        }
    }

    /**
     * Replaces the guild point count; there is no add counterpart in this class.
     */
    public void setGuildPoints(int value) {
        if (this.guildPoints != null) {
            this.guildPoints.setValue(value);
        }
    }

    public long getClearTime() {
        return this.clearTime2 != null ? this.clearTime2.getValue() : 0L;
    }

    public void setLastTrainTime(long value) {
        if (this.lastTrainTime != null) {
            this.lastTrainTime.setValue(value);
        }
    }

    /**
     * Adds, then clamps the result at zero. With 3 points and an argument of -5 the counter first
     * becomes -2 and is then set to 0. Only the lower bound is enforced; positive arguments are
     * added without any cap.
     */
    public void addRecoverPoints(int points) {
        if (this.recoverPoints != null) {
            this.recoverPoints.add(points);
            if (this.recoverPoints.getValue() < 0) {
                this.recoverPoints.setValue(0);
            }
        }

    }

    public long getBestTime() {
        return this.bestTime2 != null ? this.bestTime2.getValue() : 0L;
    }

    /**
     * Unlike addRecoverPoints, stores the value exactly as given, negatives included.
     */
    public void setRecoverPoints(int points) {
        if (this.recoverPoints != null) {
            this.recoverPoints.setValue(points);
        }

    }

    public int getBuyCount() {
        return this.buyCount != null ? this.buyCount.getValue() : 0;
    }

    /**
     * Stored as given, null included; write passes it to writeString and getSerializedSize
     * measures it with paddedTextWidth.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getGameTime() {
        return this.gameTime;
    }

    public int getDungeonRuns() {
        return this.dungeonRuns2 != null ? this.dungeonRuns2.getValue() : 0;
    }

    /**
     * Overwrites clearTime2, whereas the time setters near the top of the class add to their
     * counters.
     */
    public void setClearTime(long clearTime) {
        if (this.clearTime2 != null) {
            this.clearTime2.setValue(clearTime);
        }

    }

    public int getHealth() {
        return this.health != null ? this.health.getValue() : 0;
    }

    public int getArenaRuns() {
        return this.arenaRuns != null ? this.arenaRuns.getValue() : 0;
    }

    public void setArenaRuns(int value) {
        if (this.arenaRuns != null) {
            this.arenaRuns.setValue(value);
        }

    }

    public void setBestTime(long value) {
        if (this.bestTime2 != null) {
            this.bestTime2.setValue(value);
        }

    }

    public int getKills() {
        return this.kills != null ? this.kills.getValue() : 0;
    }

    public int getCombo() {
        return this.combo2 != null ? this.combo2.getValue() : 0;
    }

    public void setBuyCount(int count) {
        if (this.buyCount != null) {
            this.buyCount.setValue(count);
        }

    }

    public int getDeaths() {
        return this.deaths != null ? this.deaths.getValue() : 0;
    }

    public long getLastBattleTime() {
        return this.lastBattleTime != null ? this.lastBattleTime.getValue() : 0L;
    }

    public void setDungeonRuns(int runs) {
        if (this.dungeonRuns2 != null) {
            this.dungeonRuns2.setValue(runs);
        }

    }

    public long getStartedAt() {
        return this.startedAt != null ? this.startedAt.getValue() : 0L;
    }

    /**
     * Persisted as one boolean in the version 24 group; older saves leave it at its constructed or
     * reset value of false.
     */
    public boolean getFirstRun() {
        return firstRun;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * new String(name) stores a distinct copy and throws NullPointerException for a null argument.
     * A null userName can therefore only come from the constructed state or from read.
     */
    public void setUserName(String name) {
        this.userName = new String(name);
    }

    public void setCombo(int value) {
        if (this.combo2 != null) {
            this.combo2.setValue(value);
        }

    }

    /**
     * Adds to the death count with no lower bound, so a negative argument can take it below zero.
     */
    public void addDeaths(int deaths) {
        if (this.deaths != null) {
            this.deaths.add(deaths);
        }

    }

    /**
     * Falls back to -1 rather than 0 when the counter is absent, consistent with its starting
     * value.
     */
    public int getLastRank() {
        return this.lastRank2 != null ? this.lastRank2.getValue() : -1;
    }

    public void setSpawnTime(long value) {
        if (this.spawnTime2 != null) {
            this.spawnTime2.setValue(value);
        }

    }

    /**
     * item is added to the value of an IntCounter; nothing here stores the individual items, only
     * the running number.
     */
    public void addQueueItem(int item) {
        if (this.queueItems != null) {
            this.queueItems.add(item);
        }

    }

    public void setHiddenCount(int count) {
        if (this.hiddenCount != null) {
            this.hiddenCount.setValue(count);
        }

    }

    public int getScore() {
        return this.score2 != null ? this.score2.getValue() : 0;
    }

    public WeaponHandler getStats() {
        return stats;
    }

    public void setLastBattleTime(long value) {
        if (this.lastBattleTime != null) {
            this.lastBattleTime.setValue(value);
        }

    }

    /**
     * Returns 0 only when the counter is absent; a fresh or reset save reports 10.
     */
    public int getQueueItems() {
        return this.queueItems != null ? this.queueItems.getValue() : 0;
    }

    /**
     * Restores start-of-game values on the existing objects instead of replacing them, so
     * references already handed out by the getters stay valid. Most counters are dereferenced
     * without null checks, unlike in read and write. timestamp and userName are left untouched,
     * while tag is cleared. Order matters at the end: stats is cleared and re-initialised first,
     * so the final setProgress call sees the fresh stats.
     */
    public void reset() {
        this.startTime2.setValue(0L);
        // endTime2 starts at 100 and cooldownTime2 at 5000, unlike the zero most other counters
        // get.
        this.endTime2.setValue(100L);
        this.cooldownTime2.setValue(5000L);
        this.timer.initialize(100, 100, 0L, 60000L);
        // clearAll runs before initDefaults, so the default stats are added to an empty handler
        // rather than on top of the loaded ones.
        this.stats.clearAll();
        this.stats.initDefaults();

        this.quests.initialize();
        this.equipment.reset();
        // skills receives PlayTimer's current total plus 10800000, placing its stored value that
        // far past the moment of the reset.
        this.skills.setData(PlayTimer.getTotal() + 10800000L, true);
        this.achievements.clear();
        this.worldState.reset();
        this.itemStorage.reset();
        this.settings.reset();
        this.health.setValue(0);
        this.energy.setValue(0);
        this.stamina.setValue(0);
        this.sanity.setValue(0);
        this.coins2.setValue(0L);
        this.exp.setValue(0);
        this.rank.setValue(0);
        this.defense.setValue(0);
        // refreshTime and spawnTime2 start at PlayTimer's current total rather than 0. read gives
        // them the same value when a loaded save holds 0 or less.
        this.refreshTime.setValue(PlayTimer.getTotal());
        this.eventTime.setValue(0L);
        this.spawnTime2.setValue(PlayTimer.getTotal());
        this.countA = 0;
        this.countB = 0;
        this.countC = 0;
        this.tallyA = 0;
        this.tallyB = 0;
        this.tallyC = 0;
        this.gameTime = 0L;
        this.dailyCount = 0;
        this.weeklyCount = 0;
        this.optionA = false;
        this.optionB = false;
        this.optionC = false;
        // history is initialised here and then read again by the setProgress call at the end of
        // reset.
        if (this.history != null) {
            this.history.initMissions();
        }

        this.autoSave = false;
        this.dirty = false;
        this.score2.setValue(0);
        // lastRank goes back to -1, the same sentinel the constructor uses.
        this.lastRank2.setValue(-1);
        this.bitFlags.setFlags(0);
        this.startedAt.setValue(0L);
        this.kills.setValue(0);
        this.deaths.setValue(0);
        this.bestTime2.setValue(0L);
        this.clearTime2.setValue(0L);
        this.lastLoginTime.setValue(0L);
        this.lastLogoutTime.setValue(0L);
        this.combo2.setValue(0);
        this.lastBattleTime.setValue(0L);
        this.lastRewardTime.setValue(0L);
        this.dailyTasks.setValue(0);
        this.weeklyTasks.setValue(0);
        this.monthlyTasks.setValue(0);
        this.buyCount.setValue(0);
        this.craftCount.setValue(0);
        this.recoverPoints.setValue(0);
        this.lastGiftTime.setValue(0L);
        this.lastHelpTime.setValue(0L);
        this.lastSignTime.setValue(0L);
        this.lastMailTime.setValue(0L);
        this.guildPoints.setValue(0);
        this.lastTrainTime.setValue(0L);
        this.lastMineTime.setValue(0L);
        this.lastPvpTime.setValue(0L);
        this.state = 0;
        // queueItems goes back to 10, not 0, matching the constructor.
        this.queueItems.setValue(10);
        this.extraFlags = 0;
        // Because mailbox is the object from GameState.getInstance(), this clears the values held
        // by that object for every caller that holds it.
        if (this.mailbox != null) {
            this.mailbox.resetValues();
        }

        this.tag = null;
        if (this.tasks != null) {
            this.tasks.reset();
        }

        if (this.guildSlots != null) {
            this.guildSlots.setValue(0);
        }

        if (this.arenaRuns != null) {
            this.arenaRuns.setValue(0);
        }

        if (this.dungeonRuns2 != null) {
            this.dungeonRuns2.setValue(0);
        }

        if (this.towerFloor != null) {
            this.towerFloor.setValue(0);
        }

        if (this.bossKills != null) {
            this.bossKills.setValue(0);
        }

        if (this.hiddenCount != null) {
            this.hiddenCount.setValue(0);
        }

        this.firstRun = false;
        this.rebirthCount = 0;
        this.prestige = 0;
        this.prestigePoints = 0;
        this.totalPlayTime = 0L;
        this.totalRevenue = 0L;
        this.damageDealt.setValue(0);
        this.damageTaken.setValue(0);
        this.healDone.setValue(0);
        this.healTaken.setValue(0);
        this.critCount.setValue(0);
        this.dodgeCount.setValue(0);
        this.hitCount.setValue(0);
        // Called last so that stats.countSpecial() counts the defaults installed by initDefaults
        // above, and after history.initMissions has rebuilt the missions.
        this.history.setProgress(26, this.stats.countSpecial(), true);
    }

    public int getStamina() {
        return this.stamina != null ? this.stamina.getValue() : 0;
    }

    /**
     * Returns false without changing any field when the buffer is null or holds fewer than 4
     * bytes. It also returns false when a save of version 19 or later carries a trailing size that
     * differs from the buffer capacity; only the version int has been consumed by then. Otherwise
     * it returns true, even for version 0, where nothing after the version is read. Fields that a
     * save's version predates keep their current values.
     */
    public boolean read(DataBuffer inputBuffer) {
        boolean success = false;
        if (inputBuffer != null && inputBuffer.capacity >= 4) {
            int dataVersion = inputBuffer.readInt();
            int savedSize;
            // Saves below version 19 have no trailing size and skip this check. Example: a
            // 504-byte buffer whose last int is 504 passes, while one whose last int is 500 is
            // refused.
            if (dataVersion >= 19) {
                // the last four bytes hold the total size that was written
                savedSize = MathUtils.readInt(inputBuffer.getData(), inputBuffer.capacity - 4);
                DebugLog.debug("1026", "size = " + savedSize + ", queue.mBufferSize = " + inputBuffer.capacity);
                if (savedSize != inputBuffer.capacity) {
                    return false;
                }
            }

            // The result is fixed here; the field reads that follow return no status, so nothing
            // after this point turns it back to false.
            success = true;
            // The version 1 group holds everything write emits up to and including autoSave and
            // dirty, in exactly that order.
            if (dataVersion >= 1) {
                this.timestamp = inputBuffer.readLong();
                if (this.startTime2 != null) {
                    this.startTime2.readFrom(inputBuffer);
                }

                if (this.endTime2 != null) {
                    this.endTime2.readFrom(inputBuffer);
                }

                if (this.cooldownTime2 != null) {
                    this.cooldownTime2.readFrom(inputBuffer);
                }

                if (this.timer != null) {
                    this.timer.load(inputBuffer);
                }

                if (this.stats != null) {
                    this.stats.load(inputBuffer);
                }

                if (this.quests != null) {
                    this.quests.load(inputBuffer);
                }

                if (this.equipment != null) {
                    this.equipment.load(inputBuffer);
                }

                if (this.skills != null) {
                    this.skills.load(inputBuffer);
                }

                if (this.achievements != null) {
                    this.achievements.load(inputBuffer);
                }

                if (this.worldState != null) {
                    this.worldState.load(inputBuffer);
                }

                // userName is read between the worldState block and the itemStorage block, the
                // same place write puts it.
                this.userName = inputBuffer.readString();
                if (this.itemStorage != null) {
                    this.itemStorage.load(inputBuffer);
                }

                if (this.health != null) {
                    this.health.readFrom(inputBuffer);
                }

                if (this.energy != null) {
                    this.energy.readFrom(inputBuffer);
                }

                if (this.stamina != null) {
                    this.stamina.readFrom(inputBuffer);
                }

                if (this.sanity != null) {
                    this.sanity.readFrom(inputBuffer);
                }

                if (this.coins2 != null) {
                    this.coins2.readFrom(inputBuffer);
                }

                if (this.exp != null) {
                    this.exp.readFrom(inputBuffer);
                }

                if (this.defense != null) {
                    this.defense.readFrom(inputBuffer);
                }

                if (this.settings != null) {
                    this.settings.load(inputBuffer);
                    this.settings.setLabel("test");
                }

                if (this.refreshTime != null) {
                    this.refreshTime.readFrom(inputBuffer);
                }

                if (this.eventTime != null) {
                    this.eventTime.readFrom(inputBuffer);
                }

                if (this.spawnTime2 != null) {
                    this.spawnTime2.readFrom(inputBuffer);
                }

                // countA, countB, tallyA and tallyB are four consecutive ints; countC and tallyC
                // come much later, in the version 14 group.
                this.countA = inputBuffer.readInt();
                this.countB = inputBuffer.readInt();
                this.tallyA = inputBuffer.readInt();
                this.tallyB = inputBuffer.readInt();
                this.gameTime = inputBuffer.readLong();
                this.dailyCount = inputBuffer.readInt();
                this.weeklyCount = inputBuffer.readInt();
                this.optionA = inputBuffer.readBoolean();
                this.optionB = inputBuffer.readBoolean();
                this.optionC = inputBuffer.readBoolean();
                if (this.history != null) {
                    this.history.load(inputBuffer);
                }

                // autoSave and dirty close the version 1 group; anything read after them needs at
                // least version 2.
                this.autoSave = inputBuffer.readBoolean();
                this.dirty = inputBuffer.readBoolean();
            }

            if (dataVersion >= 2) {
                if (this.score2 != null) {
                    this.score2.readFrom(inputBuffer);
                }

                if (this.lastRank2 != null) {
                    this.lastRank2.readFrom(inputBuffer);
                }
            }

            if (dataVersion >= 3 && this.bitFlags != null) {
                this.bitFlags.load(inputBuffer);
            }

            if (dataVersion >= 4) {
                if (this.startedAt != null) {
                    this.startedAt.readFrom(inputBuffer);
                }

                if (this.kills != null) {
                    this.kills.readFrom(inputBuffer);
                }
            }

            // rank is read at version 5, which places it after kills in the stream, matching its
            // position in write.
            if (dataVersion >= 5 && this.rank != null) {
                this.rank.readFrom(inputBuffer);
            }

            if (dataVersion >= 6 && this.deaths != null) {
                this.deaths.readFrom(inputBuffer);
            }

            if (dataVersion >= 7) {
                if (this.bestTime2 != null) {
                    this.bestTime2.readFrom(inputBuffer);
                }

                if (this.clearTime2 != null) {
                    this.clearTime2.readFrom(inputBuffer);
                }

                if (this.lastLoginTime != null) {
                    this.lastLoginTime.readFrom(inputBuffer);
                }

                if (this.lastLogoutTime != null) {
                    this.lastLogoutTime.readFrom(inputBuffer);
                }

                if (this.combo2 != null) {
                    this.combo2.readFrom(inputBuffer);
                }
            }

            if (dataVersion >= 8) {
                if (this.lastBattleTime != null) {
                    this.lastBattleTime.readFrom(inputBuffer);
                }

                if (this.lastRewardTime != null) {
                    this.lastRewardTime.readFrom(inputBuffer);
                }
            }

            if (dataVersion >= 9) {
                if (this.dailyTasks != null) {
                    this.dailyTasks.readFrom(inputBuffer);
                }

                if (this.weeklyTasks != null) {
                    this.weeklyTasks.readFrom(inputBuffer);
                }

                if (this.monthlyTasks != null) {
                    this.monthlyTasks.readFrom(inputBuffer);
                }
            }

            if (dataVersion >= 10 && this.buyCount != null) {
                this.buyCount.readFrom(inputBuffer);
            }

            if (dataVersion >= 11 && this.recoverPoints != null) {
                this.recoverPoints.readFrom(inputBuffer);
            }

            if (dataVersion >= 12) {
                if (this.lastGiftTime != null) {
                    this.lastGiftTime.readFrom(inputBuffer);
                }

                if (this.lastHelpTime != null) {
                    this.lastHelpTime.readFrom(inputBuffer);
                }

                if (this.lastSignTime != null) {
                    this.lastSignTime.readFrom(inputBuffer);
                }

                if (this.lastMailTime != null) {
                    this.lastMailTime.readFrom(inputBuffer);
                }

                if (this.guildPoints != null) {
                    this.guildPoints.readFrom(inputBuffer);
                }

                if (this.lastTrainTime != null) {
                    this.lastTrainTime.readFrom(inputBuffer);
                }

                if (this.lastMineTime != null) {
                    this.lastMineTime.readFrom(inputBuffer);
                }
            }

            // craftCount follows the version 12 group even though buyCount and the other counts
            // are read earlier, because write emits it after lastMineTime.
            if (dataVersion >= 13 && this.craftCount != null) {
                this.craftCount.readFrom(inputBuffer);
            }

            // The version 14 group: lastPvpTime, then countC and tallyC as ints and state as a
            // single byte.
            if (dataVersion >= 14) {
                if (this.lastPvpTime != null) {
                    this.lastPvpTime.readFrom(inputBuffer);
                }

                this.countC = inputBuffer.readInt();
                this.tallyC = inputBuffer.readInt();
                this.state = inputBuffer.readByte();
            }

            if (dataVersion >= 15 && this.queueItems != null) {
                this.queueItems.readFrom(inputBuffer);
            }

            if (dataVersion >= 16) {
                this.extraFlags = inputBuffer.readInt();
            }

            if (dataVersion >= 17 && this.mailbox != null) {
                this.mailbox.load(inputBuffer);
            }

            // tag is read with readString here and written with writeString after the mailbox
            // block, so the two positions line up.
            if (dataVersion >= 18) {
                this.tag = inputBuffer.readString();
            }

            // No field group is gated on 19; that number only switches on the trailing size check
            // above, so the gates go from 18 to 20.
            if (dataVersion >= 20 && this.tasks != null) {
                this.tasks.load(inputBuffer);
            }

            if (dataVersion >= 21 && this.guildSlots != null) {
                this.guildSlots.readFrom(inputBuffer);
            }

            if (dataVersion >= 22) {
                if (this.arenaRuns != null) {
                    this.arenaRuns.readFrom(inputBuffer);
                }

                if (this.dungeonRuns2 != null) {
                    this.dungeonRuns2.readFrom(inputBuffer);
                }

                if (this.towerFloor != null) {
                    this.towerFloor.readFrom(inputBuffer);
                }

                if (this.bossKills != null) {
                    this.bossKills.readFrom(inputBuffer);
                }
            }

            if (dataVersion >= 23 && this.hiddenCount != null) {
                this.hiddenCount.readFrom(inputBuffer);
            }

            if (dataVersion >= 24) {
                this.firstRun = inputBuffer.readBoolean();
            }

            if (dataVersion >= 25) {
                this.rebirthCount = inputBuffer.readInt();
            }

            // prestige, which getMembershipTier returns, is read together with prestigePoints and
            // totalPlayTime, so a save of version 25 or lower leaves all three at their current
            // values.
            if (dataVersion >= 26) {
                this.prestige = inputBuffer.readInt();
                this.prestigePoints = inputBuffer.readInt();
                this.totalPlayTime = inputBuffer.readLong();
            }

            if (dataVersion >= 27) {
                this.totalRevenue = inputBuffer.readLong();
            }

            // The version 28 group matches the seven counters write emits last before the size
            // int.
            if (dataVersion >= 28) {
                this.damageDealt.readFrom(inputBuffer);
                this.damageTaken.readFrom(inputBuffer);
                this.healDone.readFrom(inputBuffer);
                this.healTaken.readFrom(inputBuffer);
                this.critCount.readFrom(inputBuffer);
                this.dodgeCount.readFrom(inputBuffer);
                this.hitCount.readFrom(inputBuffer);
            }

            // After all groups are read, timestamps that a save left at zero or below are
            // repaired. refreshTime and spawnTime2 become PlayTimer's current total, the same
            // value reset gives them. A negative eventTime is raised to 0, while an eventTime of
            // exactly 0 is kept.
            if (this.refreshTime != null && this.refreshTime.getValue() <= 0L) {
                this.refreshTime.setValue(PlayTimer.getTotal());
            }

            if (this.eventTime != null && this.eventTime.getValue() < 0L) {
                this.eventTime.setValue(0L);
            }

            if (this.spawnTime2 != null && this.spawnTime2.getValue() <= 0L) {
                this.spawnTime2.setValue(PlayTimer.getTotal());
            }
        }

        return success;
    }

    public int getRank() {
        return this.rank != null ? this.rank.getValue() : 0;
    }

    /**
     * Subtracts from rank directly, while addRank goes through addPositive.
     */
    public void subtractRank(int value) {
        if (this.rank != null) {
            this.rank.subtract(value);
        }

    }

    public int getExp() {
        return this.exp != null ? this.exp.getValue() : 0;
    }

    /**
     * Subtracts from exp directly, while addExp goes through addPositive.
     */
    public void subtractExp(int value) {
        if (this.exp != null) {
            this.exp.subtract(value);
        }

    }

    public long getCooldownTime() {
        return this.cooldownTime2 != null ? this.cooldownTime2.getValue() : 0L;
    }

    /**
     * Despite its name, subtracts diff from cooldownTime2 instead of replacing it.
     */
    public void overrideCooldownTime(long diff) {
        if (this.cooldownTime2 != null) {
            this.cooldownTime2.subtract(diff);
        }

    }

    /**
     * Subtracts diff from endTime2; the timestamp field is not touched.
     */
    public void setTimestampOf(long diff) {
        if (this.endTime2 != null) {
            this.endTime2.subtract(diff);
        }

    }

    /**
     * Index 1 to 3 selects countA, countB or countC; any other index returns 0 rather than
     * failing.
     */
    public int getCount(int index) {
        if (index == 1) {
            return this.countA;
        } else if (index == 2) {
            return this.countB;
        } else {
            return index == 3 ? this.countC : 0;
        }
    }

    /**
     * Goes through addPositive, unlike setCooldownTime, which uses add.
     */
    public void adjustCooldownTime(long diff) {
        if (this.cooldownTime2 != null) {
            this.cooldownTime2.addPositive(diff);
        }

    }

    public long getTimestamp() {
        return timestamp;
    }

    public void adjustEndTime(long diff) {
        if (this.endTime2 != null) {
            this.endTime2.addPositive(diff);
        }

    }

    public long getEndTime() {
        return this.endTime2 != null ? this.endTime2.getValue() : 0L;
    }

    public void resetEnergy() {
        if (this.energy != null) {
            this.energy.setValue(0);
        }

    }

    /**
     * Emits the version 28 layout: VERSION, the timestamp, every field in the order read consumes
     * them, then the total size. A null buffer is ignored. The trailing size comes from
     * queue.getLength(), so it equals the final buffer size only if the buffer was empty when
     * write began. read compares that value with the whole buffer's capacity.
     */
    public void write(DataBuffer queue) {
        if (queue != null) {
            // The version goes first because read decides everything that follows from it.
            queue.writeInt(VERSION);
            queue.writeLong(this.timestamp);
            if (this.startTime2 != null) {
                this.startTime2.writeTo(queue);
            }

            if (this.endTime2 != null) {
                this.endTime2.writeTo(queue);
            }

            if (this.cooldownTime2 != null) {
                this.cooldownTime2.writeTo(queue);
            }

            if (this.timer != null) {
                this.timer.save(queue);
            }

            if (this.stats != null) {
                this.stats.save(queue);
            }

            if (this.quests != null) {
                this.quests.save(queue);
            }

            if (this.equipment != null) {
                this.equipment.save(queue);
            }

            if (this.skills != null) {
                this.skills.save(queue);
            }

            if (this.achievements != null) {
                this.achievements.save(queue);
            }

            if (this.worldState != null) {
                this.worldState.save(queue);
            }

            // userName is written between worldState and itemStorage, and read expects it exactly
            // there.
            queue.writeString(this.userName);
            if (this.itemStorage != null) {
                this.itemStorage.save(queue);
            }

            if (this.health != null) {
                this.health.writeTo(queue);
            }

            if (this.energy != null) {
                this.energy.writeTo(queue);
            }

            if (this.stamina != null) {
                this.stamina.writeTo(queue);
            }

            if (this.sanity != null) {
                this.sanity.writeTo(queue);
            }

            if (this.coins2 != null) {
                this.coins2.writeTo(queue);
            }

            if (this.exp != null) {
                this.exp.writeTo(queue);
            }

            if (this.defense != null) {
                this.defense.writeTo(queue);
            }

            if (this.settings != null) {
                this.settings.save(queue);
            }

            if (this.refreshTime != null) {
                this.refreshTime.writeTo(queue);
            }

            if (this.eventTime != null) {
                this.eventTime.writeTo(queue);
            }

            if (this.spawnTime2 != null) {
                this.spawnTime2.writeTo(queue);
            }

            queue.writeInt(this.countA);
            queue.writeInt(this.countB);
            queue.writeInt(this.tallyA);
            queue.writeInt(this.tallyB);
            queue.writeLong(this.gameTime);
            queue.writeInt(this.dailyCount);
            queue.writeInt(this.weeklyCount);
            queue.writeBoolean(this.optionA);
            queue.writeBoolean(this.optionB);
            queue.writeBoolean(this.optionC);
            if (this.history != null) {
                this.history.save(queue);
            }

            queue.writeBoolean(this.autoSave);
            queue.writeBoolean(this.dirty);
            if (this.score2 != null) {
                this.score2.writeTo(queue);
            }

            if (this.lastRank2 != null) {
                this.lastRank2.writeTo(queue);
            }

            if (this.bitFlags != null) {
                this.bitFlags.save(queue);
            }

            if (this.startedAt != null) {
                this.startedAt.writeTo(queue);
            }

            if (this.kills != null) {
                this.kills.writeTo(queue);
            }

            // rank is written here, between kills and deaths, because read takes it at version 5
            // right after the version 4 group.
            if (this.rank != null) {
                this.rank.writeTo(queue);
            }

            if (this.deaths != null) {
                this.deaths.writeTo(queue);
            }

            if (this.bestTime2 != null) {
                this.bestTime2.writeTo(queue);
            }

            if (this.clearTime2 != null) {
                this.clearTime2.writeTo(queue);
            }

            if (this.lastLoginTime != null) {
                this.lastLoginTime.writeTo(queue);
            }

            if (this.lastLogoutTime != null) {
                this.lastLogoutTime.writeTo(queue);
            }

            if (this.combo2 != null) {
                this.combo2.writeTo(queue);
            }

            if (this.lastBattleTime != null) {
                this.lastBattleTime.writeTo(queue);
            }

            if (this.lastRewardTime != null) {
                this.lastRewardTime.writeTo(queue);
            }

            if (this.dailyTasks != null) {
                this.dailyTasks.writeTo(queue);
            }

            if (this.weeklyTasks != null) {
                this.weeklyTasks.writeTo(queue);
            }

            if (this.monthlyTasks != null) {
                this.monthlyTasks.writeTo(queue);
            }

            if (this.buyCount != null) {
                this.buyCount.writeTo(queue);
            }

            if (this.recoverPoints != null) {
                this.recoverPoints.writeTo(queue);
            }

            if (this.lastGiftTime != null) {
                this.lastGiftTime.writeTo(queue);
            }

            if (this.lastHelpTime != null) {
                this.lastHelpTime.writeTo(queue);
            }

            if (this.lastSignTime != null) {
                this.lastSignTime.writeTo(queue);
            }

            if (this.lastMailTime != null) {
                this.lastMailTime.writeTo(queue);
            }

            if (this.guildPoints != null) {
                this.guildPoints.writeTo(queue);
            }

            if (this.lastTrainTime != null) {
                this.lastTrainTime.writeTo(queue);
            }

            if (this.lastMineTime != null) {
                this.lastMineTime.writeTo(queue);
            }

            if (this.craftCount != null) {
                this.craftCount.writeTo(queue);
            }

            if (this.lastPvpTime != null) {
                this.lastPvpTime.writeTo(queue);
            }

            // countC, tallyC and state form the tail of the version 14 group, after lastPvpTime.
            queue.writeInt(this.countC);
            queue.writeInt(this.tallyC);
            queue.writeByte(this.state);
            if (this.queueItems != null) {
                this.queueItems.writeTo(queue);
            }

            queue.writeInt(this.extraFlags);
            if (this.mailbox != null) {
                this.mailbox.save(queue);
            }

            queue.writeString(this.tag);
            if (this.tasks != null) {
                this.tasks.save(queue);
            }

            if (this.guildSlots != null) {
                this.guildSlots.writeTo(queue);
            }

            if (this.arenaRuns != null) {
                this.arenaRuns.writeTo(queue);
            }

            if (this.dungeonRuns2 != null) {
                this.dungeonRuns2.writeTo(queue);
            }

            if (this.towerFloor != null) {
                this.towerFloor.writeTo(queue);
            }

            if (this.bossKills != null) {
                this.bossKills.writeTo(queue);
            }

            if (this.hiddenCount != null) {
                this.hiddenCount.writeTo(queue);
            }

            // The raw primitives from firstRun to totalRevenue span the version 24 to 27 gates in
            // read, in this order.
            queue.writeBoolean(this.firstRun);
            queue.writeInt(this.rebirthCount);
            queue.writeInt(this.prestige);
            queue.writeInt(this.prestigePoints);
            queue.writeLong(this.totalPlayTime);
            queue.writeLong(this.totalRevenue);
            // These seven counters must stay last before the size int, because read consumes them
            // as the version 28 group.
            this.damageDealt.writeTo(queue);
            this.damageTaken.writeTo(queue);
            this.healDone.writeTo(queue);
            this.healTaken.writeTo(queue);
            this.critCount.writeTo(queue);
            this.dodgeCount.writeTo(queue);
            this.hitCount.writeTo(queue);
            // total size including the trailing size field itself
            int size = queue.getLength();
            // Example: if 500 bytes are in the buffer at this point, the int written is 504. read
            // later expects 504 to equal the buffer capacity.
            size += 4;
            DebugLog.debug("GlobalSaveData", "size = " + size);
            DebugLog.debug("1026", "size = " + size);
            queue.writeInt(size);
        }
    }

    public long getRefreshTime() {
        return this.refreshTime != null ? this.refreshTime.getValue() : 0L;
    }

    /**
     * Indices 4 to 9 add value to damageDealt, damageTaken, healDone, healTaken, critCount and
     * dodgeCount, in that order. Any other index, hits included, is ignored. The sum is taken in
     * int through getValue, so it wraps on overflow before setValue receives it.
     */
    public void addStat(int table, int value) {
        switch (table) {
            case 4:
                this.damageDealt.setValue(this.damageDealt.getValue() + value);
                return;
            case 5:
                this.damageTaken.setValue(this.damageTaken.getValue() + value);
                return;
            case 6:
                this.healDone.setValue(this.healDone.getValue() + value);
                return;
            case 7:
                this.healTaken.setValue(this.healTaken.getValue() + value);
                return;
            case 8:
                this.critCount.setValue(this.critCount.getValue() + value);
                return;
            case 9:
                this.dodgeCount.setValue(this.dodgeCount.getValue() + value);
                return;
            default:
        }
    }

    public long getLastPvpTime() {
        return this.lastPvpTime != null ? this.lastPvpTime.getValue() : 0L;
    }

    public void setKills(int number) {
        if (this.kills != null) {
            this.kills.setValue(number);
        }

    }

    public StageMap getSettings() {
        return settings;
    }

    public void setStartedAt(long millis) {
        if (this.startedAt != null) {
            this.startedAt.setValue(millis);
        }

    }

    /**
     * hitCount is read directly, since it has no index in getStat.
     */
    public int getHits() {
        return this.hitCount.getValue();
    }

    public PresentStore getSkills() {
        return skills;
    }

    public void setFirstRun(boolean isFirstRun) {
        this.firstRun = isFirstRun;
    }

    /**
     * Uses the same 4 to 9 mapping as addStat and setStat; any other index returns 0.
     */
    public int getStat(int index) {
        int statValue = 0;
        switch (index) {
            case 4:
                statValue = this.damageDealt.getValue();
                break;
            case 5:
                statValue = this.damageTaken.getValue();
                break;
            case 6:
                statValue = this.healDone.getValue();
                break;
            case 7:
                statValue = this.healTaken.getValue();
                break;
            case 8:
                statValue = this.critCount.getValue();
                break;
            case 9:
                statValue = this.dodgeCount.getValue();
        }

        return statValue;
    }

    public EquipmentSet getEquipment() {
        return equipment;
    }

    public void setScore(int value) {
        if (this.score2 != null) {
            this.score2.setValue(value);
        }

    }

    /**
     * Stored as a raw long; write persists it and read restores it only for saves of version 27 or
     * later.
     */
    public void setTotalRevenue(long revenue) {
        this.totalRevenue = revenue;
    }

    /**
     * Persisted in the version 26 group alongside prestige and prestigePoints.
     */
    public void setTotalPlayTime(long time) {
        this.totalPlayTime = time;
    }

    /** The membership bought, by its index in ChargeData's membership table. */
    public int getMembershipTier() {
        return prestige;
    }

    /**
     * Writes the prestige field, which read restores from saves of version 26 or later.
     */
    public void setMembershipTier(int index) {
        this.prestige = index;
    }

    public long getEventTime() {
        return this.eventTime != null ? this.eventTime.getValue() : 0L;
    }

    public void setQueueItems(int value) {
        if (this.queueItems != null) {
            this.queueItems.setValue(value);
        }

    }

    /**
     * hitCount has no index in setStat, so this is its only direct setter.
     */
    public void setHits(int hits) {
        this.hitCount.setValue(hits);
    }

    public long getSpawnTime() {
        return this.spawnTime2 != null ? this.spawnTime2.getValue() : 0L;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Same 4 to 9 mapping as getStat; any other index is ignored.
     */
    public void setStat(int i, int x) {
        switch (i) {
            case 4:
                this.damageDealt.setValue(x);
                break;
            case 5:
                this.damageTaken.setValue(x);
                break;
            case 6:
                this.healDone.setValue(x);
                break;
            case 7:
                this.healTaken.setValue(x);
                break;
            case 8:
                this.critCount.setValue(x);
                break;
            case 9:
                this.dodgeCount.setValue(x);
        }

    }

    public int getHiddenCount() {
        return this.hiddenCount != null ? this.hiddenCount.getValue() : 0;
    }

    /**
     * Index 1 to 3 selects countA to countC; any other index changes nothing.
     */
    public void setCount(int tabIndex, int value) {
        if (tabIndex == 1) {
            this.countA = value;
        } else if (tabIndex == 2) {
            this.countB = value;
        } else if (tabIndex == 3) {
            this.countC = value;
        }

    }

    public void addDailyTask(int amount) {
        if (this.dailyTasks != null) {
            this.dailyTasks.add(amount);
        }

    }

    public long getStartTime() {
        return this.startTime2 != null ? this.startTime2.getValue() : 0L;
    }

    public void setRebirthCount(int count) {
        this.rebirthCount = count;
    }

    public void addKills(int k) {
        if (this.kills != null) {
            this.kills.add(k);
        }

    }

    public AchievementSet getAchievements() {
        return achievements;
    }

    public void setOptionC(boolean optionCValue) {
        this.optionC = optionCValue;
    }

    /**
     * Goes through addPositive, as do the other increment methods.
     */
    public void incrementHealth() {
        if (this.health != null) {
            this.health.addPositive(1);
        }

    }

    public void setEventTime(long value) {
        if (this.eventTime != null) {
            this.eventTime.setValue(value);
        }

    }

    public long getCoins() {
        return this.coins2 != null ? this.coins2.getValue() : 0L;
    }

    public void setCoins(long amount) {
        if (this.coins2 != null) {
            this.coins2.setValue(amount);
        }

    }

    public void setLastRank(int value) {
        if (this.lastRank2 != null) {
            this.lastRank2.setValue(value);
        }

    }

    /**
     * Uses addPositive for the increase, while subtractRank lowers rank through subtract.
     */
    public void addRank(int r) {
        if (this.rank != null) {
            this.rank.addPositive(r);
        }

    }

    public int getWeeklyTasks() {
        return this.weeklyTasks != null ? this.weeklyTasks.getValue() : 0;
    }

    public int getMonthlyTasks() {
        return this.monthlyTasks != null ? this.monthlyTasks.getValue() : 0;
    }

    /**
     * Index 1 to 3 selects tallyA to tallyC; any other index returns 0.
     */
    public int getTally(int index) {
        if (index == 1) {
            return this.tallyA;
        } else if (index == 2) {
            return this.tallyB;
        } else {
            return index == 3 ? this.tallyC : 0;
        }
    }

    /**
     * Index 1 to 3 selects tallyA to tallyC; any other index changes nothing.
     */
    public void setTally(int index, int value) {
        if (index == 1) {
            this.tallyA = value;
        } else if (index == 2) {
            this.tallyB = value;
        } else if (index == 3) {
            this.tallyC = value;
        }

    }

    /**
     * Uses addPositive, the counterpart of subtractExp.
     */
    public void addExp(int e) {
        if (this.exp != null) {
            this.exp.addPositive(e);
        }

    }

    public byte getState() {
        return state;
    }

    public void setLastMailTime(long value) {
        if (this.lastMailTime != null) {
            this.lastMailTime.setValue(value);
        }

    }

    public void incrementEnergy() {
        if (this.energy != null) {
            this.energy.addPositive(1);
        }

    }

    /** The attendance streak in days; -1 after a full week, until the next day's login. */
    public int getLoginStreak() {
        return this.energy != null ? this.energy.getValue() : 0;
    }

    /**
     * Writes the energy counter, the same one incrementEnergy and resetEnergy change.
     */
    public void setLoginStreak(int value) {
        if (this.energy != null) {
            this.energy.setValue(value);
        }

    }

    /** The daily reset's saved int; nothing reads it back. */
    public void setTab(int value) {
        // extraFlags is written by write as a raw int and restored by read for saves of version 16
        // or later.
        this.extraFlags = value;
    }

    public void setLastSignTime(long value) {
        if (this.lastSignTime != null) {
            this.lastSignTime.setValue(value);
        }

    }

    /**
     * Index 1 to 3 bumps countA to countC by one; any other value is ignored.
     */
    public void incrementCount(int refType) {
        if (refType == 1) {
            ++this.countA;
        } else if (refType == 2) {
            ++this.countB;
        } else if (refType == 3) {
            ++this.countC;
        }

    }

    public long getLastHelpTime() {
        return this.lastHelpTime != null ? this.lastHelpTime.getValue() : 0L;
    }

    public void setLastMineTime(long value) {
        if (this.lastMineTime != null) {
            this.lastMineTime.setValue(value);
        }

    }

    /**
     * The int argument is widened to long and added to lastPvpTime, so a negative value moves it
     * back.
     */
    public void adjustLastPvpTime(int value) {
        if (this.lastPvpTime != null) {
            this.lastPvpTime.add(value);
        }

    }

    public long getLastGiftTime() {
        return this.lastGiftTime != null ? this.lastGiftTime.getValue() : 0L;
    }

    public void setLastLogoutTime(long value) {
        if (this.lastLogoutTime != null) {
            this.lastLogoutTime.setValue(value);
        }

    }

    public void addWeeklyTask(int amount) {
        if (this.weeklyTasks != null) {
            this.weeklyTasks.add(amount);
        }

    }

    public int getCraftCount() {
        return this.craftCount != null ? this.craftCount.getValue() : 0;
    }

    public void setLastLoginTime(long value) {
        if (this.lastLoginTime != null) {
            this.lastLoginTime.setValue(value);
        }

    }

    /**
     * Index 1 to 3 bumps tallyA to tallyC by one; any other value is ignored.
     */
    public void incrementTally(int x) {
        if (x == 1) {
            ++this.tallyA;
        } else if (x == 2) {
            ++this.tallyB;
        } else if (x == 3) {
            ++this.tallyC;
        }

    }

    public int getBossKills() {
        return this.bossKills != null ? this.bossKills.getValue() : 0;
    }

    public void setLastRewardTime(long value) {
        if (this.lastRewardTime != null) {
            this.lastRewardTime.setValue(value);
        }

    }

    public void addMonthlyTask(int value) {
        if (this.monthlyTasks != null) {
            this.monthlyTasks.add(value);
        }

    }

    public int getTowerFloor() {
        return this.towerFloor != null ? this.towerFloor.getValue() : 0;
    }

    public void setState(byte value) {
        state = value;
    }

    /**
     * Adds to the count, unlike setBossKills, which replaces it.
     */
    public void addBossKill(int boss_kill_level) {
        if (this.bossKills != null) {
            this.bossKills.add(boss_kill_level);
        }

    }

    public int getGuildPoints() {
        return this.guildPoints != null ? this.guildPoints.getValue() : 0;
    }

    public void setLastHelpTime(long value) {
        if (this.lastHelpTime != null) {
            this.lastHelpTime.setValue(value);
        }

    }

    /**
     * Adds run to the dungeon count; setDungeonRuns replaces it instead.
     */
    public void addDungeonRun(int run) {
        if (this.dungeonRuns2 != null) {
            this.dungeonRuns2.add(run);
        }

    }

    public long getLastTrainTime() {
        return this.lastTrainTime != null ? this.lastTrainTime.getValue() : 0L;
    }

    public void setLastGiftTime(long value) {
        if (this.lastGiftTime != null) {
            this.lastGiftTime.setValue(value);
        }

    }

    /**
     * Adds, then clamps at zero through getScore and setScore. With a score of 4 and an amount of
     * -10 the counter becomes -6 and is then set to 0. Positive amounts are not capped.
     */
    public void addScore(int amount) {
        if (this.score2 != null) {
            this.score2.add(amount);
            if (this.getScore() < 0) {
                this.setScore(0);
            }
        }

    }

    public int getRecoverPoints() {
        return this.recoverPoints != null ? this.recoverPoints.getValue() : 0;
    }

    public void setCraftCount(int count) {
        if (this.craftCount != null) {
            this.craftCount.setValue(count);
        }

    }

    public String getTag() {
        return tag;
    }

    public ProgressStore getWorldState() {
        return worldState;
    }

    public CountdownTimer getItemStorage() {
        return itemStorage;
    }

    public CardHandler getQuests() {
        return quests;
    }

    public EnergyHandler getTimer() {
        return timer;
    }

    public BitFlags getBitFlags() {
        return bitFlags;
    }

    public RateLimiter getTasks() {
        return tasks;
    }

    public void setAutoSave(boolean isAutoSave) {
        this.autoSave = isAutoSave;
    }

    /**
     * Takes the int sum of the current hits and the argument, so a negative argument lowers the
     * count.
     */
    public void addHit(int hits) {
        this.hitCount.setValue(this.hitCount.getValue() + hits);
    }

    public void setGameTime(long gameTimeValue) {
        this.gameTime = gameTimeValue;
    }

    /** Today's free draws watched for an ad; the daily reset clears it. */
    public int getDailyCount() {
        return dailyCount;
    }

    /**
     * Adds without any bound; only resetDailyCount returns it to 0.
     */
    public void addDailyCount(int count) {
        dailyCount += count;
    }

    public void resetDailyCount() {
        dailyCount = 0;
    }

    public void resetWeeklyCount() {
        weeklyCount = 0;
    }

    /**
     * Goes through addPositive like incrementStamina below.
     */
    public void incrementSanity() {
        if (this.sanity != null) {
            this.sanity.addPositive(1);
        }

    }

    public void incrementStamina() {
        if (this.stamina != null) {
            this.stamina.addPositive(1);
        }

    }

    // Intentionally does nothing.
    public void update() {}
}
