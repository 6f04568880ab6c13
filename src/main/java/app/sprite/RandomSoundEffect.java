/*
 * An invisible body at the origin that waits for a number of updates, then plays one randomly
 * chosen ambient sound through GameStage.randomOption and destroys itself.
 */
package app.sprite;

import app.media.RandomUtils;
import app.sound.SoundEffects;
import engine.model.PhysicsBody;
import game.stage.GameStage;

public class RandomSoundEffect extends PhysicsBody {
    /**
     * Counts update2 calls; this update2 does not call super.update2, so the base update never
     * runs for this body.
     */
    private int timer;

    public RandomSoundEffect(int typeId) {
        super(typeId, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f);
    }

    @Override
    public void update2() {
        // after a short delay, play one of six sounds and remove itself
        if (this.timer++ >= 20) {
            // The timer is compared before it is incremented, so the sound fires on the 21st call.
            // Any choice outside 0-5 plays nothing, but the body is still destroyed.
            int choice = RandomUtils.nextIntInRange(0, 6);

            switch (choice) {
                case 0:
                    GameStage.randomOption(SoundEffects.ambientSound1, false);
                    break;
                case 1:
                    GameStage.randomOption(SoundEffects.ambientSound2, false);
                    break;
                case 2:
                    GameStage.randomOption(SoundEffects.ambientSound3, false);
                    break;
                case 3:
                    GameStage.randomOption(SoundEffects.ambientSound4, false);
                    break;
                case 4:
                    GameStage.randomOption(SoundEffects.ambientSound5, false);
                    break;
                case 5:
                    GameStage.randomOption(SoundEffects.ambientSound6, false);
                    break;
            }

            this.destroy();
        }
    }
}
