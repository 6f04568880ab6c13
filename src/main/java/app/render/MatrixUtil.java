/*
 * Static math helpers for a fixed-function OpenGL renderer: building view and projection matrices
 * on a GL10 stack, mapping points between object and window coordinates, and culling spheres
 * against the view frustum. computeBoundingSphere and extractFrustumPlanes produce the sphere and
 * plane arrays that isSphereInFrustum consumes. Matrices are 16-element column-major arrays. The
 * public static scratch arrays are overwritten by each call that uses them, so calls must not
 * overlap.
 */
package app.render;

import android.opengl.Matrix;

import javax.microedition.khronos.opengles.GL10;

public class MatrixUtil {
    /**
     * Scratch matrix written by extractFrustumPlanes, lookAt and project; after
     * extractFrustumPlanes it holds the combined clip matrix until the next such call.
     */
    public static float[] tmpMatrix = new float[16];
    /**
     * Used only by unproject: the projection times model-view product and its inverse.
     */
    public static float[] matrixProduct = new float[16];
    public static float[] inverseMatrix = new float[16];
    /**
     * Homogeneous input and output vectors shared by project and unproject.
     */
    public static float[] tmpVec4 = new float[4];
    public static float[] tmpResult = new float[4];

    /**
     * Reads vertexCount packed x,y,z triples from vertexOffset and writes center x,y,z and radius
     * to sphereOut from outOffset. The center is the bounding box midpoint and the radius half its
     * diagonal, so every vertex lies inside. Example: (0,0,0) and (2,4,4) give center (1,2,2),
     * radius sqrt(4+16+16)/2 = 3.
     */
    public static void computeBoundingSphere(float[] vertices, int vertexOffset, int vertexCount, float[] sphereOut, int outOffset) {
        // The ±1e8 starting values bound the usable coordinate range; with vertexCount 0 they
        // remain, giving center (0,0,0) and radius about 1.73e8.
        float maxX = -1.0E8f;
        float maxY = -1.0E8f;
        float maxZ = -1.0E8f;
        float minX = 1.0E8f;
        float minY = 1.0E8f;
        float minZ = 1.0E8f;
        int index = vertexOffset;
        for (int vertex = 0; vertex < vertexCount; ++vertex) {
            if (minX > vertices[index + 0]) {
                minX = vertices[index + 0];
            }
            if (maxX < vertices[index + 0]) {
                maxX = vertices[index + 0];
            }
            if (minY > vertices[index + 1]) {
                minY = vertices[index + 1];
            }
            if (maxY < vertices[index + 1]) {
                maxY = vertices[index + 1];
            }
            if (minZ > vertices[index + 2]) {
                minZ = vertices[index + 2];
            }
            if (maxZ < vertices[index + 2]) {
                maxZ = vertices[index + 2];
            }
            index += 3;
        }
        sphereOut[outOffset + 0] = minX + (maxX - minX) / 2.0f;
        sphereOut[outOffset + 1] = minY + (maxY - minY) / 2.0f;
        sphereOut[outOffset + 2] = minZ + (maxZ - minZ) / 2.0f;
        sphereOut[outOffset + 3] = (float)Math.sqrt((maxX - minX) * (maxX - minX) + (maxY - minY) * (maxY - minY) + (maxZ - minZ) * (maxZ - minZ)) / 2.0f;
    }

    // Combines the matrices and extracts the six normalized clipping planes.
    public static void extractFrustumPlanes(float[][] planes, float[] projection, float[] modelView) {
        // tmpMatrix = projection × modelView in column-major order (row r, column c at index
        // c*4+r), the object-to-clip matrix.
        MatrixUtil.tmpMatrix[0] = modelView[0] * projection[0] + modelView[1] * projection[4] + modelView[2] * projection[8] + modelView[3] * projection[12];
        MatrixUtil.tmpMatrix[1] = modelView[0] * projection[1] + modelView[1] * projection[5] + modelView[2] * projection[9] + modelView[3] * projection[13];
        MatrixUtil.tmpMatrix[2] = modelView[0] * projection[2] + modelView[1] * projection[6] + modelView[2] * projection[10] + modelView[3] * projection[14];
        MatrixUtil.tmpMatrix[3] = modelView[0] * projection[3] + modelView[1] * projection[7] + modelView[2] * projection[11] + modelView[3] * projection[15];
        MatrixUtil.tmpMatrix[4] = modelView[4] * projection[0] + modelView[5] * projection[4] + modelView[6] * projection[8] + modelView[7] * projection[12];
        MatrixUtil.tmpMatrix[5] = modelView[4] * projection[1] + modelView[5] * projection[5] + modelView[6] * projection[9] + modelView[7] * projection[13];
        MatrixUtil.tmpMatrix[6] = modelView[4] * projection[2] + modelView[5] * projection[6] + modelView[6] * projection[10] + modelView[7] * projection[14];
        MatrixUtil.tmpMatrix[7] = modelView[4] * projection[3] + modelView[5] * projection[7] + modelView[6] * projection[11] + modelView[7] * projection[15];
        MatrixUtil.tmpMatrix[8] = modelView[8] * projection[0] + modelView[9] * projection[4] + modelView[10] * projection[8] + modelView[11] * projection[12];
        MatrixUtil.tmpMatrix[9] = modelView[8] * projection[1] + modelView[9] * projection[5] + modelView[10] * projection[9] + modelView[11] * projection[13];
        MatrixUtil.tmpMatrix[10] = modelView[8] * projection[2] + modelView[9] * projection[6] + modelView[10] * projection[10] + modelView[11] * projection[14];
        MatrixUtil.tmpMatrix[11] = modelView[8] * projection[3] + modelView[9] * projection[7] + modelView[10] * projection[11] + modelView[11] * projection[15];
        MatrixUtil.tmpMatrix[12] = modelView[12] * projection[0] + modelView[13] * projection[4] + modelView[14] * projection[8] + modelView[15] * projection[12];
        MatrixUtil.tmpMatrix[13] = modelView[12] * projection[1] + modelView[13] * projection[5] + modelView[14] * projection[9] + modelView[15] * projection[13];
        MatrixUtil.tmpMatrix[14] = modelView[12] * projection[2] + modelView[13] * projection[6] + modelView[14] * projection[10] + modelView[15] * projection[14];
        MatrixUtil.tmpMatrix[15] = modelView[12] * projection[3] + modelView[13] * projection[7] + modelView[14] * projection[11] + modelView[15] * projection[15];
        // Each plane is row 3 of the clip matrix plus or minus another row (row r sits at r, r+4,
        // r+8, r+12). Order: 0 right (w-x), 1 left (w+x), 2 bottom (w+y), 3 top (w-y), 4 far
        // (w-z), 5 near (w+z); normals point inward.
        planes[0][0] = tmpMatrix[3] - tmpMatrix[0];
        planes[0][1] = tmpMatrix[7] - tmpMatrix[4];
        planes[0][2] = tmpMatrix[11] - tmpMatrix[8];
        planes[0][3] = tmpMatrix[15] - tmpMatrix[12];
        // Dividing all four coefficients by the normal's length makes a*x+b*y+c*z+d a signed
        // distance, which isSphereInFrustum compares with a radius.
        float length = (float)Math.sqrt(planes[0][0] * planes[0][0] + planes[0][1] * planes[0][1] + planes[0][2] * planes[0][2]);
        planes[0][0] = planes[0][0] / length;
        planes[0][1] = planes[0][1] / length;
        planes[0][2] = planes[0][2] / length;
        planes[0][3] = planes[0][3] / length;
        planes[1][0] = tmpMatrix[3] + tmpMatrix[0];
        planes[1][1] = tmpMatrix[7] + tmpMatrix[4];
        planes[1][2] = tmpMatrix[11] + tmpMatrix[8];
        planes[1][3] = tmpMatrix[15] + tmpMatrix[12];
        length = (float)Math.sqrt(planes[1][0] * planes[1][0] + planes[1][1] * planes[1][1] + planes[1][2] * planes[1][2]);
        planes[1][0] = planes[1][0] / length;
        planes[1][1] = planes[1][1] / length;
        planes[1][2] = planes[1][2] / length;
        planes[1][3] = planes[1][3] / length;
        planes[2][0] = tmpMatrix[3] + tmpMatrix[1];
        planes[2][1] = tmpMatrix[7] + tmpMatrix[5];
        planes[2][2] = tmpMatrix[11] + tmpMatrix[9];
        planes[2][3] = tmpMatrix[15] + tmpMatrix[13];
        length = (float)Math.sqrt(planes[2][0] * planes[2][0] + planes[2][1] * planes[2][1] + planes[2][2] * planes[2][2]);
        planes[2][0] = planes[2][0] / length;
        planes[2][1] = planes[2][1] / length;
        planes[2][2] = planes[2][2] / length;
        planes[2][3] = planes[2][3] / length;
        planes[3][0] = tmpMatrix[3] - tmpMatrix[1];
        planes[3][1] = tmpMatrix[7] - tmpMatrix[5];
        planes[3][2] = tmpMatrix[11] - tmpMatrix[9];
        planes[3][3] = tmpMatrix[15] - tmpMatrix[13];
        length = (float)Math.sqrt(planes[3][0] * planes[3][0] + planes[3][1] * planes[3][1] + planes[3][2] * planes[3][2]);
        planes[3][0] = planes[3][0] / length;
        planes[3][1] = planes[3][1] / length;
        planes[3][2] = planes[3][2] / length;
        planes[3][3] = planes[3][3] / length;
        planes[4][0] = tmpMatrix[3] - tmpMatrix[2];
        planes[4][1] = tmpMatrix[7] - tmpMatrix[6];
        planes[4][2] = tmpMatrix[11] - tmpMatrix[10];
        planes[4][3] = tmpMatrix[15] - tmpMatrix[14];
        length = (float)Math.sqrt(planes[4][0] * planes[4][0] + planes[4][1] * planes[4][1] + planes[4][2] * planes[4][2]);
        planes[4][0] = planes[4][0] / length;
        planes[4][1] = planes[4][1] / length;
        planes[4][2] = planes[4][2] / length;
        planes[4][3] = planes[4][3] / length;
        planes[5][0] = tmpMatrix[3] + tmpMatrix[2];
        planes[5][1] = tmpMatrix[7] + tmpMatrix[6];
        planes[5][2] = tmpMatrix[11] + tmpMatrix[10];
        planes[5][3] = tmpMatrix[15] + tmpMatrix[14];
        length = (float)Math.sqrt(planes[5][0] * planes[5][0] + planes[5][1] * planes[5][1] + planes[5][2] * planes[5][2]);
        planes[5][0] = planes[5][0] / length;
        planes[5][1] = planes[5][1] / length;
        planes[5][2] = planes[5][2] / length;
        planes[5][3] = planes[5][3] / length;
    }

    // Multiplies the current matrix by a view matrix looking from the eye towards the center.
    public static void lookAt(GL10 gL10, float eyeX, float eyeY, float eyeZ, float centerX, float centerY, float centerZ, float upX, float upY, float upZ) {
        // The eye must differ from the center, or the reciprocal length below is infinite.
        float dirX = centerX - eyeX;
        float dirY = centerY - eyeY;
        float dirZ = centerZ - eyeZ;
        float invDirLength = 1.0f / Matrix.length(dirX, dirY, dirZ);
        float forwardX = dirX * invDirLength;
        float forwardY = dirY * invDirLength;
        float forwardZ = dirZ * invDirLength;
        // side = forward × up; up must not be parallel to forward, but needs no unit length since
        // side is normalized afterwards.
        float sideX = forwardY * upZ - forwardZ * upY;
        float sideY = forwardZ * upX - upZ * forwardX;
        float sideZ = upY * forwardX - upX * forwardY;
        float invSideLength = 1.0f / Matrix.length(sideX, sideY, sideZ);
        float normSideX = sideX * invSideLength;
        float normSideY = sideY * invSideLength;
        float normSideZ = sideZ * invSideLength;
        // Rows of the rotation (row 0 is indices 0, 4, 8) are side, the recomputed up = side ×
        // forward, and -forward; that up is already unit length because side and forward are
        // perpendicular unit vectors.
        MatrixUtil.tmpMatrix[0] = normSideX;
        MatrixUtil.tmpMatrix[1] = normSideY * forwardZ - normSideZ * forwardY;
        MatrixUtil.tmpMatrix[2] = -forwardX;
        MatrixUtil.tmpMatrix[3] = 0.0f;
        MatrixUtil.tmpMatrix[4] = normSideY;
        MatrixUtil.tmpMatrix[5] = normSideZ * forwardX - normSideX * forwardZ;
        MatrixUtil.tmpMatrix[6] = -forwardY;
        MatrixUtil.tmpMatrix[7] = 0.0f;
        MatrixUtil.tmpMatrix[8] = normSideZ;
        MatrixUtil.tmpMatrix[9] = normSideX * forwardY - normSideY * forwardX;
        MatrixUtil.tmpMatrix[10] = -forwardZ;
        MatrixUtil.tmpMatrix[11] = 0.0f;
        MatrixUtil.tmpMatrix[12] = 0.0f;
        MatrixUtil.tmpMatrix[13] = 0.0f;
        MatrixUtil.tmpMatrix[14] = 0.0f;
        MatrixUtil.tmpMatrix[15] = 1.0f;
        // Rotation is multiplied before the translation by -eye, so under GL post-multiplication
        // points move by -eye first, putting the eye at the origin looking down -z.
        gL10.glMultMatrixf(tmpMatrix, 0);
        gL10.glTranslatef(-eyeX, -eyeY, -eyeZ);
    }

    /**
     * fovY is the vertical field of view in degrees. Example: fovY 90, zNear 1 gives top =
     * tan(45°) = 1, so the near plane spans y from -1 to 1 and x from -aspect to aspect.
     */
    public static void perspective(GL10 gL10, float fovY, float aspect, float zNear, float zFar) {
        // 0.008726646259971648 is pi / 360, i.e. half the field of view in radians
        float top = zNear * (float)Math.tan(fovY * 0.008726646259971648);
        float bottom = -top;
        gL10.glFrustumf(bottom * aspect, top * aspect, bottom, top, zNear, zFar);
    }

    /**
     * Maps an object point through projection × modelView, a divide by w and the viewport (x, y,
     * width, height at viewportOffset). Returns 1, or 0 with win untouched when clip w is zero.
     * Example: viewport (0,0,800,600) and normalized x 0 give 0 + 800 × 1 × 0.5 = 400.
     */
    public static int project(float objX, float objY, float objZ, float[] modelView, int modelViewOffset, float[] projection, int projectionOffset, int[] viewport, int viewportOffset, float[] win, int winOffset) {
        Matrix.multiplyMM(tmpMatrix, 0, projection, projectionOffset, modelView, modelViewOffset);
        tmpVec4[0] = objX;
        tmpVec4[1] = objY;
        tmpVec4[2] = objZ;
        tmpVec4[3] = 1.0f;
        Matrix.multiplyMV(tmpResult, 0, tmpMatrix, 0, tmpVec4, 0);
        if (tmpResult[3] == 0.0f) {
            return 0;
        }
        float invW = 1.0f / tmpResult[3];
        win[winOffset] = (float)viewport[viewportOffset] + (float)viewport[viewportOffset + 2] * (1.0f + tmpResult[0] * invW) * 0.5f;
        win[winOffset + 1] = (float)viewport[viewportOffset + 1] + (float)viewport[viewportOffset + 3] * (1.0f + tmpResult[1] * invW) * 0.5f;
        // Depth goes from -1..1 to 0..1 and ignores the viewport.
        win[winOffset + 2] = (1.0f + tmpResult[2] * invW) * 0.5f;
        return 1;
    }

    /**
     * Reverses project: window x, y and depth 0..1 return to -1..1 and pass through the inverse of
     * projection × modelView; returns 0 with obj untouched when that product is not invertible.
     * Example: winX 400, viewport x 0, width 800 gives 400*2/800 - 1 = 0.
     */
    public static int unproject(float winX, float winY, float winZ, float[] modelView, int modelViewOffset, float[] projection, int projectionOffset, int[] viewport, int viewportOffset, float[] obj, int objOffset) {
        Matrix.multiplyMM(matrixProduct, 0, projection, projectionOffset, modelView, modelViewOffset);
        if (!Matrix.invertM(inverseMatrix, 0, matrixProduct, 0)) {
            return 0;
        }
        tmpVec4[0] = (winX - (float)viewport[viewportOffset + 0]) * 2.0f / (float)viewport[viewportOffset + 2] - 1.0f;
        tmpVec4[1] = (winY - (float)viewport[viewportOffset + 1]) * 2.0f / (float)viewport[viewportOffset + 3] - 1.0f;
        tmpVec4[2] = 2.0f * winZ - 1.0f;
        tmpVec4[3] = 1.0f;
        Matrix.multiplyMV(tmpResult, 0, inverseMatrix, 0, tmpVec4, 0);
        // All four components are written with no divide by w, so obj needs four slots from
        // objOffset and callers divide x, y, z by obj[objOffset+3].
        obj[objOffset] = tmpResult[0];
        obj[objOffset + 1] = tmpResult[1];
        obj[objOffset + 2] = tmpResult[2];
        obj[objOffset + 3] = tmpResult[3];
        return 1;
    }

    /**
     * A sphere is rejected once its center lies at least radius behind any plane; one straddling
     * planes near a corner still passes, so true means possibly visible. Example: distance -5,
     * radius 3 rejects; distance -2 keeps testing.
     */
    public static boolean isSphereInFrustum(float[][] planes, float x, float y, float z, float radius) {
        int i = 0;
        while (i < 6) {
            if (planes[i][0] * x + planes[i][1] * y + planes[i][2] * z + planes[i][3] <= (- radius)) {
                return false;
            }
            ++i;
        }
        return true;
    }
}
