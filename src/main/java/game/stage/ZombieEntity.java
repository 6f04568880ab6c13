package game.stage;

import app.image2.ImageCache;
import app.image2.ModelBank;
import app.media.RandomUtils;
import app.render.Gl2dDraw;
import app.render.SkeletonInstance;

/**
 * Zombie actor of a stage. It walks toward the player, and once close it attacks by leaving a
 * ChainSprite on the player, which hands the hit to GameStage.spawnEffect. Types 101-111 are the
 * common zombies, 151 the boss, 901/902 flying ones. Actions use ZombieSprite's state numbers:
 * 101 walk, 301 attack, 415 leap in front, 5 dying.
 */
public class ZombieEntity extends EffectEmitter {

    public static final int ACTION_WALK = 101;
    public static final int ACTION_ATTACK = 301;
    public static final int ACTION_LEAP = 415;
    public static final int ACTION_DIE = 5;

    /** Distance from the player (on z) at which a zombie stops and attacks. */
    private static final float ATTACK_RANGE = 250f;

    public float health;
    public float maxHealth;
    /** -1 once the zombie has died, so trackers drop it. */
    public int type;
    public int level;
    public int currentAction;
    public int frame;
    public boolean glowing;
    public float attackPower;
    public SkeletonInstance model;
    public Effect head;

    private float speed;
    private int attackInterval;
    private int actionTime;
    private float flankX;
    private int rewardScale = 1;

    public ZombieEntity(int typeId, float dx, float dy, float dz, int level) {
        // dy is the feet; the body's position is its centre, as with Player2.
        super(typeId, dx, dy - (typeId == 151 ? 200f : 150f), dz, typeId == 151 ? 240f : 120f,
                typeId == 151 ? 400f : 300f, 120f);
        this.type = typeId;
        this.level = level;
        // Tougher types further up the id range; the boss and flyers have their own values.
        float base = typeId == 151 ? 2000f : (typeId >= 901 ? 60f : 10f + (typeId - 101) * 2f);
        maxHealth = base * (1f + level * 0.1f);
        health = maxHealth;
        attackPower = (typeId == 151 ? 25f : 8f) + level;
        speed = typeId >= 107 && typeId <= 111 ? 6f : 4f;
        attackInterval = 60;
        setMass(100);
        setShapeType(1);
        setAction(ACTION_WALK);
        model = buildModel(typeId);
    }

    /**
     * The same model and skins as the menu's ZombieSprite of that type. Null while the model
     * packs are not loaded.
     */
    private static SkeletonInstance buildModel(int typeId) {
        SkeletonInstance m;
        if (typeId == 151) {
            if (ModelBank.bossModels == null || ModelBank.bossModels[0] == null) return null;
            m = new SkeletonInstance(ModelBank.bossModels[0][0], null, null);
            m.drawByNameFull("zombie_abomination_low", ImageCache.bossImages[0][0], null, ImageCache.bossImages[0][1], null);
        } else if (typeId == 901 || typeId == 902) {
            if (ModelBank.objectModels == null) return null;
            m = new SkeletonInstance(ModelBank.objectModels[typeId == 901 ? 1 : 3], null, null);
            m.drawByNameFull("ammo_box", ImageCache.objectImages[2], null, null, null);
            m.drawByNameFull("bullet_box", ImageCache.objectImages[3], null, null, null);
            m.drawByNameFull("bullet_box_parachute", ImageCache.objectImages[4], null, null, null);
        } else {
            int variant = typeId - 101;
            if (ModelBank.zombieModels == null || variant < 0 || variant >= ModelBank.zombieModels.length
                    || ModelBank.zombieModels[variant] == null) return null;
            m = new SkeletonInstance(ModelBank.zombieModels[variant][0], null, null);
            String[] meshes = {"zombie_male03_low", "zombie_sairen", "zombie_tank", "bat_body", "zombie_dog",
                    "zombie_summoner_low", "zombie_summon", "zombie_female01", "zombie_male01", "zombie_male02"};
            for (String mesh : meshes) {
                m.drawByNameFull(mesh, ImageCache.zombieImages[variant][0], null, ImageCache.zombieImages[variant][1], null);
            }
            m.drawByNameFull("abomination_eye_low", ImageCache.zombieImages[variant][0], null, null, null);
        }
        return m;
    }

    /** A helmet or other head piece; it takes hits first (see hit). */
    public void equipHead(Effect effect) {
        head = effect;
    }

    /** Enraged zombies glow, walk faster and hit harder; ChainSprite poisons on a glowing hit. */
    public void enrage() {
        glowing = true;
        speed *= 1.5f;
        attackPower *= 1.5f;
    }

    /**
     * Scales the zombie's toughness and reward together (elite zombies from DropTable get 4, 5
     * or 10).
     */
    public void scaleTimers(float factor) {
        maxHealth *= factor;
        health = maxHealth;
        rewardScale = (int) (rewardScale * factor);
    }

    public int getRewardScale() {
        return rewardScale;
    }

    public void setAction(int action) {
        currentAction = action;
        actionTime = 0;
    }

    /** Walks in from the side toward the middle lane before heading for the player. */
    public void startFlank() {
        flankX = position.x;
    }

    public void kill() {
        health = 0;
        setAction(ACTION_DIE);
    }

    /** Applies a shot; part 1 is the head. Returns the damage taken. */
    public float hit(float amount, int part) {
        if (health <= 0) {
            return 0;
        }
        if (head != null && part == 1) {
            // The head piece soaks the first head shot and falls off.
            head = null;
            amount *= 0.5f;
        }
        float taken = Math.min(health, amount);
        health -= taken;
        if (health <= 0) {
            kill();
        }
        return taken;
    }

    @Override
    public void update2() {
        frame++;
        actionTime++;
        updateEffects();
        if (model != null) {
            model.advance();
        }
        if (currentAction == ACTION_DIE) {
            type = -1;
            if (actionTime > 30) {
                destroy();
            }
            return;
        }
        GameStage world = getGame();
        Player2 player = world == null ? null : world.getPlayer();
        if (player == null) {
            super.update2();
            return;
        }
        float dz = player.position.z - position.z;
        switch (currentAction) {
            case ACTION_LEAP:
                // A leaping zombie drops from above to land right in front (its feet on the
                // ground, as a walker's), and attacks after a short wind-up.
                position.y = Math.min(-size.y / 2, position.y + 15);
                if (actionTime > 20) {
                    setAction(ACTION_ATTACK);
                }
                break;
            case ACTION_ATTACK:
                if (dz > ATTACK_RANGE) {
                    setAction(ACTION_WALK);
                } else if (actionTime % attackInterval == 0 && player.health > 0) {
                    world.addBody(new ChainSprite(this, player.position.x, player.position.y, player.position.z,
                            player.size.x, player.size.y, player.size.z));
                }
                break;
            default:
                if (dz <= ATTACK_RANGE) {
                    setAction(ACTION_ATTACK);
                } else {
                    position.z += Math.min(speed, dz - ATTACK_RANGE);
                    if (flankX != 0) {
                        position.x -= flankX / 60f;
                        if (Math.abs(position.x) < 150) {
                            flankX = 0;
                        }
                    } else if (type >= 901) {
                        position.x += RandomUtils.nextIntInRange(-2, 3);
                    }
                }
                break;
        }
        super.update2();
    }

    @Override
    public void draw2(Gl2dDraw draw) {
        if (model == null) {
            return;
        }
        applyTint(draw);
        if (currentAction == ACTION_DIE) {
            draw.setAlpha(255 - Math.min(255, actionTime * 8));
        }
        model.setPosition(position.x, -position.y - size.y / 2, position.z);
        model.render(draw);
        draw.resetAlpha();
        applyRenderState(draw);
    }

    @Override
    public void destroy() {
        type = -1;
        if (model != null) {
            model.release();
            model = null;
        }
        super.destroy();
    }
}
