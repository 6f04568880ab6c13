/*
 * A widget that stores a start value and an end value, adds speed to a progress value on each
 * update, and resets itself once progress reaches 1.5.
 */
package app.sprite;

import engine.model.Widget;

public class Tween extends Widget {
    private float startValue;
    private float endValue;
    private float speed;
    private float progress;

    public Tween(int tag, float startValue, float endValue, float progress, float speed) {
        super(0.0f, 0.0f, 1.0f, 1.0f);

        this.setTag(tag);
        this.startValue = startValue;
        this.endValue = endValue;
        this.speed = speed;
        this.progress = progress;

        // Non-positive speeds become 0.01 so progress always advances; starting from 0, reaching
        // 1.5 then takes about 150 updates.
        if (speed <= 0.0f) {
            this.speed = 0.01f;
        }
    }

    @Override
    public int update() {
        // Progress may run past 1.0 up to 1.5 before the reset. The reset update returns 0 and
        // does not call super.update.
        if (this.progress >= 1.5f) {
            reset();
            return 0;
        }

        this.progress += this.speed;

        return super.update();
    }

    public float getProgress() {
        return this.progress;
    }

    public float getStartValue() {
        return this.startValue;
    }

    public float getEndValue() {
        return this.endValue;
    }
}
