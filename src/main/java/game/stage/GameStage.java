package game.stage;

import android.app.Activity;

import app.gamedata.BillingWrapper;
import app.gamedata.StageGroup;
import app.gamedata.UnitStats;
import app.gamedata.WeaponUnit;
import app.image2.ImageCache;
import app.media.RandomUtils;
import app.render.Gl2dDraw;
import app.render.Sprite;
import app.render.SpriteBatch;
import app.result.ContinueListener;
import app.result.ContinueScreen;
import app.result.ResultListener;
import app.result.ResultPanel;
import app.save.OptionData;
import app.save.PlayerData;
import app.session.StageData;
import app.sound.SoundEffects;
import app.sprite.FlashSprite;
import app.sprite.HitSpark;
import app.sprite.MeteorEffect;
import app.sprite.RandomSoundEffect;
import app.sprite.RingEffect;
import app.timer.CountdownTimer;
import engine.model.PhysicsBody;
import engine.model.PhysicsWorld;
import engine.model.Rect2;
import engine.model.TouchEvent;
import engine.model.Widget;
import game.battle.BattleListener;
import game.battle.BattleScene;
import game.stats.PlayerStats;
import game.stats.StageStats;
import game.stats.WeaponStats;
import game.ui.CounterPanel;
import game.ui.EnemyTrackPanel;
import game.ui.ExpGauge;
import game.ui.FallingItem;
import game.ui.GamePanel;
import game.ui.HudScreen;
import game.ui.LaserBeam;
import game.ui.LivesPanel;
import game.ui.NumberLabel;
import game.ui.ScoreCounter;
import game.ui.ShockwaveEffect;
import game.ui.StatusPanel;
import game.ui.Tower;
import game.ui.TowerListener;

/**
 * The in-game page: a physics world holding the player, the zombies the stage's waves spawn, the
 * stage theme and effects, with the HUD widgets as children. It reports to PageHandler through
 * GameCallback: onStart when play begins (pre-game items), onRelease for items used, onTap for
 * rewards, onResume2 to open the pause window, onPause2/onStop for loading off/on, and
 * onEvent(StageStats) from finishStage at the end.
 */
public class GameStage extends PhysicsWorld
        implements TowerListener, ContinueListener, ResultListener, BattleListener {

    public static final int MODE_STORY = 1, MODE_SURVIVAL = 2, MODE_PVP = 3, MODE_QUEST = 4;

    /** HUD children, by tag. */
    public static final int TAG_BACK_PANEL = 1, TAG_HUD = 2, TAG_COUNTER = 3, TAG_SCORE = 4,
            TAG_TOWER_RELOAD = 5, TAG_TOWER_WEAPON = 6, TAG_TOWER_MEDKIT = 7, TAG_TOWER_AMMO = 8,
            TAG_TOWER_PAUSE = 29, TAG_AIM = 9, TAG_EXP = 10,
            TAG_STATUS = 11, TAG_LIVES = 12, TAG_TRACK = 13, TAG_CONTINUE = 20, TAG_RESULT = 21,
            TAG_CARD = 30, TAG_ARROW = 31, TAG_BATTLE = 40, TAG_LABEL = 107;

    private static final float EYE_Y = -200f, FOCAL = 1804f;

    /** Lives in a run; losing the last one offers the continue screen. */
    public static final int LIVES = 3;

    /** Screen clip of the HUD pieces (InfoPanel, Tower, ShockwaveEffect), refreshed per frame. */
    public static Rect2 playerStats = new Rect2(0, 0, 1280, 800);
    public static boolean debugMode;
    public static boolean bossDefeated;
    private static boolean paused;
    private static boolean bonusActive;
    private static SpriteBatch[] parts;
    private static GameStage current;
    private static long highScore;

    public static class HitResult {
        public float amount;
        public boolean headShot;
        public boolean killed;
    }

    /** Reload progress of the current weapon, drawn by the HUD. */
    public static class TimerBar {
        public int total;
        public int elapsed;

        public void resetBar() {
            total = 0;
            elapsed = 0;
        }

        public void addDamage(int frames) {
            total += frames;
        }

        public void tick() {
            if (elapsed < total) elapsed++;
        }
    }

    public GameCallback hud;
    private BillingWrapper data;
    private int mode;
    private Player2 player;
    private DropTable spawner;
    private StageStats stats = new StageStats();
    private TimerBar timerBar = new TimerBar();
    private OptionData settings;

    private int waveIndex;
    private int waveCount;
    private int lives = LIVES;
    private int credits;
    private int expBoost;
    private int gold;
    private int frameCount;
    private int startDelay = 30;
    private int respawnDelay;
    private int selectedIndex;
    private int shots;
    private int hits;
    private int combo;
    private int shakeTimer;
    private float shake;
    private float fade;
    private int feverTimer;
    private float shotSpacing;
    private float originX = 640, originY = 400;
    private float scanLineZ = -30000f;
    private float scanDarkness;
    private boolean started;
    private boolean holding;
    private boolean finished;
    private boolean ended;
    private boolean retreating;
    private boolean stopSent;
    private int pvpScore = -1;
    private ZombieEntity boss;

    public GameStage(float x, float y, float w, float h, BillingWrapper data, GameCallback hud) {
        super(x, y, w, h);
        this.data = data;
        this.hud = hud;
        this.mode = data.mode;
        current = this;
        bossDefeated = false;
        setup(data.stats, data.tileSet);
        if (data.boss) {
            // The event's boss keeps the health the last run left it; a run that never meets it
            // reports that health unchanged.
            CountdownTimer event = PlayerData.getInstance().getItemStorage();
            stats.bossHp = event.getCurrent();
            stats.bossMaxHp = event.getTotal();
        }
        // In WeaponState's order: reserve (burstMax, -1 unlimited), damage, clip (magazine), fire
        // rate, reload time (capacity), range (recoil), accuracy, pierce, knockback (mobility).
        for (WeaponUnit u : data.getUnits()) {
            player.addWeapon(u.id, u.burstMax, u.damage, u.magazine, u.fireRate,
                    u.capacity, u.recoil, u.accuracy, u.penetration, u.mobility);
        }
        if (player.weaponCount == 0) {
            player.addWeapon(1, 90);
        }
        // Equipping from the initial state plays the draw animation, then the player is idle.
        player.equipWeapon(0);
        if (mode == MODE_STORY) {
            spawner = new DropTable(mode, data.stageX, data.stageY, 40, 0, 1);
            waveCount = data.groups == null ? 0 : data.groups.length;
        } else {
            spawner = new DropTable(mode, data.difficulty, 0, 40, 0, 1);
            waveCount = mode == MODE_QUEST ? 3 : Integer.MAX_VALUE;
        }
        // A story stage with no groups has nothing to spawn and is cleared at once.
        if (waveCount > 0) {
            loadWave(0);
        }
    }

    /** Debug start from the menu's test page: a default player on one theme and stage. */
    public GameStage(float x, float y, float w, float h, int background, int stage, Activity activity) {
        super(x, y, w, h);
        this.mode = MODE_SURVIVAL;
        current = this;
        setup(null, background);
        player.addWeapon(1, 90);
        // Equipping from the initial state plays the draw animation, then the player is idle.
        player.equipWeapon(0);
        spawner = new DropTable(mode, stage, 0, 40, 0, 1);
        waveCount = Integer.MAX_VALUE;
        loadWave(0);
    }

    private void setup(UnitStats unit, int theme) {
        PlayerStats ps = new PlayerStats();
        if (unit != null) {
            // Same order as Player2's level constructor: hp, atk, def, attack speed, exp, mp, gold.
            ps.baseDamage = unit.valueA;
            ps.armorPercent = unit.valueB;
            ps.maxHealthBase = unit.valueC;
            ps.regenAmount = unit.valueD;
            ps.damageReductionPct = unit.valueE;
            ps.speedBonus = unit.valueF;
            ps.reloadSpeed = unit.valueG;
            // Ready item 9 (EXP boost): extraI percent more exp.
            expBoost = unit.extraI;
            ps.recoilReduction = unit.extraJ;
            ps.medkitCount = unit.extraK;
            ps.ammoPackCount = unit.extraL;
            ps.armorPackCount = unit.extraM;
        }
        if (ps.maxHealthBase <= 0) {
            ps.maxHealthBase = 100;
        }
        player = new Player2(1, 0f, 0f, ps);
        addBody(player);
        // The camera at eye height looks straight down the lane (-z); the floor under y 0 holds
        // the player and the zombies up. Its mass keeps it out of the draw queue.
        createCar(0, EYE_Y, 0, 0, EYE_Y, -1000, 0, -1, 0);
        PhysicsBody floor = new PhysicsBody(3004, 0, 500, -2000, 20000, 1000, 20000);
        floor.setShapeType(1);
        floor.setMass(1.0E9f);
        addBody(floor);
        addBody(new BackLayer());
        addBody(new FrontLayer());
        addBody(new FarLayer());
        addBody(new ThemedLevel(3000, theme % 4));

        addChild(new GamePanel(TAG_BACK_PANEL));
        addChild(new HudScreen(TAG_HUD));
        CounterPanel counter = new CounterPanel(TAG_COUNTER, 20, 680);
        counter.setSource(player);
        addChild(counter);
        addChild(new ScoreCounter(TAG_SCORE, 1100, 20, true));
        addChild(new ExpGauge(TAG_EXP, 20, 20));
        addChild(new StatusPanel(TAG_STATUS, 1150, 600, player));
        addChild(new ShockwaveEffect(TAG_AIM, 640, 400));
        LivesPanel livesPanel = new LivesPanel();
        livesPanel.setTag(TAG_LIVES);
        livesPanel.setTotal(LIVES);
        livesPanel.setBounds(640, 30, 200, 50);
        addChild(livesPanel);
        EnemyTrackPanel track = new EnemyTrackPanel();
        track.setTag(TAG_TRACK);
        track.setBounds(20, 150, 200, 200);
        addChild(track);
        // Tower's own tags: 5 reload timer, 6 weapon swap, 7 and 8 item counts, 29 pause.
        addChild(new Tower(TAG_TOWER_RELOAD, 1050, 720, 100, 100, this));
        addChild(new Tower(TAG_TOWER_WEAPON, 1180, 720, 120, 120, this));
        addChild(new Tower(TAG_TOWER_MEDKIT, 1180, 580, 100, 100, this));
        addChild(new Tower(TAG_TOWER_AMMO, 1180, 460, 100, 100, this));
        addChild(new Tower(TAG_TOWER_PAUSE, 1220, 60, 80, 80, this));
    }

    /** Fills the spawner with wave n: a stage group for story, generated waves otherwise. */
    private void loadWave(int n) {
        waveIndex = n;
        if (mode == MODE_STORY) {
            StageGroup group = data.groups[n];
            for (int j = 0; j < group.slots.length; j++) {
                StageGroup.Slot slot = group.slots[j];
                int level = (int) (slot.scale * (1 + data.stageY));
                spawner.addReward(slot.kind, slot.count, level, false, n);
            }
            if (data.boss && n == waveCount - 1) {
                spawner.addReward(151, 1, data.stageY, false, n);
            }
        } else {
            int kinds = Math.min(1 + n, 11);
            int size = 5 + n * 2;
            for (int i = 0; i < size; i++) {
                spawner.addReward(101 + RandomUtils.nextIntInRange(0, kinds), 1, n, false, n);
            }
        }
        spawner.setDelayTicks(60);
    }

    @Override
    public int update() {
        current = this;
        if (finished || holding) {
            return super.update();
        }
        if (!started) {
            if (--startDelay <= 0) {
                startStage();
            }
            return super.update();
        }
        frameCount++;
        if (frameCount % 30 == 0) {
            stats.elapsed = frameCount / 30f;
        }
        if (feverTimer > 0) {
            feverTimer--;
            fade = Math.min(1f, fade + 0.05f);
        } else if (fade > 0) {
            fade = Math.max(0f, fade - 0.05f);
        }
        if (shakeTimer > 0) shakeTimer--;
        shotSpacing *= 0.8f;
        if (shotSpacing < 0.5f) shotSpacing = 0;
        timerBar.tick();
        ((Tower) getChildByTag(TAG_TOWER_MEDKIT)).setState(player.medkitCount);
        ((Tower) getChildByTag(TAG_TOWER_AMMO)).setState(player.ammoPackCount);
        if (!ended) {
            ZombieEntity z = spawner.nextDrop();
            if (z != null) {
                spawnZombie(z);
            }
            if (frameCount % 600 == 0) {
                addBody(new RandomSoundEffect(0));
            }
            updatePlayerLife();
            checkWave();
        }
        return super.update();
    }

    /** Adds a zombie with its radar track and off-screen arrow; the boss also gets its aura. */
    private void spawnZombie(ZombieEntity z) {
        addBody(z);
        ((EnemyTrackPanel) getChildByTag(TAG_TRACK)).addTrack(z);
        addChild(new LaserBeam(TAG_ARROW, 0, 0, player, z));
        if (z.typeId == 151) {
            boss = z;
            if (stats.bossHp > 0) {
                z.maxHealth = stats.bossMaxHp;
                z.health = stats.bossHp;
            }
            stats.bossMaxHp = z.maxHealth;
            addBody(new MeteorEffect(22, 0, z.position.x, z.position.y, z.position.z, 1, 1, 1, z));
        }
    }

    private void updatePlayerLife() {
        if (player.health > 0) {
            return;
        }
        if (respawnDelay == 0) {
            respawnDelay = 60;
            lives--;
            stats.deaths++;
            combo = 0;
            ((LivesPanel) getChildByTag(TAG_LIVES)).setFilled(LIVES - lives);
            if (lives <= 0) {
                if (mode == MODE_PVP || credits >= 4) {
                    endStage(false);
                } else {
                    holding = true;
                    ContinueScreen screen = new ContinueScreen(this);
                    screen.setTag(TAG_CONTINUE);
                    addChild(screen);
                }
            }
        } else if (--respawnDelay == 0 && lives > 0) {
            revive();
        }
    }

    private void revive() {
        respawnDelay = 0;
        player.health = player.maxHealth;
        player.displayedHealth = player.maxHealth;
        player.clearEffects();
        player.equipWeapon(player.currentIndex < 0 ? 0 : player.currentIndex);
        // Zombies next to the player are pushed back so a revived player is not hit at once.
        for (int i = 0; i < countBodies(); i++) {
            PhysicsBody b = findNthSingleBody(i);
            if (b instanceof ZombieEntity && b.position.z > -500) {
                b.position.z = -1200;
            }
        }
    }

    private void checkWave() {
        if (boss != null && boss.health <= 0) {
            bossDefeated = true;
            stats.bossHp = 0;
            stats.combo = 1;
            endStage(true);
            return;
        }
        if (spawner.getTotalPending() > 0 || countBodiesOfZombies() > 0) {
            return;
        }
        if (waveIndex + 1 >= waveCount) {
            endStage(true);
        } else {
            addLabel(TAG_LABEL, 640, 300, waveIndex + 2);
            loadWave(waveIndex + 1);
        }
    }

    private int countBodiesOfZombies() {
        int n = 0;
        for (int i = 0; i < countBodies(); i++) {
            PhysicsBody b = findNthSingleBody(i);
            if (b instanceof ZombieEntity && ((ZombieEntity) b).type != -1) n++;
        }
        return n;
    }

    /** Marks the run over, fills the result and shows the result panel. */
    private void endStage(boolean won) {
        if (ended) return;
        ended = true;
        stats.cleared = won;
        stats.success = won;
        stats.ratio = shots == 0 ? 0 : (float) hits / shots;
        stats.score = pvpScore >= 0 ? pvpScore : stats.kills * 100 + gold;
        // The exp a won stage gives (packet 1019 adds it): its score, and item 9's share more.
        stats.distance = won ? stats.score * (100 + expBoost) / 100 : 0;
        stats.elapsed = frameCount / 30f;
        if (boss != null) {
            stats.bossMaxHp = boss.maxHealth;
            stats.bossHp = Math.max(0, boss.health);
        }
        if (stats.score > highScore) highScore = (long) stats.score;
        if (gold > 0 && hud != null) {
            hud.onTap(3, gold);
        }
        // ResultPanel's modes: 3 pays kills x 100 (the quest's bonus stage), 2 stamps the rank of a
        // won stage, 1 shows a lost one's stats.
        ResultPanel panel = new ResultPanel(mode == MODE_QUEST ? 3 : won ? 2 : 1, this);
        panel.setTag(TAG_RESULT);
        addChild(panel);
    }

    @Override
    public void onResultClosed(ResultPanel panel) {
        // Loading on: PageHandler calls finishStage on its next update.
        if (hud != null && !stopSent) {
            stopSent = true;
            hud.onStop();
        }
    }

    /** Hands the result to PageHandler (packet 1019); the page change closes the stage. */
    public void finishStage() {
        if (finished) return;
        finished = true;
        if (!ended) {
            endStage(false);
        }
        if (hud != null) {
            // Packet 1019 takes the kills slot for the rank earned (GameEndResponse.process).
            StageStats result = new StageStats();
            result.copyFrom(stats);
            result.kills = getRank();
            hud.onEvent(result);
        }
    }

    /** PvP result from the battle scene: my score against the rival's. */
    public void finishStage(int mine, int theirs) {
        pvpScore = mine;
        stats.score = mine;
        endStage(mine > theirs);
        finishStage();
    }

    @Override
    public void onContinueChoice(ContinueScreen screen, int choice) {
        holding = false;
        if (choice == 2) {
            credits++;
            lives = 1;
            ((LivesPanel) getChildByTag(TAG_LIVES)).setFilled(LIVES - lives);
            revive();
        } else {
            retreating = choice == 3;
            endStage(false);
        }
    }

    public void startStage() {
        if (started) return;
        started = true;
        if (mode == MODE_PVP) {
            // The versus overlay: this side's panel; the rival's buy countdown decides the match
            // if the rival never shows up. The matched peer is the rival, and then the battle's
            // time (the centre countdown) runs out into onBattleEnd.
            BattleScene battle = new BattleScene(getScreenWidth(), getScreenHeight(), this);
            battle.setTag(TAG_BATTLE);
            addChild(battle);
            battle.spawnWeapon(0, player);
            if (data.session != null && data.session.countConnectedPlayers() > 1) {
                battle.spawnWeapon(1, null);
            }
            battle.addTimer(30);
        }
        if (hud != null) {
            hud.onPause2();
            hud.onStart();
        }
    }

    @Override
    public void onScoreReached(BattleScene scene) {
        scene.resetBars();
    }

    /** The battle's time ran out: the scores on the two panels decide, as the buy countdowns do. */
    @Override
    public void onBattleEnd(BattleScene scene) {
        finishStage(scene.getScore(0), scene.getScore(1));
    }

    // ---- input

    @Override
    public int dispatchEvent(TouchEvent event) {
        int r = super.dispatchEvent(event);
        if (r == 0 || !started || ended || holding || player.health <= 0) {
            return r;
        }
        if (event.action == 0 || event.action == 2) {
            fire(event.x, event.y);
            return 0;
        }
        return r;
    }

    /** Back key: the pause window. */
    @Override
    public int getSubtreeState() {
        // Open windows and the result panel take the back key first.
        int r = super.getSubtreeState();
        if (r != -1) {
            return r;
        }
        openPause();
        return 0;
    }

    /** PageHandler opens the pause window (10040); closing it calls setSettingsAndApply. */
    private void openPause() {
        if (hud != null && !ended) {
            holding = true;
            hud.onResume2();
        }
    }

    @Override
    /**
     * Items used are reported as negative values in PageHandler's order: armor packs, ammo packs,
     * medkits (equipment slots 4, 5 and 7, which gave the pack counts).
     */
    public void onTowerTouched(Tower tower, int touch) {
        if (touch != 0 || ended || holding || player.health <= 0) return;
        switch (tower.getTag()) {
            case TAG_TOWER_PAUSE:
                openPause();
                break;
            case TAG_TOWER_WEAPON:
                if (player.cycleWeapon()) {
                    ((StatusPanel) getChildByTag(TAG_STATUS)).snapToTargets();
                    tower.onStatusChanged(0);
                }
                break;
            case TAG_TOWER_RELOAD:
                WeaponState weapon = player.getCurrentWeapon();
                if (weapon != null && weapon.clipAmmo < weapon.clipSize && startReload(weapon)) {
                    tower.onStatusChanged(timerBar.total);
                }
                break;
            case TAG_TOWER_MEDKIT:
                if (player.health < player.maxHealth && player.useMedkit()) {
                    player.addHealth(player.maxHealth * 0.5f);
                    if (hud != null) hud.onRelease(0, 0, -1);
                }
                break;
            case TAG_TOWER_AMMO:
                if (player.useAmmoPack()) {
                    player.refillAmmo(50);
                    if (hud != null) hud.onRelease(0, -1, 0);
                }
                break;
        }
    }

    /** Aims at (x, y) and fires the current weapon; the zombie under the aim takes the shot. */
    public void fire(int x, int y) {
        originX = x;
        originY = y;
        player.setAngles((400 - y) * 0.05f, (x - 640) * 0.05f);
        WeaponState weapon = player.getCurrentWeapon();
        if (weapon == null || !player.canShoot()) {
            return;
        }
        int r = player.tryAttack();
        if (r == 1) {
            onBonusExpired(weapon);
            return;
        }
        if (r != 0) {
            return;
        }
        shots++;
        shotSpacing = 10f;
        addBody(new RingEffect(9, player.position.x, player.position.y - 40, player.position.z - 150));
        ZombieEntity target = null;
        int part = 0;
        float nearest = Float.MAX_VALUE;
        for (int i = 0; i < countBodies(); i++) {
            PhysicsBody b = findNthSingleBody(i);
            if (!(b instanceof ZombieEntity)) continue;
            ZombieEntity z = (ZombieEntity) b;
            if (z.health <= 0) continue;
            float[] box = projectBox(z);
            if (x >= box[0] && x <= box[2] && y >= box[1] && y <= box[3] && -z.position.z < nearest) {
                nearest = -z.position.z;
                target = z;
                part = y < box[1] + (box[3] - box[1]) * 0.2f ? 1 : 0;
            }
        }
        if (weapon.type == 4) {
            // The bazooka's rocket flies to the aim point; TrailSprite hands its hit to
            // updateActorTurn.
            float tz = target == null ? -2000 : target.position.z;
            float tx = (x - 640) * (player.position.z - tz) / 1800f;
            addBody(new TrailSprite(20, 1, player.position.x, player.position.y, player.position.z - 100,
                    tx, player.position.y, tz, weapon, 0, 20, 1f, false));
            return;
        }
        if (target == null) {
            combo = 0;
            return;
        }
        HitResult hit = calculateDamage(player, weapon, target, part);
        applyHit(target, hit, x, y);
    }

    /**
     * Screen box {left, top, right, bottom} of a zombie, for the stage camera: at eye height,
     * looking down -z with drawCamera's 25 degree field of view (focal length 400 / tan 12.5).
     */
    public float[] projectBox(ZombieEntity z) {
        float depth = Math.max(1f, -z.position.z);
        float f = FOCAL / depth;
        float cx = 640 + z.position.x * f;
        float bottom = 400 + (z.position.y + z.size.y / 2 - EYE_Y) * f;
        float top = bottom - z.size.y * f;
        float half = z.size.x / 2 * f;
        return new float[] {cx - half, top, cx + half, bottom};
    }

    public HitResult calculateDamage(Player2 source, WeaponState weapon, ZombieEntity target, int part) {
        HitResult r = new HitResult();
        float amount = weapon.damage * weapon.getDamageMultiplier() + source.baseDamage * 0.1f;
        if (source.findActiveEffect(1006) != null) {
            amount *= 1.5f;
        }
        if (part == 1) {
            amount *= 2f;
            r.headShot = true;
        }
        if (isTimeRemaining()) {
            amount *= 1.5f;
        }
        r.amount = amount;
        r.killed = target.health <= amount;
        return r;
    }

    private void applyHit(ZombieEntity z, HitResult hit, float x, float y) {
        float taken = z.hit(hit.amount, hit.headShot ? 1 : 0);
        hits++;
        stats.damage += taken;
        combo++;
        if (combo > stats.maxCombo) stats.maxCombo = combo;
        if (hit.headShot) stats.headshots++;
        addLabel(TAG_LABEL + 1, (int) x, (int) y, (int) taken);
        for (int i = 0; i < 3; i++) {
            addBody(new FlashSprite(z.position.x, z.position.y - z.size.y / 2, z.position.z, 20,
                    RandomUtils.nextFloatInRange(-5, 5), -10, RandomUtils.nextFloatInRange(-5, 5), 20, 0x880000));
        }
        if (z.health <= 0) {
            addChild(new FlashEffect(x, y, 0, 0xffffff, 1f));
            stats.kills++;
            gold += z.getRewardScale() * (1 + z.level / 5);
            ((ScoreCounter) getChildByTag(TAG_SCORE)).setTargetValue(stats.kills * 100 + gold);
            BattleScene battle = (BattleScene) getChildByTag(TAG_BATTLE);
            if (battle != null) {
                battle.addScore(0, 100);
                battle.applyDamage(0, (long) taken, (long) stats.damage, combo);
            }
            if (RandomUtils.chance(10)) {
                int kind = RandomUtils.nextIntInRange(0, 8);
                addChild(new FallingItem(TAG_CARD, x, y, 640, 400, kind, 60, 10 + waveIndex, 1));
            }
        }
    }

    /** A projectile (TrailSprite) reached its zombie: posX carries the damage. */
    public void updateActorTurn(SpawnRecord record) {
        if (record.owner == null) return;
        HitResult hit = new HitResult();
        hit.amount = record.posX;
        applyHit(record.owner, hit, 640, 400);
    }

    /** A zombie's attack reached the player (ChainSprite). */
    public void spawnEffect(ZombieEntity zombie, float damage, int dropId, float x, int y) {
        float taken = player.takeDamage(damage);
        combo = 0;
        if (taken > 0) {
            shakeScreen(dropId == 103 ? 8f : 4f);
            HitSpark spark = new HitSpark(104, 640 + x, 400 + y, 10);
            addChild(spark);
        }
    }

    public void addLabel(int type, int x, int y, int value) {
        NumberLabel label = new NumberLabel(type, x, y, value);
        addChild(label);
    }

    /** Falling upgrade cards: kind 0 gold, 1 heal %, 2 ammo %, 3 medkit, 4 ammo pack, 5 armor pack, 6 power, 7 fever. */
    public void applyUpgrade(int kind, int value) {
        switch (kind) {
            case 0: gold += value; break;
            case 1: player.addHealth(player.maxHealth * value / 100f); break;
            case 2: player.refillAmmo(value); break;
            case 3: player.addMedkits(1); break;
            case 4: player.addAmmoPacks(1); break;
            case 5: player.addArmorPacks(1); break;
            case 6: player.addEffect(1006, value * 30, 1.5f, 0); break;
            case 7: feverTimer = value * 30; break;
        }
    }

    /** After a shot or a pickup: an empty clip with ammo in reserve starts the reload. */
    public void onBonusExpired(WeaponState weapon) {
        if (weapon == null || weapon.clipAmmo > 0 || weapon.reserveAmmo == 0) return;
        if (startReload(weapon)) {
            ((Tower) getChildByTag(TAG_TOWER_RELOAD)).onStatusChanged(timerBar.total);
        }
    }

    /** Effect 3 makes Player2's reload animation refill the clip. */
    private boolean startReload(WeaponState weapon) {
        player.addEffect(3, 60, 0, 0);
        timerBar.resetBar();
        if (!player.tryShoot()) {
            player.removeEffectsOfType(3);
            return false;
        }
        timerBar.addDamage((int) weapon.reloadTimer);
        return true;
    }

    // ---- pause, settings, result flow

    public void setSettings(OptionData settings) {
        this.settings = settings;
    }

    /** The pause window closed with "resume": settings may have changed. */
    public void setSettingsAndApply(OptionData settings) {
        this.settings = settings;
        holding = false;
    }

    public void setFinished(boolean hold) {
        holding = hold;
    }

    public void finishTurn() {
        holding = false;
    }

    public int getCredits() {
        return credits;
    }

    public boolean isRetreating() {
        return retreating;
    }

    /** The game mode (1 story, 2 survival, 3 PvP, 4 quest); the result bonus depends on it. */
    public int getDifficulty() {
        return mode;
    }

    /** The rank earned, 1 to 5 (the gauge's 200-point steps): ResultPanel stamps it, packet 1019 saves it. */
    public int getRank() {
        return Math.min(5, 1 + (int) getScorePerf() / 200);
    }

    public StageStats getBackground() {
        return stats;
    }

    public StageData getStageData() {
        if (data == null) return null;
        StageData sd = new StageData();
        sd.type = mode == MODE_STORY ? 0 : mode;
        sd.chapter = data.stageX;
        sd.stage = data.stageY;
        sd.level = data.difficulty;
        return sd;
    }

    public Player2 getPlayer() {
        return player;
    }

    public int getLives() {
        return lives;
    }

    /** The score ExpGauge fills the rank by: shots that hit, in tenths of a percent, less 200 a life lost. */
    public float getScorePerf() {
        return Math.max(0, (shots == 0 ? 0 : 1000f * hits / shots) - 200 * stats.deaths);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public float getFadeAlpha() {
        return fade;
    }

    public boolean isTimeRemaining() {
        return feverTimer > 0;
    }

    public float getVelocityX() {
        return scanLineZ;
    }

    public float getVelocityY() {
        return scanDarkness;
    }

    public WeaponStats getWaveStats() {
        return data == null ? null : data.units;
    }

    public TimerBar getTimerBar() {
        return timerBar;
    }

    public int getScreenWidth() {
        return (int) getBounds().width;
    }

    public int getScreenHeight() {
        return (int) getBounds().height;
    }

    public void shakeScreen(float amount) {
        shake = amount;
        shakeTimer = 10;
        Widget aim = getChildByTag(TAG_AIM);
        if (aim != null) ((ShockwaveEffect) aim).addShake(amount);
    }

    public void nudgeUp(float amount, float speed) {
        player.setAngles(player.angleX + amount * speed * 0.01f, player.angleY);
    }

    public float getShotSpacing() {
        return shotSpacing;
    }

    /** The aim sprite HudScreen spreads around the aim point while shots are fired. */
    public Sprite getBullets() {
        return ImageCache.aimImages == null ? null : ImageCache.aimImages[0];
    }

    public float getOriginX() {
        return originX;
    }

    public float getOriginY() {
        return originY;
    }

    public int getBulletColor() {
        return isTimeRemaining() ? 0xffcc33 : 0xffffff;
    }

    public SpriteBatch getPart(int index) {
        return parts == null || index < 0 || index >= parts.length ? null : parts[index];
    }

    // ---- scene passes

    /** BackLayer, first body drawn, and again after the player's weapon: the stage camera. */
    public void playPresentation(boolean clear, Gl2dDraw draw) {
        if (shakeTimer > 0) {
            float dx = RandomUtils.nextFloatInRange(-shake, shake);
            float dy = RandomUtils.nextFloatInRange(-shake, shake);
            spawnCar(dx, EYE_Y + dy, 0, dx, EYE_Y + dy, -1000, 0, -1, 0, 1f);
        } else {
            spawnCar(0, EYE_Y, 0, 0, EYE_Y, -1000, 0, -1, 0, 1f);
        }
        drawCamera(clear, draw);
    }

    /** FrontLayer: the trail batch over the scene. */
    public void addFrontLayers(Gl2dDraw draw) {
        SpriteBatch trail = getPart(0);
        if (trail != null) {
            trail.draw(draw);
        }
    }

    /** GamePanel, before the HUD: the fever dim over the scene. */
    public void addBackLayers(Gl2dDraw draw) {
        if (fade > 0) {
            draw.beginFill();
            draw.setAlpha((int) (fade * 120));
            draw.setTextColor(0);
            draw.fillRectGlow(0, 0, getScreenWidth(), getScreenHeight());
            draw.resetAlpha();
        }
    }

    /** Debug overlay: wave, kills and lives. */
    public void drawScene(boolean clear, Gl2dDraw draw) {
        draw.drawTextCached("W" + (waveIndex + 1) + " K" + stats.kills + " L" + lives, 640, 40, 18);
    }

    // ---- statics

    public static boolean isPaused() {
        return paused;
    }

    public static void pause() {
        paused = true;
    }

    public static void resume() {
        paused = false;
    }

    public static void logDebug(String tag, String message) {
        app.base.DebugLog.debug(tag, message);
    }

    public static void ignoreLevel(int level) {
        // The burn effect asks for a sound level; it only matters to the debug log.
        if (paused) logDebug("GameStage", "level " + level);
    }

    /** Plays a sound effect when sound is on; returns a handle for stopSound (0 when silent). */
    public static int randomOption(int soundId, boolean loop) {
        if (current != null && current.settings != null && !current.settings.isSoundFxOn()) {
            return 0;
        }
        SoundEffects.getInstance().play(soundId);
        return soundId;
    }

    public static void stopSound(int handle) {
        if (handle > 0) {
            SoundEffects.getInstance().stopAll();
        }
    }

    /** Loads the HUD sprite batches (number and icon sheets); MainGame calls it at start-up. */
    public static void loadSprites() {
        UpgradeType.initTable();
        // Parts 5 to 9 take layouts 0 to 4: 6 the HUD icons, 8 the number font (regions 71 and
        // 72 close its first row), 9 the 64-frame grid FlashEffect steps through.
        parts = new SpriteBatch[10];
        for (int k = 0; k <= 4; k++) {
            Sprite sheet = null;
            if (k == 3 && ImageCache.numberImages != null) sheet = ImageCache.numberImages[0][0];
            else if (ImageCache.interfaceImages != null) sheet = ImageCache.interfaceImages[0];
            parts[k + 5] = new SpriteBatch(256, sheet, SpriteRegions.createRegions(k));
        }
        parts[0] = new SpriteBatch(256, ImageCache.effectImages == null ? null : ImageCache.effectImages[0][0],
                SpriteRegions.createRegions(0));
    }

    public static void initWithSize(Rect2 r) {
        if (current != null) {
            Rect2 b = current.getAbsoluteBounds();
            r.set(b.left, b.top, b.width, b.height);
        } else {
            r.set(0, 0, 1280, 800);
        }
    }

    public static void fitViewport(Rect2 r, boolean keep) {
        if (!keep) initWithSize(r);
    }

    public static void resetViewport() {
        initWithSize(playerStats);
    }

    public static void clearTutorial() {
        if (current != null && current.getChildByTag(200) != null && current.started) {
            current.getChildByTag(200).reset();
        }
    }

    public static void onBulletRemoved(Gl2dDraw draw) {
        draw.resetTint();
    }

    public static long getHighScore() {
        return highScore;
    }

    public static long getTargetScore() {
        return current == null ? 0 : (long) current.stats.score;
    }

    public static boolean isBonusActive() {
        return bonusActive;
    }

    public static String getSkillInfoText(int id) {
        return app.image.Strings.getString(30, id);
    }

    @Override
    public void reset() {
        if (current == this) current = null;
        if (spawner != null) {
            spawner.clearSlots();
            spawner = null;
        }
        super.reset();
    }
}
