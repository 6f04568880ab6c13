/*
 * Holds four copied points of a cubic Bezier curve and a step count, and evaluates the curve at
 * the fraction t/steps through MathUtils.evalCubicBezier into a vector the caller supplies;
 * evaluation stops once the stored index reaches steps.
 */
package app.sprite;

import app.media.MathUtils;
import engine.model.Vec3;

public class BezierCurve {
    private Vec3 control1;
    private Vec3 control2;
    private Vec3 start;
    private Vec3 end;
    private int index;
    private int steps;

    /**
     * If any point is null, no field is set, so steps stays 0 and every later interpolate call
     * returns false.
     */
    public BezierCurve(Vec3 start, Vec3 control1, Vec3 control2, Vec3 end, int steps) {
        if (start != null && control1 != null && control2 != null && end != null) {
            this.start = new Vec3(start);
            this.control1 = new Vec3(control1);
            this.control2 = new Vec3(control2);
            this.end = new Vec3(end);
            this.index = 0;
            this.steps = steps;
        }
    }

    /**
     * Returns false without writing when the stored index, not t, has reached steps; otherwise t=5
     * with steps=10 evaluates the curve at 0.5.
     */
    public boolean interpolate(int t, Vec3 out) {
        if (this.index >= this.steps) {
            return false;
        }

        MathUtils.evalCubicBezier(this.start, this.control1, this.control2, this.end, (float) t / (float) this.steps, out);

        return true;
    }

    /**
     * Clears only the points; index and steps keep their values.
     */
    public void reset() {
        this.start = null;
        this.control1 = null;
        this.control2 = null;
        this.end = null;
    }

    public boolean evaluate(Vec3 out) {
        return this.interpolate(this.index, out);
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
