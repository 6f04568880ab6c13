/*
 * For type id 16, plays a skeleton animation once, then fades out over 15 updates and destroys
 * itself. The constructor binds the ten parts to one texture and floor_fake to another, and swaps
 * the skeleton. It also turns the model 180 degrees, starts at frame 0 without looping and places
 * it at the body. Other ids build no model and are not destroyed by this class.
 */
package game.stage;

import app.image2.ImageCache;
import app.image2.ModelBank;
import app.render.Gl2dDraw;
import app.render.SkeletonInstance;
import engine.model.PhysicsBody;

public class FloorEvent extends PhysicsBody {

    /**
     * Counts down from 15 once the animation has finished, and draw2 turns it into alpha.
     */
    private int lifeTicks;
    private SkeletonInstance effect; // floor_event

    public FloorEvent(int typeId, float posX, float posY, float posZ) {
        super(typeId, posX, posY, posZ, 1, 1, 1);

        // Floor event model
        if (typeId == 16) {
            effect = new SkeletonInstance(ModelBank.zombieModels[7][9], null, null);
            effect.drawByNameFull("floor_event_Part_1", ImageCache.zombieImages[7][3], null, null, null);
            effect.drawByNameFull("floor_event_Part_2", ImageCache.zombieImages[7][3], null, null, null);
            effect.drawByNameFull("floor_event_Part_3", ImageCache.zombieImages[7][3], null, null, null);
            effect.drawByNameFull("floor_event_Part_4", ImageCache.zombieImages[7][3], null, null, null);
            effect.drawByNameFull("floor_event_Part_5", ImageCache.zombieImages[7][3], null, null, null);
            effect.drawByNameFull("floor_event_Part_6", ImageCache.zombieImages[7][3], null, null, null);
            effect.drawByNameFull("floor_event_Part_7", ImageCache.zombieImages[7][3], null, null, null);
            effect.drawByNameFull("floor_event_Part_8", ImageCache.zombieImages[7][3], null, null, null);
            effect.drawByNameFull("floor_event_Part_9", ImageCache.zombieImages[7][3], null, null, null);
            effect.drawByNameFull("floor_event_Part_10", ImageCache.zombieImages[7][3], null, null, null);
            effect.drawByNameFull("floor_fake", ImageCache.zombieImages[7][2], null, null, null);
            effect.setSkeletonOverride(ModelBank.zombieModels[7][10]);
            effect.setRotationY(180);
            effect.setFrame(0);
            // With looping off the animation can reach finished, which is what starts the
            // countdown.
            effect.disableLoop();
            // Y is negated for model space and lowered by half the body height.
            effect.setPosition(position.x, -position.y - size.y / 2, position.z);
        }
        lifeTicks = 15;
    }

    @Override
    public void update2() {
        if (effect != null) {
            // Each update after the finish removes one tick. At zero the body destroys itself and
            // returns, so the superclass update is skipped.
            if (effect.finished) {
                lifeTicks--;
                if (lifeTicks <= 0) {
                    destroy();
                    return;
                }
            }
            effect.advance();
        }
        super.update2();
    }

    @Override
    public void draw2(Gl2dDraw c) {
        int alpha = 255;
        if (lifeTicks > 0) {
            // Alpha scales with the ticks left: 15 gives 255, 14 gives 238 and 1 gives 17.
            alpha = 255 * lifeTicks / 15;
        }
        c.setAlpha(alpha);
        if (effect != null) {
            effect.render(c);
        }
        // Alpha is reset before super.draw2, so whatever the superclass draws is not faded.
        c.resetAlpha();
        super.draw2(c);
    }

}
