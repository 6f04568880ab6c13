/*
 * Tests a ray against a triangle: the ray starts at origin and passes through the point stored in
 * direction, and intersectTriangle finds where it meets the triangle's plane and then checks
 * barycentric coordinates. Intermediate vectors live in static arrays that each Ray construction
 * replaces, so all instances share them. A Ray must be constructed before the static test first
 * runs.
 */
package engine.model;

public class Ray {
    /**
     * Shared scratch vectors, null until the first Ray is constructed and replaced on each
     * construction.
     */
    private static float[] edge1;
    private static float[] edge2;
    private static float[] normal;
    private static float[] rayDir;
    private static float[] originOffset;
    private static float[] hitRelative;
    private static float[] hitOffset;
    private static float[] hitPoint;
    private static float[] matrixBuffer = new float[16];
    private static float[] vec4Buffer = new float[4];
    private static float[] colorBuffer = new float[4];
    public float[] origin;
    public float[] direction;

    public Ray() {
        allocate();
    }

    // Returns -1 for a degenerate triangle, 0 for a miss, 1 for a hit and 2 when the ray lies in the triangle's plane
    public static int intersectTriangle(Ray ray, Triangle tri, float[] out) {
        float uu;
        edge1[0] = tri.cornerB[0] - tri.cornerA[0];
        edge1[1] = tri.cornerB[1] - tri.cornerA[1];
        edge1[2] = tri.cornerB[2] - tri.cornerA[2];
        edge2[0] = tri.cornerC[0] - tri.cornerA[0];
        edge2[1] = tri.cornerC[1] - tri.cornerA[1];
        edge2[2] = tri.cornerC[2] - tri.cornerA[2];
        normal[0] = edge1[1] * edge2[2] - edge1[2] * edge2[1];
        normal[1] = edge1[2] * edge2[0] - edge1[0] * edge2[2];
        normal[2] = edge1[0] * edge2[1] - edge1[1] * edge2[0];

        if (normal[0] == 0.0f && normal[1] == 0.0f && normal[2] == 0.0f) {
            return -1;
        }

        // direction holds a point rather than a vector, so the ray vector is direction minus
        // origin.
        rayDir[0] = ray.direction[0] - ray.origin[0];
        rayDir[1] = ray.direction[1] - ray.origin[1];
        rayDir[2] = ray.direction[2] - ray.origin[2];

        originOffset[0] = ray.origin[0] - tri.cornerA[0];
        originOffset[1] = ray.origin[1] - tri.cornerA[1];
        originOffset[2] = ray.origin[2] - tri.cornerA[2];

        // d divided by dot gives the parameter t along the ray vector at the plane; for example,
        // an origin 1 unit above a plane with unit normal and a ray vector of length 2 pointing
        // straight at it give t = 0.5.
        float d = -(normal[0] * originOffset[0] + normal[1] * originOffset[1] + normal[2] * originOffset[2]);
        float dot = normal[0] * rayDir[0] + normal[1] * rayDir[1] + normal[2] * rayDir[2];

        float aDot = dot < 0.0f ? -dot : dot;

        // The ray is parallel to the plane: the result is 2 if the origin lies in the plane,
        // otherwise a miss.
        if (aDot < 1.0E-8f) {
            if (d == 0.0f) {
                return 2;
            }
            return 0;
        }

        float param = d / dot;
        // A negative t puts the plane behind the origin; there is no upper limit, so hits beyond
        // the direction point still count.
        if (param < 0.0f) {
            return 0;
        }

        hitOffset[0] = rayDir[0] * param;
        hitOffset[1] = rayDir[1] * param;
        hitOffset[2] = rayDir[2] * param;

        hitPoint[0] = ray.origin[0] + hitOffset[0];
        hitPoint[1] = ray.origin[1] + hitOffset[1];
        hitPoint[2] = ray.origin[2] + hitOffset[2];

        // out receives the plane hit before the inside test, so it is written even when the result
        // is 0.
        if (out != null) {
            out[0] = hitPoint[0];
            out[1] = hitPoint[1];
            out[2] = hitPoint[2];
        }

        // Barycentric test
        float ux = edge1[0] * edge1[0] + edge1[1] * edge1[1] + edge1[2] * edge1[2];
        float uv = edge1[0] * edge2[0] + edge1[1] * edge2[1] + edge1[2] * edge2[2];
        float vv = edge2[0] * edge2[0] + edge2[1] * edge2[1] + edge2[2] * edge2[2];
        hitRelative[0] = hitPoint[0] - tri.cornerA[0];
        hitRelative[1] = hitPoint[1] - tri.cornerA[1];
        hitRelative[2] = hitPoint[2] - tri.cornerA[2];
        float wu = hitRelative[0] * edge1[0] + hitRelative[1] * edge1[1] + hitRelative[2] * edge1[2];
        float wv = hitRelative[0] * edge2[0] + hitRelative[1] * edge2[1] + hitRelative[2] * edge2[2];
        // In exact arithmetic denom is minus the squared length of the normal, so it is zero only
        // for a degenerate triangle, which was already rejected.
        float denom = uv * uv - ux * vv;
        uu = (uv * wv - vv * wu) / denom;

        // The hit is inside when both coordinates are at least 0 and their sum is at most 1, so
        // edges and corners count; a hit exactly at cornerA gives 0 and 0 and returns 1.
        if (uu < 0.0f || uu > 1.0f) {
            return 0;
        }

        float vv_coord = (uv * wu - ux * wv) / denom;
        if (vv_coord < 0.0f) {
            return 0;
        }

        if ((uu + vv_coord) > 1.0f) {
            return 0;
        }

        return 1;
    }

    /**
     * Gives this ray fresh origin and direction arrays and also replaces the shared static scratch
     * arrays.
     */
    public void allocate() {
        origin = new float[3];
        direction = new float[3];
        edge1 = new float[3];
        edge2 = new float[3];
        normal = new float[3];
        rayDir = new float[3];
        originOffset = new float[3];
        hitRelative = new float[3];
        hitOffset = new float[3];
        hitPoint = new float[3];
    }

    /**
     * The last three values are a point the ray passes through, not a direction vector.
     */
    public void set(float x, float y, float z, float dx, float dy, float dz) {
        origin[0] = x;
        origin[1] = y;
        origin[2] = z;
        direction[0] = dx;
        direction[1] = dy;
        direction[2] = dz;
    }
}
