/*
 * Small 3-vector and plane helpers on float arrays: triangleNormal feeds planeFromPoints, which
 * planeShadowMatrix uses to build a planar shadow projection. tmp1, tmp2 and planeScratch are
 * shared static scratch overwritten on every call.
 */
package app.render;

public class VecMath {
    public static float[] tmp1 = new float[3];
    public static float[] tmp2 = new float[3];
    public static float[] planeScratch = new float[4];

    /**
     * Normal = (p1-p0) × (p2-p0), normalized; counter-clockwise points give the right-hand-rule
     * normal. Collinear points give a zero vector, and normalizing divides by zero.
     */
    public static void triangleNormal(float[] p0, float[] p1, float[] p2, float[] normalOut) {
        VecMath.subtract(p1, p0, tmp1);
        VecMath.subtract(p2, p0, tmp2);
        VecMath.cross(tmp1, tmp2, normalOut);
        VecMath.normalize(normalOut);
    }

    /**
     * Plane a,b,c,d with a*x+b*y+c*z+d = 0 on it; planeOut needs four slots. Example: (0,0,0),
     * (1,0,0), (0,1,0) give (0,0,1,0).
     */
    public static void planeFromPoints(float[] p0, float[] p1, float[] p2, float[] planeOut) {
        VecMath.triangleNormal(p0, p1, p2, planeOut);
        planeOut[3] = -(planeOut[0] * p2[0] + planeOut[1] * p2[1] + planeOut[2] * p2[2]);
    }

    // Builds a matrix that projects geometry onto the plane through the three points, as seen from the light.
    public static void planeShadowMatrix(float[][] points, float[] light, float[] matrixOut) {
        // Element [col*4+row] = dot·(row==col) - light[row]·plane[col]. Example: plane y=0, light
        // (0,10,0,1) send point (1,1,0) to (10,0,0,9), x = 1.11 on the plane.
        VecMath.planeFromPoints(points[0], points[1], points[2], planeScratch);
        float[] plane = planeScratch;
        float dot = plane[0] * light[0] + plane[1] * light[1] + plane[2] * light[2] + plane[3] * light[3];
        matrixOut[0] = dot - light[0] * plane[0];
        matrixOut[4] = 0.0f - light[0] * plane[1];
        matrixOut[8] = 0.0f - light[0] * plane[2];
        matrixOut[12] = 0.0f - light[0] * plane[3];
        matrixOut[1] = 0.0f - light[1] * plane[0];
        matrixOut[5] = dot - light[1] * plane[1];
        matrixOut[9] = 0.0f - light[1] * plane[2];
        matrixOut[13] = 0.0f - light[1] * plane[3];
        matrixOut[2] = 0.0f - light[2] * plane[0];
        matrixOut[6] = 0.0f - light[2] * plane[1];
        matrixOut[10] = dot - light[2] * plane[2];
        matrixOut[14] = 0.0f - light[2] * plane[3];
        matrixOut[3] = 0.0f - light[3] * plane[0];
        matrixOut[7] = 0.0f - light[3] * plane[1];
        matrixOut[11] = 0.0f - light[3] * plane[2];
        matrixOut[15] = dot - light[3] * plane[3];
    }

    public static void normalize(float[] vector) {
        VecMath.scale(vector, 1.0f / VecMath.length(vector));
    }

    public static void subtract(float[] left, float[] right, float[] out) {
        out[0] = left[0] - right[0];
        out[1] = left[1] - right[1];
        out[2] = left[2] - right[2];
    }

    public static void cross(float[] left, float[] right, float[] out) {
        out[0] = left[1] * right[2] - right[1] * left[2];
        out[1] = -left[0] * right[2] + right[0] * left[2];
        out[2] = left[0] * right[1] - right[0] * left[1];
    }

    public static float length(float[] vector) {
        return (float)Math.sqrt(VecMath.lengthSquared(vector));
    }

    public static float lengthSquared(float[] vector) {
        return vector[0] * vector[0] + vector[1] * vector[1] + vector[2] * vector[2];
    }

    public static void scale(float[] vector, float factor) {
        for (int i = 0; i < 3; ++i) {
            vector[i] = vector[i] * factor;
        }
    }
}
