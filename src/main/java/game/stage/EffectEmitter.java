/*
 * Keeps up to 20 AnimationTimer slots, with null marking a free slot and timers matched by their
 * type id. updateEffects advances each timer once per call and frees its slot when it has finished
 * and getRemaining is zero. The remove, clear and destroy methods stop a timer before nulling its
 * slot. findActiveEffect serves lookups such as TweenActor.applyTint asking the player for type
 * 1001. After destroy the array is null and every method returns without acting.
 */
package game.stage;

public class EffectEmitter extends TweenActor {

    /**
     * The loops here use a fixed bound of 20, which matches the length set in the constructor.
     */
    private AnimationTimer[] effects;

    public EffectEmitter(int typeId, float posX, float posY, float posZ, float depth, float scaleX, float scaleY) {
        super(typeId, posX, posY, posZ, depth, scaleX, scaleY);
        effects = new AnimationTimer[20];
        for(int i=0;i<20;i++) {
            effects[i] = null;
        }
    }

    public void updateEffects() {
        if (effects != null) {
            for(int i=0;i<effects.length;i++) {
                if (effects[i] != null) {
                    effects[i].advance();
                    // A slot is freed only when the tick has reached the duration and remaining is
                    // zero. A timer that still has remaining stays in its slot and keeps
                    // advancing.
                    if (effects[i].getTick() >= effects[i].getDuration()) {
                        if (effects[i].getRemaining() == 0) {
                            effects[i].stop();
                            effects[i] = null;
                        }
                    }
                }
            }
        }
    }

    /**
     * Stops every timer of that type, not just the first one found.
     */
    public void removeEffectsOfType(int typeId) {
        if (effects != null) {
            for(int i=0;i<20;i++) {
                if (effects[i] != null) {
                    if (effects[i].getType() == typeId) {
                        effects[i].stop();
                        effects[i] = null;
                    }
                }
            }
        }
    }

    /**
     * Matches by reference, so only that exact timer instance is stopped and freed.
     */
    public void removeEffect(AnimationTimer anim) {
        if (effects != null) {
            for(int i=0;i<20;i++) {
                if (effects[i] == anim) {
                    effects[i].stop();
                    effects[i] = null;
                }
            }
        }
    }

    public void clearEffects() {
        if (effects != null) {
            for(int i=0;i<20;i++) {
                if (effects[i] != null) {
                    effects[i].stop();
                    effects[i] = null;
                }
            }
        }
    }

    /**
     * Returns the first timer in slot order whose tick is still below its duration. Finished
     * timers that are still waiting in a slot are skipped.
     */
    public AnimationTimer findActiveEffect(int typeId) {
        if (effects != null) {
            for(int i=0;i<20;i++) {
                if (effects[i] != null) {
                    if (effects[i].getType() == typeId) {
                        if (effects[i].getTick() < effects[i].getDuration()) {
                            return effects[i];
                        }
                    }
                }
            }
        }
        return null;
    }

    public void addEffect(int typeId, int duration, float intensity, int color) {
        if (effects != null) {
            int bonus = AnimationTimer.computeBonus(typeId);
            // A positive bonus has the duration added to it, while zero or a negative bonus passes
            // through unchanged. For example, bonus 5 with duration 30 gives 35, and bonus 0 gives
            // 0.
            int bonusTotal = bonus > 0 ? bonus + duration : bonus;
            // Replace an existing effect of the same type if the new one is stronger or longer
            for(int i=0;i<20;i++) {
                if (effects[i] != null) {
                    if (effects[i].getType() == typeId) {
                        // An existing timer of the same type with remaining above zero blocks the
                        // new effect completely.
                        if (effects[i].getRemaining() > 0) {
                            return;
                        }
                        // Replaces the old timer when the new intensity is higher, or when the old
                        // timer's current tick is below the new duration. If neither holds, the
                        // scan goes on, and the new timer may land in a free slot next to the old
                        // one.
                        if (effects[i].getAmplitude() < intensity || effects[i].getTick() < duration) {
                            effects[i].stop();
                            effects[i] = new AnimationTimer(typeId, duration, intensity, color, bonusTotal);
                            return;
                        }
                    }
                }
            }
            // First free slot wins. When all 20 slots are taken, the effect is dropped without
            // notice.
            for(int i=0;i<20;i++) {
                if (effects[i] == null) {
                    effects[i] = new AnimationTimer(typeId, duration, intensity, color, bonusTotal);
                    return;
                }
            }
        }
    }

    @Override
    public void destroy() {
        if (effects != null) {
            for(int i=0;i<effects.length;i++) {
                if (effects[i] != null) {
                    effects[i].stop();
                    effects[i] = null;
                }
            }
            // Nulling the array makes all later calls do nothing.
            effects = null;
        }
        super.destroy();
    }

}
