/*
 * A short-lived physics body bound to an attacking target that, on an accepted overlap with a live
 * player body, turns the target's current action into damage, a drop id, a sound and status
 * effects, then destroys itself. onOverlap reads the target's type and action, hands the numbers
 * to the owning GameStage through spawnEffect and addLabel, applies effects to the player, and
 * ends with destroy, which also clears the target reference.
 */
package game.stage;

import app.media.MathUtils;
import app.media.RandomUtils;
import engine.model.PhysicsBody;
import app.sound.SoundEffects;

public class ChainSprite extends PhysicsBody {
    /**
     * Read on every overlap and must stay non-null until destroy, since onOverlap dereferences it
     * without a check.
     */
    public PhysicsBody target;

    public ChainSprite(PhysicsBody target, float x, float y, float z, float radius, float height, float angle) {
        super(11, x, y, z, radius, height, angle);
        this.target = target;
        setShapeType(2);
        setDelay(1);
    }

    @Override
    public void destroy() {
        target = null;
        super.destroy();
    }

    @Override
    public void onOverlap(PhysicsBody other) {
        // Skips overlaps when the target itself has type 1 or the other body is not type 1; the
        // Player2 cast below relies on type 1 bodies being Player2 instances.
        if (target.typeId == 1 || other.typeId != 1) return;
        if (target.position == null || other.position == null) return;
        Player2 player = (Player2) other;
        if (player.health <= 0) return;

        float angleToMe = MathUtils.angleBetween(other.position.x, other.position.z, target.position.x, target.position.z);
        // The angle between the player's facing and the direction to the target sets the
        // horizontal offset for spawnEffect: angleDiff 45 gives 45*600/90 = 300, plus jitter from
        // -50 to 50.
        float angleDiff = MathUtils.angleDifference(player.angleY, angleToMe);

        boolean doAdd = false;
        boolean applyShockFx = false;
        boolean applyHeavyHitFx = false;
        boolean applyBleedFx = false;

        float dmg = 0;
        int dropId = 101;
        ZombieEntity zombie = null;

        // Targets outside the listed types leave zombie null, dmg 0 and dropId 101, and still
        // reach spawnEffect and the trailing effects.
        switch (target.typeId) {
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
            case 107:
            case 108:
            case 109:
            case 110:
            case 111:
            case 151:
                zombie = (ZombieEntity) target;
                switch (zombie.currentAction) {
                    case 301:
                    case 332:
                    case 333:
                        dropId = 103;
                        break;
                    case 331:
                        break;
                    default:
                        dropId = 102;
                        // The switch covers 0 to 2 only; any other value plays no hurt sound.
                        int r = RandomUtils.nextIntInRange(0, 3);
                        switch (r) {
                            case 0: GameStage.randomOption(SoundEffects.HURT_SOUND_1, false); break;
                            case 1: GameStage.randomOption(SoundEffects.HURT_SOUND_2, false); break;
                            case 2: GameStage.randomOption(SoundEffects.HURT_SOUND_3, false); break;
                        }
                        break;
                }
                dmg = zombie.attackPower;
                // Action modifiers apply after attackPower is read: attackPower 20 with action 410
                // gives 10 damage, and 331 kills the attacker after the hit.
                switch (zombie.currentAction) {
                    case 322:
                        applyHeavyHitFx = true;
                        break;
                    case 402:
                        if (zombie.typeId == 109) doAdd = true;
                        else if (zombie.typeId == 110) applyBleedFx = true;
                        break;
                    case 10011:
                        player.setLock(1);
                        break;
                    case 331:
                        zombie.kill();
                        break;
                    case 332:
                        applyShockFx = true;
                        break;
                    case 10004:
                        dmg *= 0.8f;
                        break;
                    case 409:
                        dmg *= 0.7f;
                        break;
                    case 410:
                        dmg *= 0.5f;
                        break;
                }
                if (zombie.glowing) doAdd = true;
                break;
        }

        ((GameStage) group).spawnEffect(zombie, dmg, dropId, angleDiff * 600.0F / 90.0F + RandomUtils.nextIntInRange(-50, 50), RandomUtils.nextIntInRange(-200, 200));
        ((GameStage) group).addLabel(107, 640, 400, 15);

        if (doAdd) player.addEffect(1000, 300, 0, 0);
        if (applyShockFx) player.addEffect(1001, 120, 0, 0);
        if (applyHeavyHitFx) player.addEffect(1003, 30, 0, 0);
        // Bleed carries a tenth of the final damage, so it reflects any action multiplier applied
        // above.
        if (applyBleedFx) player.addEffect(1002, 60, dmg * 0.1f, 3);
        player.addEffect(1008, 25, 0, 0);
        // The early returns above skip this, so a rejected overlap leaves the sprite alive for
        // later overlaps.
        destroy();
    }
}
