/*
 * Each update feeds setLimits nine stored values scaled by the fraction of life left, plus a rate
 * that ramps in over the first 3 ticks and out over the last 10. A duration of -1 keeps the body
 * alive without that ramp. Otherwise it destroys itself after that many updates.
 */
package game.stage;

import engine.model.PhysicsBody;

public class TimedTint extends PhysicsBody {

    private boolean loop;
    private int duration2, elapsed2;
    private float speed;
    private float[] startColor, midColor, endColor;

    public TimedTint(int typeId, boolean loop, float posX, float posY, float posZ, int duration,
        float speed, float sz, float ez, float mz, float cx, float cy, float cz, float t1, float t2, float t3) {
        super(typeId, posX, posY, posZ, 1, 1, 1);
        this.loop = loop;
        startColor = new float[3];
        midColor = new float[3];
        endColor = new float[3];
        // The nine values after duration are stored in order across the three arrays, and the last
        // parameter, t3, becomes the speed field.
        startColor[0] = speed;
        startColor[1] = sz;
        startColor[2] = ez;
        midColor[0] = mz;
        midColor[1] = cx;
        midColor[2] = cy;
        endColor[0] = cz;
        endColor[1] = t1;
        endColor[2] = t2;
        duration2 = duration;
        this.speed = t3;
        setLimits(true, loop, speed, sz, ez, mz, cx, cy, cz, t1, t2, t3);
    }

    @Override
    public void update2() {
        if (duration2 > 1) {
            float t = speed;
            // Example with duration 30 and rate 1: elapsed 0, 1, 2 give 0, 0.33, 0.67. Up to 20 it
            // is 1, then 21 gives 0.9 and 30 gives 0. The fade-out is checked first, so for
            // durations under 13 it overrides the ramp-in.
            if (elapsed2 > duration2 - 10) {
                t = speed * (duration2 - elapsed2) / 10;
            } else if (elapsed2 < 3) {
                t = speed * elapsed2 / 3;
            }
            // Linear from 1 down to 0, for example 15 of 30 gives 0.5.
            float alpha = 1.0f - (float)elapsed2 / duration2;
            setLimits(true, loop,
                startColor[0] * alpha, startColor[1] * alpha, startColor[2] * alpha,
                midColor[0] * alpha, midColor[1] * alpha, midColor[2] * alpha,
                endColor[0] * alpha, endColor[1] * alpha, endColor[2] * alpha,
                t);
        }
        // With -1, elapsed keeps counting but the body is never destroyed here. A finite duration
        // destroys it on the update after elapsed reaches duration.
        if (duration2 == -1 || elapsed2 < duration2) {
            elapsed2++;
            super.update2();
            return;
        }
        destroy();
    }

    @Override
    public void destroy() {
        startColor = null;
        midColor = null;
        endColor = null;
        super.destroy();
    }



}
