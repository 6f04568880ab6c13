/*
 * Models the first-person player: level-based stats, up to twenty weapon slots, consumable counts,
 * health, and a state machine whose numeric state picks the skeletal animation on the arms and
 * weapon models. Each update2 call runs spawn physics, eases the health bar toward real health,
 * ticks the equipped weapon, regen and timed effects, then advances the arms animation and acts on
 * certain frames to load rounds or return to idle. Input methods such as tryShoot, tryAttack and
 * cycleWeapon pass the canAct/canShoot/canReload/canEquip checks before they change state through
 * setState, which swaps the animation overrides. draw2 draws the world scene, clears depth, then
 * draws arms and weapon on top using shader passes chosen by the world's selected index. Several
 * paths read the current weapon's fields directly, so a weapon should be equipped before update2,
 * draw2 or the try* methods run.
 */
package game.stage;

import android.opengl.GLES20;
import android.opengl.Matrix;
import app.image2.ImageCache;
import app.image2.ModelBank;
import app.render.Gl2dDraw;
import app.render.ShaderHandles;
import app.render.SkeletonInstance;
import app.render.SkinnedModel;
import app.render.Sprite;
import game.data.PlayerData;
import app.sound.SoundEffects;
import game.stats.PlayerStats;
import game.ui.ShockwaveEffect;
import game.weapon.WeaponStats;

/**
 * Timed effects inherited from EffectEmitter are looked up by numeric type: 1003 blocks actions,
 * 1000 raises incoming damage, 1002 drives a periodic screen jolt, and 3 is consumed during the
 * state 3 frame logic.
 */
public class Player2 extends EffectEmitter {
	
	/**
	 * Used only as the tag for the paused-mode debug lines in computeDamage.
	 */
	private final String tag = "Zombie.Player";
	/**
	 * Set only by the characterId constructor; the PlayerStats constructor leaves it 0. draw2
	 * prints it as "LV." in the paused overlay.
	 */
	public int level;

    /**
     * Added to the arms model position in update2 and in the setArm* methods. This class never
     * assigns them, so they stay 0 unless a caller sets them.
     */
    public float armOffsetX;
    public float armOffsetY;
    public float armOffsetZ;

    /**
     * Fixed array filled front to back by addWeapon. weaponCount counts the filled slots and is
     * the modulus in nextWeaponIndex, so slots 0 to weaponCount-1 are treated as occupied.
     */
    public WeaponState[] weapons;
    public int weaponCount;

    /**
     * A value of -1 means no weapon is equipped, and getCurrentWeapon then returns null.
     */
    public int currentIndex;
    /**
     * The use* methods decrement a count only when it is positive. The add* methods add with no
     * upper cap.
     */
    public int medkitCount;
    public int ammoPackCount;
    public int armorPackCount;

    /**
     * armorPercent is a percentage cut of incoming damage in takeDamage. maxHealthBase seeds
     * maxHealth in resetStats. regenAmount is added every 100 ticks, and damageReductionPct
     * shortens effects 1000, 1001 and 1003 in addEffect.
     */
    public float baseDamage;
    public float armorPercent;
    public float maxHealthBase;
    public float regenAmount;
    public float damageReductionPct;

    public float speedBonus;

    public float reloadSpeed;
    public float accuracy;
    public float recoilReduction;

    /**
     * displayedHealth trails health and is eased toward it each update2 for a smooth bar.
     * regenDelay counts down frames after a hit before regen may resume.
     */
    public float maxHealth;
    public float health;
    public float displayedHealth;
    public float regenDelay;

    /**
     * pendingHeal holds the sound handle from randomOption while the low-health loop plays, and 0
     * means no loop. lockState 1 blocks every can* check, skips draw2 and holds off the switch to
     * the dead state.
     */
    public int pendingHeal;
    public int lockState;
    public int stunTimer;

    /**
     * bobOffset accumulates bobSpeed each frame while a type 5 weapon is held. The total is
     * applied as a rotation to the weapon's "bone_sub" label and to the world child tagged 9.
     */
    public float bobOffset;
    public float bobSpeed;

	/**
	 * Set by tryAttack and cleared at the end of update2. While it is set, that frame's bobSpeed
	 * decay is skipped.
	 */
	public boolean attackedThisFrame;
	
    /**
     * -1 means inactive. Any value of 0 or more counts frames of the spawn sequence in update2.
     */
    public int spawnTimer;

    /**
     * Set to 1 on every takeDamage call and multiplied by 0.9 at the end of each draw2.
     */
    public float hitFlash;

    /**
     * Owned by this object. They are released and rebuilt on equip and on death, and released in
     * destroy.
     */
    public SkeletonInstance armsModel;
    public SkeletonInstance weaponModel;

    /**
     * Animation set for the equipped weapon. Index 0 builds the arms, index 1 is the override for
     * state 2 and for death, and index 2 is the override for states 3 and 4.
     */
    public SkinnedModel[] animations;
    /**
     * muzzleOffset is a homogeneous local point with w = 1. muzzleMatrix is the rotation scratch
     * matrix that computeMuzzle rebuilds on every call.
     */
    public float[] muzzleOffset;
    public float[] muzzleMatrix;

    /**
     * angleX is applied as a rotation about the X axis and angleY as a rotation about the Y axis,
     * both on the arms and in computeMuzzle.
     */
    public float angleX;
    public float angleY;

    /**
     * tickCount counts update2 calls and paces regen. stateTime returns to 0 on a real state
     * change and counts frames after it. Some checks compare state against the literals 1, 2 and 3
     * rather than the constants.
     */
    public int tickCount;
    public int stateTime;
    public int state;
    private static final int STATE_IDLE = 1;
    private static final int STATE_RELOADING = 2;
    private static final int STATE_SHOOTING = 3;
    private static final int STATE_EQUIPPING = 4;
    private static final int STATE_DEAD = 5;

    /**
     * Builds the player from a PlayerData record and level, passing fixed values to EffectEmitter
     * along with x and z.
     */
    public Player2(int instanceId, float x, float z, int characterId, int level) {
        super(instanceId, x, -100f, z, 300f, 200f, 250f);
        this.level = level;
        
        // characterId로 PlayerData를 찾아 레벨별 능력치를 설정
        PlayerData data = PlayerData.findById(characterId);
        // When no record matches, every stat stays 0, so resetStats sets maxHealth and health to 0
        // and canAct returns false from the start.
        if (data != null) {
            baseDamage = data.hpAt(level);
            armorPercent = data.atkAt(level);
            maxHealthBase = data.defAt(level);
            regenAmount = data.attackSpeedAt(level);
            damageReductionPct = data.expAt(level);
            speedBonus = data.mpAt(level);
            reloadSpeed = data.goldAt(level);
        }

        // Must run after the stats are assigned, because it copies maxHealthBase into maxHealth
        // and health.
        resetStats();
    }

    /**
     * Copies every stat and consumable count from a PlayerStats, which must be non-null. level is
     * left at 0.
     */
    public Player2(int instanceId, float x, float z, PlayerStats stats) {
        super(instanceId, x, -100f, z, 300f, 200f, 250f);
        baseDamage = stats.baseDamage;
        armorPercent = stats.armorPercent;
        maxHealthBase = stats.maxHealthBase;
        regenAmount = stats.regenAmount;
        damageReductionPct = stats.damageReductionPct;
        speedBonus = stats.speedBonus;
        reloadSpeed = stats.reloadSpeed;
        accuracy = stats.accuracy;
        recoilReduction = stats.recoilReduction;
        medkitCount = stats.medkitCount;
        ammoPackCount = stats.ammoPackCount;
        armorPackCount = stats.armorPackCount;
        resetStats();
    }

    /**
     * Restores physics settings, full health and an empty twenty-slot weapon array. A new array
     * replaces the old one, so weapons added earlier are dropped. The models are not released
     * here.
     */
    public void resetStats() {
        setMass(999);
        setShapeType(1);
        setGravity(1.2f);
        setFrictionAll(0.3f);
        currentIndex = -1;
        weaponCount = 0;
        // This size is the cap that both addWeapon overloads check; a twenty-first weapon is
        // silently ignored.
        int maxSlots = 20;
        weapons = new WeaponState[maxSlots];
        this.muzzleOffset = new float[4];
        this.muzzleMatrix = new float[16];
        maxHealth = maxHealthBase;
        health = maxHealth;
        displayedHealth = maxHealth;
        // Leaves the spawn sequence off until startSpawn is called.
        spawnTimer = -1;
    }

    public int getSpawnTimer() {
        return spawnTimer;
    }

    /**
     * Every can* method starts here. It returns false at zero health, while lockState is 1, or
     * while effect type 1003 is active.
     */
    public boolean canAct() {
        if (health <= 0) {
            return false;
        }
        if (lockState == 1) {
            return false;
        }
        AnimationTimer fx = findActiveEffect(1003);
        return fx == null;
    }

    /**
     * Only lockState is reset. stunTimer keeps whatever setLock gave it.
     */
    public void clearLock() {
        lockState = 0;
    }

    /**
     * With the timer at -1, the next update2 restores gravity to 1.2.
     */
    public void cancelSpawn() {
        spawnTimer = -1;
    }

    /**
     * Starting at 0 makes update2 apply the downward momentum on the first frame, since 0 % 12 ==
     * 0.
     */
    public void startSpawn() {
        spawnTimer = 0;
    }

    /**
     * Stops the low-health sound loop only when one is playing, and clears the handle so
     * updateHealing can start a new loop later.
     */
    public void cancelHeal() {
        if (pendingHeal > 0) {
            GameStage.stopSound(pendingHeal);
            pendingHeal = 0;
        }
    }

    /**
     * Consumes one medkit and returns true, or returns false with the count unchanged. The caller
     * applies the actual healing.
     */
    public boolean useMedkit() {
        if (medkitCount <= 0) {
            return false;
        }
        medkitCount -= 1;
        return true;
    }

    /**
     * Same pattern as useMedkit, applied to ammo packs.
     */
    public boolean useAmmoPack() {
        if (ammoPackCount <= 0) {
            return false;
        }
        ammoPackCount -= 1;
        return true;
    }

    /**
     * Same pattern as useMedkit, applied to armor packs.
     */
    public boolean useArmorPack() {
        if (armorPackCount <= 0) {
            return false;
        }
        armorPackCount -= 1;
        return true;
    }

    // 체력이 절반 이하로 떨어지면 경고음을 켜고, 회복되거나 사망하면 끈다
    public void updateHealing() {
        // With maxHealth 100, the loop starts once health is between 0.01 and 50, and it stops at
        // 50.01 or above, or at 0.
        if (pendingHeal > 0) {
            if (health > maxHealth * 0.5f || health <= 0) {
                cancelHeal();
            }
        } else if (health <= maxHealth * 0.5f && health > 0) {
            // The handle is kept so that cancelHeal can stop this loop later.
            pendingHeal = GameStage.randomOption(SoundEffects.HEAL, true);
        }
    }

    /**
     * Returns an integer timer value for the equipped weapon, based on its recoil field. A
     * percentage bonus from the wave stats is looked up by weapon category, added to recoil,
     * scaled by 0.3 while world.isTimeRemaining(), and floored at 5. For example, recoil 40 with a
     * 25% bonus gives a modifier of (int)(25*40/100) = 10, so the result is 50, or 15 with time
     * remaining. tryShoot stores the result as the reload timer, and update2 passes it to the
     * timer bar.
     */
    public int computeDamage() {
        GameStage world = getGame();
        int type = getCurrentWeapon().type;
        float rate = getCurrentWeapon().recoil;
        // When the wave stats are null, buff stays 0 and only recoil, the 0.3 factor and the floor
        // apply.
        game.stats.WeaponStats waveStats = world.getWaveStats();
        float buff = 0f;
        if (waveStats != null) {
            // getCategory(type) returns one value, so at most one of the six category branches
            // adds to buff. Categories 1 to 6 read indices 5, 8, 11, 14, 17 and 20.
            if (WeaponStats.getCategory(type) == 1) {
                buff += waveStats.getReductionPct(5);
                // These debug lines are written only while the game is paused and the bonus is
                // non-zero.
                if (GameStage.isPaused() && waveStats.getReductionPct(5) != 0) {
                    GameStage.logDebug(tag, "리로드 감소(권총) : "+ waveStats.getReductionPct(5) + "%");
                }
            }
            if (WeaponStats.getCategory(type) == 2) {
                buff += waveStats.getReductionPct(8);
                if (GameStage.isPaused() && waveStats.getReductionPct(8) != 0) {
                    GameStage.logDebug(tag, "리로드 감소(기관총) : "+ waveStats.getReductionPct(8) + "%");
                }
            }
            if (WeaponStats.getCategory(type) == 3) {
                buff += waveStats.getReductionPct(11);
                if (GameStage.isPaused() && waveStats.getReductionPct(11) != 0) {
                    GameStage.logDebug(tag, "리로드 감소(산탄총) : "+ waveStats.getReductionPct(11) + "%");
                }
            }
            if (WeaponStats.getCategory(type) == 4) {
                buff += waveStats.getReductionPct(14);
                if (GameStage.isPaused() && waveStats.getReductionPct(14) != 0) {
                    GameStage.logDebug(tag, "리로드 감소(바주카) : "+ waveStats.getReductionPct(14) + "%");
                }
            }
            if (WeaponStats.getCategory(type) == 5) {
                buff += waveStats.getReductionPct(17);
                if (GameStage.isPaused() && waveStats.getReductionPct(17) != 0) {
                    GameStage.logDebug(tag, "리로드 감소(미니건) : "+ waveStats.getReductionPct(17) + "%");
                }
            }
            if (WeaponStats.getCategory(type) == 6) {
                buff += waveStats.getReductionPct(20);
                if (GameStage.isPaused() && waveStats.getReductionPct(20) != 0) {
                    GameStage.logDebug(tag, "리로드 감소(기관단총) : "+ waveStats.getReductionPct(20) + "%");
                }
            }
            if(buff != 0){
                if (GameStage.isPaused())
                    GameStage.logDebug(tag, "리로드 감소 총합 : "+buff+"% : "+rate+"."+(buff / 100f + 1f)*rate);
            }
        }
        int modifier;
        // The bonus is truncated toward zero before it is added. A negative buff lowers the
        // result.
        modifier = (int)(buff * rate / 100f);

        float result = rate + modifier;
        if (world.isTimeRemaining()) {
            result *= 0.3f;
        }
        // The floor matters mostly with time remaining: recoil 10 times 0.3 gives 3, which becomes
        // 5.
        result = result < 5f ? 5f : result;

        return (int) result;
    }

    /**
     * Places the weapon in the first null slot. When all twenty slots are full, it returns without
     * an error and weaponCount is unchanged.
     */
    public void addWeapon(int type, int ammo) {
        if (weapons == null) {
            return;
        }
        int slot = 0;
        while (slot < weapons.length && weapons[slot] != null) {
            slot++;
        }
        if (slot >= weapons.length) {
            return;
        }
        weapons[slot] = new WeaponState(type, ammo);
        weaponCount++;
    }

    /**
     * Equips only when canEquip passes, and reports whether the equip happened.
     */
    public boolean tryEquip(int index) {
        if (canEquip()) {
            equipWeapon(index);
            return true;
        }
        return false;
    }

    /**
     * Swaps to the weapon at index, which must be a non-null slot because its type is read right
     * away. The old models are released before new ones are built, so only one pair exists at a
     * time. Each case picks an arms animation set, skins the arms, builds the weapon model and
     * attaches it to the right-hand bone. A type outside 1 to 20 builds no models.
     */
    public void equipWeapon(int index) {
        currentIndex = index;
        if (armsModel != null) {
            armsModel.release();
            armsModel = null;
        }
        if (weaponModel != null) {
            weaponModel.release();
            weaponModel = null;
        }
        // Type numbers do not map to bank indices in order; for example, type 11 uses
        // characterModels[20] and weaponModels[21]. A new type needs matching entries in both
        // banks and in ImageCache.weaponImages.
        switch (getCurrentWeapon().type) {
            case 1: {
                animations = ModelBank.characterModels[2];
                armsModel = new SkeletonInstance(animations[0], null, null);
                armsModel.drawByNameFull("player_arms", ImageCache.characterImages[0], null, ImageCache.characterImages[1], ImageCache.characterImages[2]);
                weaponModel = new SkeletonInstance(ModelBank.weaponModels[1], null, null);
                weaponModel.drawByNameFull("colt1911_white", ImageCache.weaponImages[1][0], null, ImageCache.weaponImages[1][1], ImageCache.weaponImages[1][2]);
                // Binds the weapon model to the hand bone so it moves with the arms animation.
                // setState calls linkParent after every state change.
                weaponModel.attachTo(armsModel, "Bip01 R Hand");
                break;
            }
            case 2: {
                animations = ModelBank.characterModels[1];
                armsModel = new SkeletonInstance(animations[0], null, null);
                armsModel.drawByNameFull("player_arms", ImageCache.characterImages[0], null, ImageCache.characterImages[1], ImageCache.characterImages[2]);
                weaponModel = new SkeletonInstance(ModelBank.weaponModels[0], null, null);
                weaponModel.drawByNameFull("m16", ImageCache.weaponImages[0][0], null, ImageCache.weaponImages[0][1], ImageCache.weaponImages[0][2]);
                weaponModel.attachTo(armsModel, "Bip01 R Hand");
                break;
            }
            case 3: {
                animations = ModelBank.characterModels[3];
                armsModel = new SkeletonInstance(animations[0], null, null);
                armsModel.drawByNameFull("player_arms", ImageCache.characterImages[0], null, ImageCache.characterImages[1], ImageCache.characterImages[2]);
                weaponModel = new SkeletonInstance(ModelBank.weaponModels[2], null, null);
                weaponModel.drawByNameFull("remington870", ImageCache.weaponImages[2][0], null, ImageCache.weaponImages[2][1], ImageCache.weaponImages[2][2]);
                weaponModel.attachTo(armsModel, "Bip01 R Hand");
                break;
            }
            case 4: {
                animations = ModelBank.characterModels[4];
                armsModel = new SkeletonInstance(animations[0], null, null);
                armsModel.drawByNameFull("player_arms", ImageCache.characterImages[0], null, ImageCache.characterImages[1], ImageCache.characterImages[2]);
                weaponModel = new SkeletonInstance(ModelBank.weaponModels[4], null, null);
                weaponModel.drawByNameFull("at4", ImageCache.weaponImages[3][0], null, ImageCache.weaponImages[3][1], ImageCache.weaponImages[3][2]);
                weaponModel.attachTo(armsModel, "Bip01 R Hand");
                break;
            }
            case 5: {
                animations = ModelBank.characterModels[5];
                armsModel = new SkeletonInstance(animations[0], null, null);
                armsModel.drawByNameFull("player_arms", ImageCache.characterImages[0], null, ImageCache.characterImages[1], ImageCache.characterImages[2]);
                weaponModel = new SkeletonInstance(ModelBank.weaponModels[5], null, null);
                weaponModel.drawByNameFull("minigun", ImageCache.weaponImages[4][0], null, ImageCache.weaponImages[4][1], ImageCache.weaponImages[4][2]);
                weaponModel.attachTo(armsModel, "Bip01 R Hand");
                break;
            }
            case 6: {
                animations = ModelBank.characterModels[6];
                armsModel = new SkeletonInstance(animations[0], null, null);
                armsModel.drawByNameFull("player_arms", ImageCache.characterImages[0], null, ImageCache.characterImages[1], ImageCache.characterImages[2]);
                weaponModel = new SkeletonInstance(ModelBank.weaponModels[7], null, null);
                weaponModel.drawByNameFull("AK-47", ImageCache.weaponImages[5][0], null, ImageCache.weaponImages[5][1], ImageCache.weaponImages[5][2]);
                weaponModel.attachTo(armsModel, "Bip01 R Hand");
                break;
            }
            case 7: {
                animations = ModelBank.characterModels[7];
                armsModel = new SkeletonInstance(animations[0], null, null);
                armsModel.drawByNameFull("player_arms", ImageCache.characterImages[0], null, ImageCache.characterImages[1], ImageCache.characterImages[2]);
                weaponModel = new SkeletonInstance(ModelBank.weaponModels[8], null, null);
                weaponModel.drawByNameFull("m4super", ImageCache.weaponImages[6][0], null, ImageCache.weaponImages[6][1], ImageCache.weaponImages[6][2]);
                weaponModel.attachTo(armsModel, "Bip01 R Hand");
                break;
            }
            case 8: {
                animations = ModelBank.characterModels[8];
                armsModel = new SkeletonInstance(animations[0], null, null);
                armsModel.drawByNameFull("player_arms", ImageCache.characterImages[0], null, ImageCache.characterImages[1], ImageCache.characterImages[2]);
                weaponModel = new SkeletonInstance(ModelBank.weaponModels[9], null, null);
                weaponModel.drawByNameFull("p90", ImageCache.weaponImages[7][0], null, ImageCache.weaponImages[7][1], ImageCache.weaponImages[7][2]);
                weaponModel.attachTo(armsModel, "Bip01 R Hand");
                break;
            }
            case 9: {
                animations = ModelBank.characterModels[9];
                armsModel = new SkeletonInstance(animations[0], null, null);
                armsModel.drawByNameFull("player_arms", ImageCache.characterImages[0], null, ImageCache.characterImages[1], ImageCache.characterImages[2]);
                weaponModel = new SkeletonInstance(ModelBank.weaponModels[10], null, null);
                weaponModel.drawByNameFull("Revolver", ImageCache.weaponImages[8][0], null, ImageCache.weaponImages[8][1], ImageCache.weaponImages[8][2]);
                weaponModel.attachTo(armsModel, "Bip01 R Hand");
                break;
            }
            case 10: {
                animations = ModelBank.characterModels[10];
                armsModel = new SkeletonInstance(animations[0], null, null);
                armsModel.drawByNameFull("player_arms", ImageCache.characterImages[0], null, ImageCache.characterImages[1], ImageCache.characterImages[2]);
                weaponModel = new SkeletonInstance(ModelBank.weaponModels[11], null, null);
                weaponModel.drawByNameFull("smg_uzi", ImageCache.weaponImages[9][0], null, ImageCache.weaponImages[9][1], ImageCache.weaponImages[9][2]);
                weaponModel.attachTo(armsModel, "Bip01 R Hand");
                break;
            }
            case 11: {
                animations = ModelBank.characterModels[20];
                armsModel = new SkeletonInstance(animations[0], null, null);
                armsModel.drawByNameFull("player_arms", ImageCache.characterImages[0], null, ImageCache.characterImages[1], ImageCache.characterImages[2]);
                weaponModel = new SkeletonInstance(ModelBank.weaponModels[21], null, null);
                weaponModel.drawByNameFull("Thompson", ImageCache.weaponImages[19][0], null, ImageCache.weaponImages[19][1], ImageCache.weaponImages[19][2]);
                weaponModel.attachTo(armsModel, "Bip01 R Hand");
                break;
            }
            case 12: {
                animations = ModelBank.characterModels[18];
                armsModel = new SkeletonInstance(animations[0], null, null);
                armsModel.drawByNameFull("player_arms", ImageCache.characterImages[0], null, ImageCache.characterImages[1], ImageCache.characterImages[2]);
                weaponModel = new SkeletonInstance(ModelBank.weaponModels[19], null, null);
                weaponModel.drawByNameFull("m1887", ImageCache.weaponImages[17][0], null, ImageCache.weaponImages[17][1], ImageCache.weaponImages[17][2]);
                weaponModel.attachTo(armsModel, "Bip01 R Hand");
                break;
            }
            case 13: {
                animations = ModelBank.characterModels[12];
                armsModel = new SkeletonInstance(animations[0], null, null);
                armsModel.drawByNameFull("player_arms", ImageCache.characterImages[0], null, ImageCache.characterImages[1], ImageCache.characterImages[2]);
                weaponModel = new SkeletonInstance(ModelBank.weaponModels[13], null, null);
                weaponModel.drawByNameFull("famas", ImageCache.weaponImages[11][0], null, ImageCache.weaponImages[11][1], ImageCache.weaponImages[11][2]);
                weaponModel.attachTo(armsModel, "Bip01 R Hand");
                break;
            }
            case 14: {
                animations = ModelBank.characterModels[15];
                armsModel = new SkeletonInstance(animations[0], null, null);
                armsModel.drawByNameFull("player_arms", ImageCache.characterImages[0], null, ImageCache.characterImages[1], ImageCache.characterImages[2]);
                weaponModel = new SkeletonInstance(ModelBank.weaponModels[16], null, null);
                weaponModel.drawByNameFull("mp5", ImageCache.weaponImages[14][0], null, ImageCache.weaponImages[14][1], ImageCache.weaponImages[14][2]);
                weaponModel.attachTo(armsModel, "Bip01 R Hand");
                break;
            }
            case 15: {
                animations = ModelBank.characterModels[13];
                armsModel = new SkeletonInstance(animations[0], null, null);
                armsModel.drawByNameFull("player_arms", ImageCache.characterImages[0], null, ImageCache.characterImages[1], ImageCache.characterImages[2]);
                weaponModel = new SkeletonInstance(ModelBank.weaponModels[14], null, null);
                weaponModel.drawByNameFull("g36", ImageCache.weaponImages[12][0], null, ImageCache.weaponImages[12][1], ImageCache.weaponImages[12][2]);
                weaponModel.attachTo(armsModel, "Bip01 R Hand");
                break;
            }
            case 16: {
                animations = ModelBank.characterModels[14];
                armsModel = new SkeletonInstance(animations[0], null, null);
                armsModel.drawByNameFull("player_arms", ImageCache.characterImages[0], null, ImageCache.characterImages[1], ImageCache.characterImages[2]);
                weaponModel = new SkeletonInstance(ModelBank.weaponModels[15], null, null);
                weaponModel.drawByNameFull("glock18", ImageCache.weaponImages[13][0], null, ImageCache.weaponImages[13][1], ImageCache.weaponImages[13][2]);
                weaponModel.attachTo(armsModel, "Bip01 R Hand");
                break;
            }
            case 17: {
                animations = ModelBank.characterModels[19];
                armsModel = new SkeletonInstance(animations[0], null, null);
                armsModel.drawByNameFull("player_arms", ImageCache.characterImages[0], null, ImageCache.characterImages[1], ImageCache.characterImages[2]);
                weaponModel = new SkeletonInstance(ModelBank.weaponModels[20], null, null);
                weaponModel.drawByNameFull("spas12", ImageCache.weaponImages[18][0], null, ImageCache.weaponImages[18][1], ImageCache.weaponImages[18][2]);
                weaponModel.attachTo(armsModel, "Bip01 R Hand");
                break;
            }
            case 18: {
                animations = ModelBank.characterModels[16];
                armsModel = new SkeletonInstance(animations[0], null, null);
                armsModel.drawByNameFull("player_arms", ImageCache.characterImages[0], null, ImageCache.characterImages[1], ImageCache.characterImages[2]);
                weaponModel = new SkeletonInstance(ModelBank.weaponModels[17], null, null);
                weaponModel.drawByNameFull("k-2", ImageCache.weaponImages[15][0], null, ImageCache.weaponImages[15][1], ImageCache.weaponImages[15][2]);
                weaponModel.attachTo(armsModel, "Bip01 R Hand");
                break;
            }
            case 19: {
                animations = ModelBank.characterModels[11];
                armsModel = new SkeletonInstance(animations[0], null, null);
                armsModel.drawByNameFull("player_arms", ImageCache.characterImages[0], null, ImageCache.characterImages[1], ImageCache.characterImages[2]);
                weaponModel = new SkeletonInstance(ModelBank.weaponModels[12], null, null);
                weaponModel.drawByNameFull("ump45", ImageCache.weaponImages[10][0], null, ImageCache.weaponImages[10][1], ImageCache.weaponImages[10][2]);
                weaponModel.attachTo(armsModel, "Bip01 R Hand");
                break;
            }
            case 20: {
                animations = ModelBank.characterModels[17];
                armsModel = new SkeletonInstance(animations[0], null, null);
                armsModel.drawByNameFull("player_arms", ImageCache.characterImages[0], null, ImageCache.characterImages[1], ImageCache.characterImages[2]);
                weaponModel = new SkeletonInstance(ModelBank.weaponModels[18], null, null);
                weaponModel.drawByNameFull("ksg15", ImageCache.weaponImages[16][0], null, ImageCache.weaponImages[16][1], ImageCache.weaponImages[16][2]);
                weaponModel.attachTo(armsModel, "Bip01 R Hand");
                break;
            }
            default:
                break;
        }
        // Starts the equip animation. When it reaches its last frame, update2 plays the equip
        // sound and returns to idle.
        setState(STATE_EQUIPPING);
    }

    /**
     * Adds pct percent of each weapon's maxReserve to its reserve, with at least one round added
     * and the total capped at maxReserve. For example, maxReserve 90 and pct 30 add 27, so a
     * reserve of 80 would reach 107 and is capped to 90. Slots whose reserveAmmo is -1 are left as
     * they are.
     */
    public void refillAmmo(int pct) {
        if (weapons == null) {
            return;
        }
        for (int slot = 0; slot < weapons.length; slot++) {
            if (weapons[slot] == null || weapons[slot].reserveAmmo == -1) {
                continue;
            }
            int refill = weapons[slot].maxReserve * pct / 100;
            // Integer division can round small refills to 0; for example, maxReserve 50 at 1%
            // gives 0, which is raised to 1.
            if (refill <= 0) {
                refill = 1;
            }
            weapons[slot].reserveAmmo += refill;
            if (weapons[slot].reserveAmmo > weapons[slot].maxReserve) {
                weapons[slot].reserveAmmo = weapons[slot].maxReserve;
            }
        }
    }

    /**
     * These add counts without any cap and without checking the sign of the argument.
     */
    public void addMedkits(int count) {
        medkitCount += count;
    }

    public void addAmmoPacks(int count) {
        ammoPackCount += count;
    }

    public void addArmorPacks(int count) {
        armorPackCount += count;
    }

    /**
     * Returns null when nothing is equipped. Otherwise it indexes the array directly, so
     * currentIndex must be within the array.
     */
    public WeaponState getCurrentWeapon() {
        if (currentIndex == -1 || weapons == null) {
            return null;
        }
        return weapons[currentIndex];
    }

    /**
     * Equipping is allowed only from states 1, 2 and 3. State 4 (mid-equip), state 5 (dead) and
     * the initial state 0 all refuse.
     */
    public boolean canEquip() {
        if (!canAct()) {
            return false;
        }
        if (state == 1) return true;
        if (state == 2) return true;
        return state == 3;
    }

    // 현재 무기 다음의 비어 있지 않은 무기를 찾는다. 없으면 현재 인덱스로 돌아온다
    public int nextWeaponIndex() {
        if (currentIndex == -1 || weapons == null) {
            return -1;
        }
        int index = currentIndex;
        do {
            index++;
            index %= weaponCount;
        } while (index != currentIndex && weapons[index].isEmpty());
        return index;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Returns null when nothing is equipped, because nextWeaponIndex then gives -1.
     */
    public WeaponState getNextWeapon() {
        int index = nextWeaponIndex();
        if (index < 0) {
            return null;
        }
        return weapons[index];
    }

    public float getHitFlash() {
        return hitFlash;
    }

    /**
     * Runs once per frame in this order: spawn physics, bob decay, health bar easing, the death
     * check, weapon timers, regen, effect 1002, the animation state logic, model advance, then
     * healing, effects and the superclass update. attackedThisFrame is cleared last.
     */
    @Override
    public void update2() {
        GameStage world = getGame();
        WeaponState current = getCurrentWeapon();

        // During spawn, gravity drops to about 0.96 and a constant force of -18 is applied on z.
        // Every 12th frame (0, 12, 24 and so on) also sets momentum to -5 on y. The counter runs
        // until cancelSpawn.
        if (spawnTimer >= 0) {
            setGravity(0.96000004f);
            setForce(0, 0, -18);
            if (spawnTimer % 12 == 0) {
                setMomentum(0, -5f, 0);
            }
            spawnTimer++;
        } else {
            setGravity(1.2f);
        }

        // Each frame without an attack keeps 65% of the spin speed: 10, then 6.5, then 4.225.
        if (!attackedThisFrame && bobSpeed != 0f) {
            bobSpeed *= 0.65f;
        }

        // Each step moves one fifth of the gap plus one unit, clamped so it never overshoots. For
        // example, displayed 100 with health 50 becomes 90 - 1 = 89, then 80.2. A gap of 0.5 snaps
        // straight to the real value.
        if (displayedHealth != health) {
            displayedHealth += (health - displayedHealth) / 5f;
            if (displayedHealth < health) {
                displayedHealth += 1f;
                if (displayedHealth > health) {
                    displayedHealth = health;
                }
            } else if (displayedHealth > health) {
                displayedHealth -= 1f;
                if (displayedHealth < health) {
                    displayedHealth = health;
                }
            }
        }

        // The state check means the dead state is entered only once. While lockState is 1, the
        // switch waits until the lock is cleared.
        boolean death = health <= 0f;
        if (death && state != STATE_DEAD && lockState != 1) {
            setState(STATE_DEAD);
        }

        // The weapon's cooldown and reload timers advance every frame, whatever the animation
        // state.
        if (current != null) {
            current.tickCooldown();
            current.tickReload();
        }

        tickRegen();

        // While effect 1002 is active, it advances each frame. Each time its tick returns to 0
        // with time left, the view is nudged, the screen shakes and label 107 is shown at the
        // screen centre for the effect's duration.
        AnimationTimer burn = findActiveEffect(1002);
        if (burn != null) {
            burn.advance();
            if (burn.getTick() == 0 && burn.getRemaining() > 0) {
                world.nudgeUp(burn.getAmplitude(), 1f);
                world.shakeScreen(2f);
                world.addLabel(107, world.getScreenWidth() / 2, world.getScreenHeight() / 2, burn.getDuration());
                GameStage.ignoreLevel(70);
            }
        }

        // All animation and frame logic runs only while an arms model exists; for example, it is
        // skipped after an unknown weapon type was equipped.
        if (armsModel != null) {
            // The cast assumes the world child tagged 9 is a ShockwaveEffect, so that child must
            // exist while a type 5 weapon is held.
            if (current != null && current.type == 5) {
                bobOffset = bobOffset + bobSpeed;
                if (weaponModel != null) {
                    weaponModel.addLabel("bone_sub", 0f, 0f, bobOffset, 0);
                }
                ((ShockwaveEffect) world.getChildByTag(9)).setRotation(bobOffset);
            }

            switch (state) {
                // tryAttack enters state 2 with looping disabled. Once that single play finishes,
                // the player returns to idle.
                case 2:
                    if (armsModel.finished) {
                        setState(STATE_IDLE);
                    }
                    break;

                // State 3 is entered by tryShoot. Its clip handling is driven by the current arms
                // frame, so each check runs on the frame the animation is showing.
                case 3:
                    // When effect type 3 is active and the arms reach frame 5, the effect is
                    // consumed, the clip is filled at once, the animation jumps to frame 9 and the
                    // timer bar is reset.
                    if (findActiveEffect(3) != null
                            && armsModel.frame == 5) {
                        removeEffectsOfType(3);
                        current.refillClip();
                        armsModel.setFrame(9);
                        world.getTimerBar().resetBar();
                    }
                    // Types 3, 7, 12, 17 and 20 use frames 5 to 8 as a repeating cycle that loads
                    // one round per pass, until the clip is full or the reserve is empty.
                    if(current.type == 3 || current.type == 7 || current.type == 12 || current.type == 17 || current.type == 20) {
                        // 1발장전
                        switch (armsModel.frame) {
                            case 6:
                                // Each time the animation reaches frame 6 while reloadTimer is
                                // above 7, it is sent back to frame 5, so it cannot reach the
                                // loading frame yet.
                                if (current.reloadTimer > 7f) {
                                    armsModel.setFrame(5);
                                }
                                break;
                            case 7:
                                // reload(1) returns how many rounds were loaded. The sound plays
                                // only when at least one was.
                                int amountt = current.reload(1);
                                if(amountt > 0){
                                    GameStage.randomOption(SoundEffects.FIRE_LOOP, false);
                                }
                                break;
                            case 8:
                                // If the clip still has room and reserve remains, the cycle either
                                // restarts or holds. A timer at exactly 0 adds a fresh
                                // computeDamage value to the timer bar, resets the timer and goes
                                // back to frame 5. Any other timer value repeats frame 7.
                                if (current.clipSize != current.clipAmmo && current.reserveAmmo != 0) {
                                    if(current.reloadTimer==0f){
                                        world.getTimerBar().addDamage(computeDamage());
                                        current.resetReloadTimer();
                                        armsModel.setFrame(5);
                                    } else {
                                        armsModel.setFrame(7);
                                    }
                                } else if (current.reloadTimer > 7f){
                                    armsModel.setFrame(7);
                                }
                                break;
                        }
                    }else{
                        // 전탄장전
                        switch (armsModel.frame) {
                            case 6:
                                // With recoil 40, frame 6 keeps returning to 5 until reloadTimer
                                // drops below 20.
                                if (current.reloadTimer >= current.recoil/2f)
                                    armsModel.setFrame(5);
                                break;
                            case 7:
                                // Every type that reaches this branch plays the same sound.
                                switch (current.type) {
                                    case 1:
                                        GameStage.randomOption(SoundEffects.FIRE_LOOP, false);
                                        break;

                                    case 2:
                                        GameStage.randomOption(SoundEffects.FIRE_LOOP, false);
                                        break;

                                    case 4:
                                        GameStage.randomOption(SoundEffects.FIRE_LOOP, false);
                                        break;

                                    case 5:
                                        GameStage.randomOption(SoundEffects.FIRE_LOOP, false);
                                        break;

                                    case 6:
                                    case 8:
                                    case 9:
                                    case 10:
                                        GameStage.randomOption(SoundEffects.FIRE_LOOP, false);
                                        break;

                                    case 11:
                                    case 13:
                                    case 14:
                                    case 15:
                                    case 16:
                                    case 18:
                                    case 19:
                                        GameStage.randomOption(SoundEffects.FIRE_LOOP, false);
                                        break;
                                }
                                // The clip is filled on each update the arms spend on frame 7.
                                current.refillClip();
                                break;
                            case 8:
                                // The animation is held around frames 7 and 8 until reloadTimer is
                                // 7 or less, then it runs to its end.
                                if (current.reloadTimer > 7f){
                                    armsModel.setFrame(7);
                                }
                                break;
                        }
                    }
                    break;
            }

            // On the last frame, state 3 ends with the attack-end sound, a switch to idle and
            // world.onBonusExpired, while state 4 ends with the equip sound and idle. Types 1 to
            // 20 all play the same sound per state, and other types play none.
            if (armsModel.frame >= armsModel.getFrameCount() - 1) {
                switch (state) {
                    case STATE_SHOOTING:
                        switch (current.type) {
                            case 1:
                                GameStage.randomOption(SoundEffects.ATTACK_END, false);
                                break;

                            case 2:
                                GameStage.randomOption(SoundEffects.ATTACK_END, false);
                                break;

                            case 3:
                                GameStage.randomOption(SoundEffects.ATTACK_END, false);
                                break;

                            case 4:
                                GameStage.randomOption(SoundEffects.ATTACK_END, false);
                                break;

                            case 5:
                                GameStage.randomOption(SoundEffects.ATTACK_END, false);
                                break;

                            case 11:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            case 12:
                            case 13:
                            case 14:
                            case 15:
                            case 16:
                            case 17:
                            case 18:
                            case 19:
                            case 20:
                                GameStage.randomOption(SoundEffects.ATTACK_END, false);
                                break;

                        }
                        setState(STATE_IDLE);
                        // This notification comes after the switch to idle, so the world sees the
                        // player already idle.
                        world.onBonusExpired(current);
                        break;
                    case STATE_EQUIPPING:
                        switch (current.type) {
                            case 1:
                                GameStage.randomOption(SoundEffects.EQUIP, false);
                                break;

                            case 2:
                                GameStage.randomOption(SoundEffects.EQUIP, false);
                                break;

                            case 3:
                                GameStage.randomOption(SoundEffects.EQUIP, false);
                                break;

                            case 4:
                                GameStage.randomOption(SoundEffects.EQUIP, false);
                                break;

                            case 5:
                                GameStage.randomOption(SoundEffects.EQUIP, false);
                                break;

                            case 11:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            case 12:
                            case 13:
                            case 14:
                            case 15:
                            case 16:
                            case 17:
                            case 18:
                            case 19:
                            case 20:
                                GameStage.randomOption(SoundEffects.EQUIP, false);
                                break;

                        }
                        setState(STATE_IDLE);
                        break;
                }
            }
            // This is the same placement formula as setArmPosition: the player position plus the
            // offsets, with y raised by half the height and then negated for the model.
            armsModel.setPosition(position.x + armOffsetX, -(position.y + size.y / 2f + armOffsetY), position.z + armOffsetZ);
            // This runs after all the setFrame calls above, so the animation steps on from
            // whichever frame they chose.
            armsModel.advance();
        }
        if (weaponModel != null) {
            weaponModel.advance();
        }
        updateHealing();
        updateEffects();
        super.update2();

        // Because this is cleared last, a tryAttack call between two updates is counted by the
        // next update's bob decay check.
        attackedThisFrame = false;
        tickCount++;
        stateTime++;
    }

    /**
     * Refreshes the weapon's attachment to the hand bone. setState calls it after each state
     * setup.
     */
    public void updateWeaponModel() {
        if (weaponModel != null) {
            weaponModel.linkParent();
        }
    }

    /**
     * After a hit, the 200-frame delay counts down first. After that, regenAmount is added on each
     * frame where tickCount is a multiple of 100, so the first heal can come anywhere from 0 to 99
     * frames after the delay ends. A dead player never regenerates.
     */
    public void tickRegen() {
        if (health > 0 && regenDelay > 0) {
            regenDelay -= 1;
        } else if (health > 0 && tickCount % 100 == 0) {
            addHealth(regenAmount);
        }
    }
	
    /**
     * Caps health at maxHealth. No lower bound is applied here.
     */
    public void addHealth(float amount) {
        health += amount;
        if (health > maxHealth) {
            health = maxHealth;
        }
    }

    /**
     * When canShoot passes, this stores computeDamage as the weapon's reload timer, plays the fire
     * sound and enters state 3, whose frame logic runs in update2. Types 1 to 20 all play the same
     * sound, and other types play none.
     */
    public boolean tryShoot() {
        if (canShoot()) {
            int recoil = computeDamage();
            getCurrentWeapon().setReloadTimer(recoil);

            switch(getCurrentWeapon().type){
                case 1:{
                    GameStage.randomOption(SoundEffects.FIRE, false);
                    break;
                }
                case 2:{
                    GameStage.randomOption(SoundEffects.FIRE, false);
                    break;
                }
                case 3:{
                    GameStage.randomOption(SoundEffects.FIRE, false);
                    break;
                }
                case 4:{
                    GameStage.randomOption(SoundEffects.FIRE, false);
                    break;
                }
                case 5:{
                    GameStage.randomOption(SoundEffects.FIRE, false);
                    break;
                }
                case 11:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:{
                    GameStage.randomOption(SoundEffects.FIRE, false);
                    break;
                }
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:{
                    GameStage.randomOption(SoundEffects.FIRE, false);
                    break;
                }
            }
            setState(STATE_SHOOTING);

            return true;
        }
        return false;
    }


    /**
     * Shooting is allowed only from idle (1) or from state 2.
     */
    public boolean canShoot() {
        if (!canAct()) {
            return false;
        }
        if (state == STATE_IDLE) return true;
        return state == STATE_RELOADING;
    }

    /**
     * The current weapon is read before canAct, so a weapon must be equipped. A non-zero cooldown
     * refuses at once. States 1 and 2 always allow this, and state 3 allows it only under the rule
     * below.
     */
    public boolean canReload() {
        WeaponState current = getCurrentWeapon();
        if (!canAct()) {
            return false;
        }
        if (current.cooldown != 0f) {
            return false;
        }
        if (state == 1 || state == 2) {
            return true;
        }
        if (state == 3) {
            // 장전 모션 중에는 1발씩 장전하는 총만, 탄이 남아 있을 때 가능
            return (current.type == 3 || current.type == 7 || current.type == 12 || current.type == 17 || current.type == 20)
                    && current.clipAmmo > 0;
        }
        return false;
    }

    /**
     * Moves the arms relative to where they are now. The next update2 overwrites this with the
     * absolute formula.
     */
    public void setArmOffset(float dx, float dy, float dz) {
        armsModel.setPosition(armsModel.position.x + dx,
                armsModel.position.y + dy,
                armsModel.position.z + dz);
    }

    /**
     * Absolute placement that adds the offsets but does not negate y, unlike setArmPosition.
     */
    public void setArmPosition3D(float x, float y, float z) {
        armsModel.setPosition(x + armOffsetX, y + armOffsetY, z + armOffsetZ);
    }

    /**
     * Only x and z come from the caller. y is derived from the player's own position in the same
     * way as in update2.
     */
    public void setArmPosition(float x, float z) {
        armsModel.setPosition(x + armOffsetX,
                -(position.y + size.y / 2f + armOffsetY),
                z + armOffsetZ);
    }

    /**
     * Places the player so its vertical position is minus half its height.
     */
    public void setGroundPosition(float x, float z) {
        setPosition(x, -size.y / 2f, z);
    }

    /**
     * Stores both angles, then applies yaw with setRotationY and pitch with addRotationX on the
     * arms, which must exist.
     */
    public void setAngles(float x, float y) {
        angleX = x;
        angleY = y;
        armsModel.setRotationY(angleY);
        armsModel.addRotationX(angleX);
    }

    /**
     * Returns the damage actually removed from health. Effect 1000 raises the hit by half, then
     * armorPercent removes that percentage. For example, 40 damage with 25 armor gives 30, or 45
     * with effect 1000 active. An already-dead player returns 0, but hitFlash is still set.
     */
    public float takeDamage(float amount) {
        hitFlash = 1f;
        AnimationTimer shield = findActiveEffect(1000);
        if (shield != null) {
            amount *= 1.5f;
        }
        float reduced = amount - armorPercent * amount / 100f;
        // Armor above 100 would give a negative value, so the result is floored at 0.
        if (reduced < 0f) {
            reduced = 0f;
        }
        if (health <= 0f) {
            return 0f;
        }
        // Any hit on a living player restarts the regen delay, including a hit reduced to 0.
        regenDelay = 200f;
        health -= reduced;
        if (health <= 0f) {
            // Overkill is trimmed from the return value: with health 20 and 30 reduced damage,
            // health reaches -10, so 20 is returned and health is set to 0.
            reduced += health;
            health = 0f;
        }
        return reduced;
    }

    // 효과 1000, 1001, 1003은 damageReductionPct만큼 줄이고, 최소값은 30
    @Override
    public void addEffect(int type, int duration, float power, int count) {
        // For example, a duration of 100 with damageReductionPct 20 becomes 80. With 80 percent it
        // becomes 20, which the floor then raises to 30.
        if (type == 1000 || type == 1001 || type == 1003) {
            float base = duration;
            duration = (int) (base - damageReductionPct * base / 100f);
        }
        // The 30-frame floor applies to every effect type, not only the three shortened ones.
        super.addEffect(type, duration <= 30 ? 30 : duration, power, count);
    }

    /**
     * stateTime restarts only on a real change, but the animation setup below runs on every call.
     * Calling setState(3) again therefore restarts the shooting animation at frame 0.
     */
    public void setState(int state) {
        if (this.state != state) {
            this.state = state;
            stateTime = 0;
        }
        switch (state) {
            // Removes the override so the arms play the skeleton they were built with.
            // setLoopCount is given -1.
            case STATE_IDLE:
                armsModel.setSkeletonOverride(null);
                armsModel.setLoopCount(-1);
                break;

            // Plays animations[1] once from frame 0. Types 3 and 5 also run a one-shot
            // weapon-model animation from weaponModels[3] or weaponModels[6].
            case STATE_RELOADING:
                armsModel.setSkeletonOverride(animations[1]);
                armsModel.setFrame(0);
                armsModel.disableLoop();
                switch(getCurrentWeapon().type) {
                    case 3: {
                        weaponModel.setSkeletonOverride(ModelBank.weaponModels[3]);
                        weaponModel.setFrame(0);
                        weaponModel.disableLoop();
                        break;
                    }
                    case 5: {
                        weaponModel.setSkeletonOverride(ModelBank.weaponModels[6]);
                        weaponModel.setFrame(0);
                        weaponModel.disableLoop();
                        break;
                    }
                }
                break;

            // Plays animations[2] once from the start. update2's frame checks for state 3 depend
            // on this playback.
            case STATE_SHOOTING:
                armsModel.setSkeletonOverride(animations[2]);
                armsModel.setFrame(0);
                armsModel.disableLoop();
                break;

            // Reuses animations[2] from frame 10 instead of frame 0. The setup is skipped when
            // health is 0.
            case STATE_EQUIPPING:
                if (health > 0) {
                    armsModel.setSkeletonOverride(animations[2]);
                    armsModel.setFrame(10);
                    armsModel.disableLoop();
                }
                break;

            // Rebuilds the arms alone from characterModels[0], playing its second animation once
            // at speed 10. The weapon model stays null. The pitch is reset to 0 and the yaw is
            // kept.
            case STATE_DEAD:
                if (armsModel != null) {
                    armsModel.release();
                    armsModel = null;
                }
                if (weaponModel != null) {
                    weaponModel.release();
                    weaponModel = null;
                }
                animations = ModelBank.characterModels[0];
                armsModel = new SkeletonInstance(animations[0], null, null);
                armsModel.drawByNameFull("player_arms", ImageCache.characterImages[0], null, ImageCache.characterImages[1], ImageCache.characterImages[2]);
                armsModel.setSkeletonOverride(animations[1]);
                armsModel.disableLoop();
                armsModel.setSpeed(10f);
                setAngles(0f, angleY);

                break;
        }
        // After death weaponModel is null, so this does nothing there.
        updateWeaponModel();
    }

    /**
     * Returns 0 when state 2 was entered, 1 when the clip is empty, and 2 when the attack was
     * refused or used for the type 5 spin-up. In states 1 and 2 with a type 5 weapon, each call
     * grows bobSpeed as (bobSpeed + 1.5) * 1.2, giving 1.8, 3.96 and 6.552 from 0. It returns 2
     * until the speed reaches 2000.
     */
    public int tryAttack() {
        attackedThisFrame = true;
        GameStage world = getGame();
        WeaponState current = getCurrentWeapon();
        if ((state == STATE_IDLE || state == STATE_RELOADING) && current.type == 5 && bobSpeed < 2000f) {
            bobSpeed = (bobSpeed + 1.5f) * 1.2f;
            return 2;
        }
        if (!canReload()) {
            return 2;
        }
        // With time remaining, the cooldown is set to 70%. Otherwise it is fully reset. This
        // happens before the empty-clip check, so a return of 1 still leaves the cooldown set.
        if (world.isTimeRemaining()) {
            current.setCooldownPercent(70f);
        } else {
            current.resetCooldown();
        }

        // A round is checked and spent only when time is not remaining. With time remaining, state
        // 2 starts even with an empty clip.
        if (!world.isTimeRemaining()) {
            if(current.clipAmmo==0){
                return 1;
            }
            current.spendRound();
        }
        setState(2);
        return 0;
    }

    /**
     * Mode 1 also sets stunTimer to 10. Other modes leave stunTimer as it is.
     */
    public void setLock(int mode) {
        lockState = mode;
        if (mode == 1) {
            stunTimer = 10;
        }
    }

    /**
     * Same slot search and silent ignore when full as the two-argument overload, but it passes the
     * full stat set to WeaponState.
     */
    public void addWeapon(int type, int ammo, float damage, int range, float fireRate,
                          float crit, float knockback, float movePenalty, float reloadTime, float recoil) {
        if (weapons == null) {
            return;
        }
        int slot = 0;
        while (slot < weapons.length && weapons[slot] != null) {
            slot++;
        }
        if (slot >= weapons.length) {
            return;
        }
        weapons[slot] = new WeaponState(type, ammo, damage, range, fireRate, crit, knockback, movePenalty, reloadTime, recoil);
        weaponCount++;
    }

    /**
     * Writes the muzzle's world position into fX, which needs at least four elements because
     * multiplyMV writes a full vector. The local offset for the type is rotated by -angleY about Y
     * and then angleX about X, and the player position is added. y is measured downward from the
     * top of the player. The method always returns false.
     */
    public boolean computeMuzzle(int type, float[] fX) {
        Matrix.setIdentityM(muzzleMatrix, 0);
        Matrix.rotateM(muzzleMatrix, 0, -angleY, 0f, 1f, 0f);
        Matrix.rotateM(muzzleMatrix, 0, angleX, 1f, 0f, 0f);
        // Per-type offsets in model units, in the same order as the weapon types in equipWeapon.
        // Any other type uses the default case.
        switch (type) {
            case 1:
                muzzleOffset[0] = 13f;
                muzzleOffset[1] = 157f;
                muzzleOffset[2] = -82f;
                muzzleOffset[3] = 1f;
                break;

            case 2:
                muzzleOffset[0] = 12.5f;
                muzzleOffset[1] = 152f;
                muzzleOffset[2] = -120f;
                muzzleOffset[3] = 1f;
                break;

            case 3:
                muzzleOffset[0] = 12.8f;
                muzzleOffset[1] = 155f;
                muzzleOffset[2] = -103f;
                muzzleOffset[3] = 1f;
                break;

            case 4:
                muzzleOffset[0] = 9f;
                muzzleOffset[1] = 157f;
                muzzleOffset[2] = -75f;
                muzzleOffset[3] = 1f;
                break;

            case 5:
                muzzleOffset[0] = 0f;
                muzzleOffset[1] = 147f;
                muzzleOffset[2] = -200f;
                muzzleOffset[3] = 1f;
                break;

            case 6:
                muzzleOffset[0] = 14f;
                muzzleOffset[1] = 148f;
                muzzleOffset[2] = -98f;
                muzzleOffset[3] = 1f;
                break;

            case 7:
                muzzleOffset[0] = 14f;
                muzzleOffset[1] = 157f;
                muzzleOffset[2] = -108f;
                muzzleOffset[3] = 1f;
                break;

            case 8:
                muzzleOffset[0] = 14f;
                muzzleOffset[1] = 155f;
                muzzleOffset[2] = -67f;
                muzzleOffset[3] = 1f;
                break;

            case 9:
                muzzleOffset[0] = 10f;
                muzzleOffset[1] = 160f;
                muzzleOffset[2] = -82f;
                muzzleOffset[3] = 1f;
                break;

            case 10:
                muzzleOffset[0] = 14f;
                muzzleOffset[1] = 155f;
                muzzleOffset[2] = -80f;
                muzzleOffset[3] = 1f;
                break;
            case 11:
                muzzleOffset[0] = 15f;
                muzzleOffset[1] = 154f;
                muzzleOffset[2] = -91f;
                muzzleOffset[3] = 1f;
                break;

            case 12:
                muzzleOffset[0] = 15f;
                muzzleOffset[1] = 158f;
                muzzleOffset[2] = -107f;
                muzzleOffset[3] = 1f;
                break;
            case 13:
                muzzleOffset[0] = 16f;
                muzzleOffset[1] = 145f;
                muzzleOffset[2] = -80f;
                muzzleOffset[3] = 1f;
                break;

            case 14:
                muzzleOffset[0] = 16f;
                muzzleOffset[1] = 155f;
                muzzleOffset[2] = -87f;
                muzzleOffset[3] = 1f;
                break;

            case 15:
                muzzleOffset[0] = 16f;
                muzzleOffset[1] = 146f;
                muzzleOffset[2] = -98f;
                muzzleOffset[3] = 1f;
                break;
            case 16:
                muzzleOffset[0] = 11f;
                muzzleOffset[1] = 157f;
                muzzleOffset[2] = -73f;
                muzzleOffset[3] = 1f;
                break;

            case 17:
                muzzleOffset[0] = 13f;
                muzzleOffset[1] = 158f;
                muzzleOffset[2] = -113f;
                muzzleOffset[3] = 1f;
                break;

            case 18:
                muzzleOffset[0] = 8f;
                muzzleOffset[1] = 156f;
                muzzleOffset[2] = -98f;
                muzzleOffset[3] = 1f;
                break;
            case 19:
                muzzleOffset[0] = 16f;
                muzzleOffset[1] = 150f;
                muzzleOffset[2] = -86f;
                muzzleOffset[3] = 1f;
                break;

            case 20:
                muzzleOffset[0] = 14f;
                muzzleOffset[1] = 155f;
                muzzleOffset[2] = -73f;
                muzzleOffset[3] = 1f;
                break;
            default:
                muzzleOffset[0] = 0f;
                muzzleOffset[1] = 163f;
                muzzleOffset[2] = -80f;
                muzzleOffset[3] = 1f;
                break;
        }
        // The matrix is rotation only, so w stays 1 and fX[0] to fX[2] need no division.
        Matrix.multiplyMV(fX, 0, muzzleMatrix, 0, muzzleOffset, 0);
        fX[0] = position.x + fX[0];
        // y is subtracted from the top of the player, in line with the negated y used to place the
        // arms.
        fX[1] = position.y + size.y / 2f - fX[1];
        fX[2] = position.z + fX[2];

        return false;
    }

    /**
     * Draws nothing after the boss is defeated or while lockState is 1. Otherwise it draws the
     * scene, clears depth so the arms and weapon always draw over it, and renders both with the
     * shader pass chosen by the selected index. It then restores opacity, runs the presentation
     * and decays hitFlash.
     */
    @Override
    public void draw2(Gl2dDraw draw) {
        if (GameStage.bossDefeated)
            return;
        if (lockState == 1) {
            return;
        }
        GameStage world = getGame();
        // The caller's opacity is saved here and restored near the end, after the resets this
        // method makes.
        int opacity = draw.getOpacity();
        draw.resetOpacity();
        draw.resetAlpha();

        int selected = world.getSelectedIndex();

        // A selected index of 1, 2, or 3 and above picks pass one, two or three for the arms. A
        // value of 0 or below sets no pass.
        if (selected > 0){
            if (selected == 1) {
                draw.setPendingCallback(ShaderHandles.PASS_ONE, null);
            }

            if (selected == 2) {
                draw.setPendingCallback(ShaderHandles.PASS_TWO, null);
           }

            if (selected >= 3) {
                draw.setPendingCallback(ShaderHandles.PASS_THREE, null);
            }
        }
            world.drawScene(true, draw);
            // Clearing only depth keeps the drawn scene while letting the arms and weapon win
            // every depth test.
            GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT);

        if (armsModel != null) {

            armsModel.render(draw);

        }

        if (selected > 0) {
            // Types 3 and 5 draw the weapon with the same passes as the arms, and all other types
            // use the ALT passes. An equipped weapon is required when the selected index is
            // positive.
            switch(getCurrentWeapon().type){
                case 3:
                case 5:{
                    if (selected == 1) {
                        draw.setPendingCallback(ShaderHandles.PASS_ONE, null);
                    }

                    if (selected == 2) {
                        draw.setPendingCallback(ShaderHandles.PASS_TWO, null);
                    }

                    if (selected >= 3) {
                        draw.setPendingCallback(ShaderHandles.PASS_THREE, null);
                    }
                    break;
                }
                default:{
                    if (selected == 1) {
                        draw.setPendingCallback(ShaderHandles.ALT_PASS_ONE, null);
                    }

                    if (selected == 2) {
                        draw.setPendingCallback(ShaderHandles.ALT_PASS_TWO, null);
                    }

                    if (selected >= 3) {
                        draw.setPendingCallback(ShaderHandles.ALT_PASS_THREE, null);
                    }
                    break;
                }
            }
        }
        if (weaponModel != null) {
            weaponModel.render(draw);
        }
        // The pending pass is cleared only when one was set, so later draws are not affected.
        if (selected > 0) {
            draw.clearPending();
        }

        // Paused-only overlay: the level in magenta at a fixed screen point, followed by another
        // scene draw.
        if (GameStage.isPaused() && world.getSelectedIndex() == 0){
            draw.applyOrtho();
            draw.setTextColor(0xff00ff);
            draw.setTextSize(80);
            draw.drawTextCached("LV." + level,640,750, 18);
            world.drawScene(true, draw);
        }
        draw.setOpacity(opacity);
        world.playPresentation(true, draw);

        // The flash fades geometrically: 1, then 0.9, then 0.81, falling below 0.1 after 22 draws.
        hitFlash *= 0.9f;
    }

    /**
     * Releases both models and drops the arrays before the superclass cleanup. Methods that touch
     * the models or muzzle arrays should not be called afterwards.
     */
    @Override
    public void destroy() {
        if (armsModel != null) {
            armsModel.release();
            armsModel = null;
        }
        if (weaponModel != null) {
            weaponModel.release();
            weaponModel = null;
        }
        animations = null;
        muzzleOffset = null;
        muzzleMatrix = null;
        super.destroy();
    }

    /**
     * Uses the equipped weapon's type, so a weapon must be equipped.
     */
    public boolean getMuzzlePosition(float[] out) {
        return computeMuzzle(getCurrentWeapon().type, out);
    }

    /**
     * Returns the average, as a percentage, of (reserve + clip) / maxReserve over slots with a
     * positive maxReserve. For example, (60+30)/90 and (10+0)/40 give 1.0 and 0.25, which average
     * to 62.5. Because the clip counts too, the result can exceed 100. With no counted slots, it
     * returns 0.
     */
    public float getAmmoRatio() {
        if (weapons == null) {
            return 0f;
        }
        float sum = 0f;
        int count = 0;
        for (int i = 0; i < weapons.length; i++) {
            if (weapons[i] == null || weapons[i].maxReserve <= 0) {
                continue;
            }
            sum += (float) (weapons[i].reserveAmmo + weapons[i].clipAmmo) / (float) weapons[i].maxReserve;
            count++;
        }
        return count > 0 ? sum * 100f / (float) count : sum;
    }

    /**
     * Equips the next non-empty weapon if canEquip allows it. When no other slot qualifies,
     * nextWeaponIndex returns the current index and the same weapon is re-equipped with its equip
     * animation.
     */
    public boolean cycleWeapon() {
        return tryEquip(nextWeaponIndex());
    }
}
