/*
 * Parses one mesh record from a little-endian byte array into per-corner GL vertex data plus
 * transform state, then serves ray picking and matrix updates. load walks a single cursor through
 * header, matrices, geometry, two UV sets, morph frames, joint, translation, scale and weight
 * tables, bone assignments, normals, tangents and binormals, with version deciding some field
 * widths and which tables exist. After each indexed array it expands the data through index
 * triples into one shared scratch array before wrapping it in a buffer. The constructor must run
 * allocate before load, because load writes into the matrix arrays and center that allocate
 * creates. Every method that changes modelMatrix recomputes inverseMatrix right after.
 */
package app.render;

import android.opengl.Matrix;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import engine.model.Ray;
import engine.model.Triangle;
import engine.model.Vec3;
import app.media.MathUtils;

/**
 * Most fields are public and other code reads and writes them directly; the setters near the end
 * only store textures, render state and parent without other side effects.
 */
public class ModelMesh {
  /**
   * Three floats read from the record right after the model matrix; allocate creates it at the
   * origin.
   */
  public Vec3 center;
  /**
   * Sixteen floats read after center; applyNodeTransform multiplies it onto baseMatrix.
   */
  public float[] localMatrix;
  /**
   * Starts as identity in allocate and is rebuilt only by rotate with target 0; modelMatrix is not
   * touched in that case.
   */
  public float[] rotationMatrix;
  public float[] scratchMatrix;
  public boolean initialized;
  public Sprite textureA;
  public Sprite textureB;
  public Sprite textureC;
  public Sprite textureD;
  public boolean enabled;
  /**
   * uvWrapped and uv2Wrapped become true during load when any pair in the first or second UV set
   * has a coordinate below 0 or above 1, for example (1.25, 0.5); reset clears both.
   */
  public boolean uvWrapped;
  public boolean uv2Wrapped;
  /**
   * True when the record name contains "collision"; such meshes keep collisionVertices for hitTest
   * and are forced non-renderable.
   */
  public boolean isCollision;
  /**
   * Reflects the last rotate call: false only when all three angles were zero.
   */
  public boolean rotated;
  /**
   * Set by markDirty; reset does not clear it, and while it is true load skips the shading pass.
   */
  public boolean dirty;
  public ModelMesh parentMesh;
  /**
   * -1 after reset; no method here changes it otherwise.
   */
  public int gridIndex;
  /**
   * Twelve-float scratch arrays for hitTest: tmpMatrix holds three corners as x, y, z, w in mesh
   * space and tmpVerts receives them transformed in the same four-float stride, with slots 3, 7
   * and 11 left unwritten.
   */
  public float[] tmpVerts;
  public float[] tmpMatrix;

  /**
   * Indexed positions, three floats per vertex; kept after load so loadMorphFrame can overwrite
   * them with a frame's positions.
   */
  private float[] vertices;
  /**
   * Three short vertex indices per triangle; kept after load and used again to expand positions
   * for each morph frame.
   */
  private short[] triangleIndices;
  /**
   * Positions expanded to three floats per triangle corner, built once in load.
   */
  public FloatBuffer vertexBuffer;
  private float[] uvs;
  private short[] uvIndices;
  public FloatBuffer texCoordBuffer;
  private float[] uv2s;
  private short[] uv2Indices;
  public FloatBuffer texCoord2Buffer;
  private float[] normals;
  public FloatBuffer normalBuffer;
  public FloatBuffer tangentBuffer;
  public FloatBuffer binormalBuffer;
  /**
   * Scratch array of triangleCount * 9 floats shared by every expansion in load and
   * loadMorphFrame; each stage overwrites its front, so its contents afterwards are those of the
   * last stage that ran.
   */
  public float[] expandedVertices;
  /**
   * Copy of the expanded positions, nine floats per triangle, made only for collision meshes and
   * left null otherwise.
   */
  public float[] collisionVertices;
  /**
   * Four floats filled by MatrixUtil.computeBoundingSphere from the indexed positions; stays null
   * when vertexCount is 0.
   */
  public float[] boundingBox;
  public String name;
  /**
   * -1 after reset until load reads it from the record.
   */
  public int materialId;
  public int layerMask;
  public int renderLayer;
  public FrameListener renderState;
  public int vertexCount;
  public int triangleCount;
  public int uvCount;
  public int uvIndexCount;
  public int uv2Count;
  public int uv2IndexCount;
  /**
   * Read from the record and stored; nothing in this class uses it further.
   */
  public int frameCount;
  /**
   * morphFrameData holds the raw bytes of all frames, vertexCount * 12 + 4 bytes each, and
   * morphFrameBuffers caches one position buffer per frame, filled lazily by loadMorphFrame.
   */
  public int morphFrameCount;
  public byte[] morphFrameData;
  public FloatBuffer[] morphFrameBuffers;
  public int jointCount;
  public IndexedFloats[] joints;
  public int translationCount;
  public VertexPosition[] translations;
  public int scaleCount;
  public VertexColor[] scales;
  public int weightCount;
  public IndexedValue[] weights;
  /**
   * Four weights and four bone indices per triangle corner, in the same corner order as
   * vertexBuffer, built from the bone assignment table.
   */
  public FloatBuffer boneWeightBuffer;
  public ShortBuffer boneIndexBuffer;
  /**
   * Ascending list of bone numbers, all below 128, that received at least one positive weight;
   * null when none did.
   */
  public int usedBoneCount;
  public int[] usedBones;
  public boolean renderable;
  public boolean hidden;
  /**
   * Set when load ran the shading pass that replaces texCoord2Buffer with one shade value per
   * corner.
   */
  public boolean shadingComputed;
  /**
   * 1.0 after reset; no method here changes it otherwise.
   */
  public float speed;
  /**
   * modelMatrix is the current transform, inverseMatrix its inverse recomputed after each change,
   * and baseMatrix the transform read by load that resetMatrix and rotate start from.
   */
  public float[] modelMatrix;
  public float[] inverseMatrix;
  public float[] baseMatrix;
  /**
   * Created on the first pushState; until then popState does nothing.
   */
  private float[] savedMatrix;
  /**
   * Reused by hitTest for each tested triangle, so the object handed to Ray.intersectTriangle
   * holds different corners on every iteration.
   */
  public Triangle scratchTriangle;

  /**
   * Order matters: allocate must create the matrix arrays and center before load writes into them,
   * and reset sets the defaults load relies on, such as enabled true and materialId -1.
   */
  public ModelMesh(byte[] modelBytes, int offset, int reserved, int shadingMode, int version) {
    allocate();
    reset();
    load(modelBytes, offset, reserved, shadingMode, version);
  }

  /**
   * Drops parsed geometry, buffers and tables and restores defaults; matrices, center, textures,
   * dirty, shadingComputed and rotated are left as they are.
   */
  public void reset() {
    this.vertices = null;
    this.triangleIndices = null;
    this.uvs = null;
    this.uvIndices = null;
    this.uv2s = null;
    this.uv2Indices = null;
    this.normals = null;
    this.vertexCount = 0;
    this.triangleCount = 0;
    this.uvCount = 0;
    this.uvIndexCount = 0;
    this.uv2Count = 0;
    this.uv2IndexCount = 0;
    this.frameCount = 0;
    this.morphFrameCount = 0;
    this.expandedVertices = null;
    this.vertexBuffer = null;
    this.texCoordBuffer = null;
    this.texCoord2Buffer = null;
    this.collisionVertices = null;
    this.boundingBox = null;
    this.morphFrameData = null;
    this.morphFrameBuffers = null;
    this.jointCount = 0;
    this.joints = null;
    this.translationCount = 0;
    this.translations = null;
    this.scaleCount = 0;
    this.scales = null;
    this.weightCount = 0;
    this.weights = null;
    this.boneWeightBuffer = null;
    this.boneIndexBuffer = null;
    this.usedBoneCount = 0;
    this.usedBones = null;
    this.enabled = true;
    this.normalBuffer = null;
    this.tangentBuffer = null;
    this.binormalBuffer = null;
    this.name = null;
    this.materialId = -1;
    this.layerMask = 0;
    this.renderable = false;
    this.hidden = false;
    this.isCollision = false;
    this.uvWrapped = false;
    this.uv2Wrapped = false;
    this.parentMesh = null;
    this.speed = 1.0f;
    this.gridIndex = -1;
    this.renderLayer = -1;
    this.renderState = null;
  }

  /**
   * Drops only the normal, tangent and binormal buffers; position, UV and bone buffers stay.
   */
  public void clearBuffers() {
    this.normalBuffer = null;
    this.tangentBuffer = null;
    this.binormalBuffer = null;
  }

  /**
   * Tests triangles in file order and stops at the first one where Ray.intersectTriangle returns a
   * positive value, passing outResult through to that call. load leaves collisionVertices null for
   * non-collision meshes, so those return false at once. The scratch fields tmpMatrix, tmpVerts
   * and scratchTriangle are shared by all calls on this instance.
   */
  public boolean hitTest(Ray ray, float[] outResult, float[] matrix, int matrixOffset) {
    if (this.collisionVertices == null) {
      return false;
    }
    int vertexOffset = 0;
    int triCount = this.triangleCount;
    // Each triangle occupies nine consecutive floats in collisionVertices, three corners of x, y,
    // z, so vertexOffset advances by 9.
    for (int triIndex = 0; triIndex < triCount; triIndex++) {
      this.tmpMatrix[0] = this.collisionVertices[vertexOffset + 0];
      this.tmpMatrix[1] = this.collisionVertices[vertexOffset + 1];
      this.tmpMatrix[2] = this.collisionVertices[vertexOffset + 2];
      // w is set to 1 so the translation column of the matrix is added when the corner is
      // transformed.
      this.tmpMatrix[3] = 1.0f;
      this.tmpMatrix[4] = this.collisionVertices[vertexOffset + 3];
      this.tmpMatrix[5] = this.collisionVertices[vertexOffset + 4];
      this.tmpMatrix[6] = this.collisionVertices[vertexOffset + 5];
      this.tmpMatrix[7] = 1.0f;
      this.tmpMatrix[8] = this.collisionVertices[vertexOffset + 6];
      this.tmpMatrix[9] = this.collisionVertices[vertexOffset + 7];
      this.tmpMatrix[10] = this.collisionVertices[vertexOffset + 8];
      this.tmpMatrix[11] = 1.0f;
      vertexOffset += 9;

      // Multiplies the corner by a column-major 4x4 matrix starting at matrixOffset, the layout
      // android.opengl.Matrix uses: entries 0-2, 4-6 and 8-10 are the basis columns and 12-14 the
      // translation. The fourth row is never read, so no perspective divide happens. Example:
      // identity rotation with translation (5, 0, 0) moves corner (1, 2, 3) to (6, 2, 3).
      this.tmpVerts[0] = this.tmpMatrix[0] * matrix[matrixOffset + 0];
      this.tmpVerts[1] = this.tmpMatrix[0] * matrix[matrixOffset + 1];
      this.tmpVerts[2] = this.tmpMatrix[0] * matrix[matrixOffset + 2];
      this.tmpVerts[0] += this.tmpMatrix[1] * matrix[matrixOffset + 4];
      this.tmpVerts[1] += this.tmpMatrix[1] * matrix[matrixOffset + 5];
      this.tmpVerts[2] += this.tmpMatrix[1] * matrix[matrixOffset + 6];
      this.tmpVerts[0] += this.tmpMatrix[2] * matrix[matrixOffset + 8];
      this.tmpVerts[1] += this.tmpMatrix[2] * matrix[matrixOffset + 9];
      this.tmpVerts[2] += this.tmpMatrix[2] * matrix[matrixOffset + 10];
      this.tmpVerts[0] += this.tmpMatrix[3] * matrix[matrixOffset + 12];
      this.tmpVerts[1] += this.tmpMatrix[3] * matrix[matrixOffset + 13];
      this.tmpVerts[2] += this.tmpMatrix[3] * matrix[matrixOffset + 14];

      // Same transform for the second corner, stored at tmpVerts 4-6.
      this.tmpVerts[4] = this.tmpMatrix[4] * matrix[matrixOffset + 0];
      this.tmpVerts[5] = this.tmpMatrix[4] * matrix[matrixOffset + 1];
      this.tmpVerts[6] = this.tmpMatrix[4] * matrix[matrixOffset + 2];
      this.tmpVerts[4] += this.tmpMatrix[5] * matrix[matrixOffset + 4];
      this.tmpVerts[5] += this.tmpMatrix[5] * matrix[matrixOffset + 5];
      this.tmpVerts[6] += this.tmpMatrix[5] * matrix[matrixOffset + 6];
      this.tmpVerts[4] += this.tmpMatrix[6] * matrix[matrixOffset + 8];
      this.tmpVerts[5] += this.tmpMatrix[6] * matrix[matrixOffset + 9];
      this.tmpVerts[6] += this.tmpMatrix[6] * matrix[matrixOffset + 10];
      this.tmpVerts[4] += this.tmpMatrix[7] * matrix[matrixOffset + 12];
      this.tmpVerts[5] += this.tmpMatrix[7] * matrix[matrixOffset + 13];
      this.tmpVerts[6] += this.tmpMatrix[7] * matrix[matrixOffset + 14];

      // Same transform for the third corner, stored at tmpVerts 8-10.
      this.tmpVerts[8] = this.tmpMatrix[8] * matrix[matrixOffset + 0];
      this.tmpVerts[9] = this.tmpMatrix[8] * matrix[matrixOffset + 1];
      this.tmpVerts[10] = this.tmpMatrix[8] * matrix[matrixOffset + 2];
      this.tmpVerts[8] += this.tmpMatrix[9] * matrix[matrixOffset + 4];
      this.tmpVerts[9] += this.tmpMatrix[9] * matrix[matrixOffset + 5];
      this.tmpVerts[10] += this.tmpMatrix[9] * matrix[matrixOffset + 6];
      this.tmpVerts[8] += this.tmpMatrix[10] * matrix[matrixOffset + 8];
      this.tmpVerts[9] += this.tmpMatrix[10] * matrix[matrixOffset + 9];
      this.tmpVerts[10] += this.tmpMatrix[10] * matrix[matrixOffset + 10];
      this.tmpVerts[8] += this.tmpMatrix[11] * matrix[matrixOffset + 12];
      this.tmpVerts[9] += this.tmpMatrix[11] * matrix[matrixOffset + 13];
      this.tmpVerts[10] += this.tmpMatrix[11] * matrix[matrixOffset + 14];

      // The transformed corners become the triangle handed to the ray test.
      this.scratchTriangle.cornerA[0] = this.tmpVerts[0];
      this.scratchTriangle.cornerA[1] = this.tmpVerts[1];
      this.scratchTriangle.cornerA[2] = this.tmpVerts[2];

      this.scratchTriangle.cornerB[0] = this.tmpVerts[4];
      this.scratchTriangle.cornerB[1] = this.tmpVerts[5];
      this.scratchTriangle.cornerB[2] = this.tmpVerts[6];

      this.scratchTriangle.cornerC[0] = this.tmpVerts[8];
      this.scratchTriangle.cornerC[1] = this.tmpVerts[9];
      this.scratchTriangle.cornerC[2] = this.tmpVerts[10];

      // A positive return counts as a hit; zero or a negative value moves on to the next triangle.
      if (Ray.intersectTriangle(ray, this.scratchTriangle, outResult) > 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Reads one record from offset with a single cursor; all fields are little-endian and packed
   * with no padding, so a length change in any section shifts every later one. version sets the
   * joint and translation index width and gates the scale and weight tables, and shadingMode 2
   * enables the corner shading pass.
   */
  public void load(byte[] modelBytes, int offset, int reserved, int shadingMode, int version) {
    int cursor = offset;

    // The name occupies a fixed 32-byte field regardless of its length.
    this.name = MathUtils.readString(modelBytes, cursor);
    cursor += 32;

    this.materialId = MathUtils.readInt(modelBytes, cursor);
    cursor += 4;

    this.layerMask = MathUtils.readInt(modelBytes, cursor);
    cursor += 4;

    // One byte each for renderable and hidden; any nonzero byte means true.
    this.renderable = modelBytes[cursor] != 0;
    cursor += 1;

    this.hidden = modelBytes[cursor] != 0;
    cursor += 1;

    // A name such as "wall_collision" marks the mesh for hit testing and keeps it out of rendering
    // even when the renderable byte was set.
    if (this.name.indexOf("collision") != -1) {
      this.isCollision = true;
      this.renderable = false;
    }

    // Sixteen floats assembled from little-endian bytes; baseMatrix gets a copy so resetMatrix and
    // rotate can return to the loaded transform.
    for (int i = 0; i < 16; i++) {
      this.modelMatrix[i] = Float.intBitsToFloat(
              (modelBytes[cursor] & 0xFF)
                      | ((modelBytes[cursor + 1] & 0xFF) << 8)
                      | ((modelBytes[cursor + 2] & 0xFF) << 16)
                      | ((modelBytes[cursor + 3] & 0xFF) << 24));
      cursor += 4;
    }

    for (int i = 0; i < 16; i++) {
      this.baseMatrix[i] = this.modelMatrix[i];
    }

    // Keeps inverseMatrix paired with modelMatrix from load on.
    Matrix.invertM(this.inverseMatrix, 0, this.modelMatrix, 0);

    this.center.x = MathUtils.readFloat(modelBytes, cursor);
    cursor += 4;
    this.center.y = MathUtils.readFloat(modelBytes, cursor);
    cursor += 4;
    this.center.z = MathUtils.readFloat(modelBytes, cursor);
    cursor += 4;

    for (int i = 0; i < 16; i++) {
      this.localMatrix[i] = Float.intBitsToFloat(
              (modelBytes[cursor] & 0xFF)
                      | ((modelBytes[cursor + 1] & 0xFF) << 8)
                      | ((modelBytes[cursor + 2] & 0xFF) << 16)
                      | ((modelBytes[cursor + 3] & 0xFF) << 24));
      cursor += 4;
    }

    // Positions: a count, then three floats per vertex. With a count of 0 the arrays stay null and
    // no bounding data is computed.
    this.vertexCount = MathUtils.readInt(modelBytes, cursor);
    cursor += 4;
    if (this.vertexCount > 0) {
      this.vertices = new float[this.vertexCount * 3];
      for (int v = 0, offsetV = 0; v < this.vertexCount; v++, offsetV += 3) {
        // little-endian float
        int i0 = (modelBytes[cursor] & 0xFF)
            | ((modelBytes[cursor + 1] & 0xFF) << 8)
            | ((modelBytes[cursor + 2] & 0xFF) << 16)
            | ((modelBytes[cursor + 3] & 0xFF) << 24);
        this.vertices[offsetV + 0] = Float.intBitsToFloat(i0);
        cursor += 4;

        int i1 = (modelBytes[cursor] & 0xFF)
            | ((modelBytes[cursor + 1] & 0xFF) << 8)
            | ((modelBytes[cursor + 2] & 0xFF) << 16)
            | ((modelBytes[cursor + 3] & 0xFF) << 24);
        this.vertices[offsetV + 1] = Float.intBitsToFloat(i1);
        cursor += 4;

        int i2 = (modelBytes[cursor] & 0xFF)
            | ((modelBytes[cursor + 1] & 0xFF) << 8)
            | ((modelBytes[cursor + 2] & 0xFF) << 16)
            | ((modelBytes[cursor + 3] & 0xFF) << 24);
        this.vertices[offsetV + 2] = Float.intBitsToFloat(i2);
        cursor += 4;
      }
      this.boundingBox = new float[4];
      MatrixUtil.computeBoundingSphere(this.vertices, 0, this.vertexCount, this.boundingBox, 0);
    }

    // Triangles: a count, then three 16-bit indices per triangle, cast to short, so usable vertex
    // indices are 0..32767.
    this.triangleCount = MathUtils.readInt(modelBytes, cursor);
    cursor += 4;
    if (this.triangleCount > 0) {
      this.triangleIndices = new short[this.triangleCount * 3];
      for (int t = 0, offsetT = 0; t < this.triangleCount; t++, offsetT += 3) {
        // little-endian short
        this.triangleIndices[offsetT + 0] = (short) ((modelBytes[cursor] & 0xFF) | ((modelBytes[cursor + 1] & 0xFF) << 8));
        cursor += 2;
        this.triangleIndices[offsetT + 1] = (short) ((modelBytes[cursor] & 0xFF) | ((modelBytes[cursor + 1] & 0xFF) << 8));
        cursor += 2;
        this.triangleIndices[offsetT + 2] = (short) ((modelBytes[cursor] & 0xFF) | ((modelBytes[cursor + 1] & 0xFF) << 8));
        cursor += 2;
      }
    }

    // First UV set: a count, then a u, v float pair per entry.
    this.uvCount = MathUtils.readInt(modelBytes, cursor);
    cursor += 4;
    if (this.uvCount > 0) {
      this.uvs = new float[this.uvCount * 2];
      for (int u = 0, offsetU = 0; u < this.uvCount; u++) {
        int i0 = (modelBytes[cursor] & 0xFF)
            | ((modelBytes[cursor + 1] & 0xFF) << 8)
            | ((modelBytes[cursor + 2] & 0xFF) << 16)
            | ((modelBytes[cursor + 3] & 0xFF) << 24);
        this.uvs[offsetU++] = Float.intBitsToFloat(i0);
        cursor += 4;
        int i1 = (modelBytes[cursor] & 0xFF)
            | ((modelBytes[cursor + 1] & 0xFF) << 8)
            | ((modelBytes[cursor + 2] & 0xFF) << 16)
            | ((modelBytes[cursor + 3] & 0xFF) << 24);
        this.uvs[offsetU++] = Float.intBitsToFloat(i1);
        cursor += 4;

        // A single out-of-range pair flags the whole set; the check runs on each pair as it is
        // read.
        if (this.uvs[offsetU - 2] > 1.0f
            || this.uvs[offsetU - 1] > 1.0f
            || this.uvs[offsetU - 2] < 0.0f
            || this.uvs[offsetU - 1] < 0.0f) {
          this.uvWrapped = true;
        }
      }
    }

    // UV faces: three shorts per face, each pointing at a UV pair, independent of the position
    // indices.
    this.uvIndexCount = MathUtils.readInt(modelBytes, cursor);
    cursor += 4;
    if (this.uvIndexCount > 0) {
      this.uvIndices = new short[this.uvIndexCount * 3];
      for (int u = 0, offsetU = 0; u < this.uvIndexCount; u++) {
        this.uvIndices[offsetU++] = (short) ((modelBytes[cursor] & 0xFF) | ((modelBytes[cursor + 1] & 0xFF) << 8));
        cursor += 2;
        this.uvIndices[offsetU++] = (short) ((modelBytes[cursor] & 0xFF) | ((modelBytes[cursor + 1] & 0xFF) << 8));
        cursor += 2;
        this.uvIndices[offsetU++] = (short) ((modelBytes[cursor] & 0xFF) | ((modelBytes[cursor + 1] & 0xFF) << 8));
        cursor += 2;
      }
    }

    // Second UV set, stored and flagged exactly like the first.
    this.uv2Count = MathUtils.readInt(modelBytes, cursor);
    cursor += 4;
    if (this.uv2Count > 0) {
      this.uv2s = new float[this.uv2Count * 2];
      for (int u2 = 0, offsetU2 = 0; u2 < this.uv2Count; u2++) {
        int i0 = (modelBytes[cursor] & 0xFF)
            | ((modelBytes[cursor + 1] & 0xFF) << 8)
            | ((modelBytes[cursor + 2] & 0xFF) << 16)
            | ((modelBytes[cursor + 3] & 0xFF) << 24);
        this.uv2s[offsetU2++] = Float.intBitsToFloat(i0);
        cursor += 4;
        int i1 = (modelBytes[cursor] & 0xFF)
            | ((modelBytes[cursor + 1] & 0xFF) << 8)
            | ((modelBytes[cursor + 2] & 0xFF) << 16)
            | ((modelBytes[cursor + 3] & 0xFF) << 24);
        this.uv2s[offsetU2++] = Float.intBitsToFloat(i1);
        cursor += 4;

        if (this.uv2s[offsetU2 - 2] > 1.0f
            || this.uv2s[offsetU2 - 1] > 1.0f
            || this.uv2s[offsetU2 - 2] < 0.0f
            || this.uv2s[offsetU2 - 1] < 0.0f) {
          this.uv2Wrapped = true;
        }
      }
    }

    this.uv2IndexCount = MathUtils.readInt(modelBytes, cursor);
    cursor += 4;
    if (this.uv2IndexCount > 0) {
      this.uv2Indices = new short[this.uv2IndexCount * 3];
      for (int u2 = 0, offsetU2 = 0; u2 < this.uv2IndexCount; u2++) {
        this.uv2Indices[offsetU2++] = (short) ((modelBytes[cursor] & 0xFF) | ((modelBytes[cursor + 1] & 0xFF) << 8));
        cursor += 2;
        this.uv2Indices[offsetU2++] = (short) ((modelBytes[cursor] & 0xFF) | ((modelBytes[cursor + 1] & 0xFF) << 8));
        cursor += 2;
        this.uv2Indices[offsetU2++] = (short) ((modelBytes[cursor] & 0xFF) | ((modelBytes[cursor + 1] & 0xFF) << 8));
        cursor += 2;
      }
    }

    // Nine floats per triangle, enough for the largest stage: three corners of three components.
    if (this.triangleCount > 0) {
      this.expandedVertices = new float[this.triangleCount * 3 * 3];
    }

    // Expands positions through the triangle indices so each corner gets its own copy; a vertex
    // shared by four triangles appears four times. Example: triangle (0, 2, 1) writes vertex 0,
    // then 2, then 1, nine floats in all.
    if (this.triangleCount > 0) {
      for (int i = 0, writeIndex = 0; i < this.triangleCount; i++) {
        int idx = i * 3;
        int i0 = this.triangleIndices[idx++];
        int i1 = this.triangleIndices[idx++];
        int i2 = this.triangleIndices[idx];

        this.expandedVertices[writeIndex++] = this.vertices[i0 * 3 + 0];
        this.expandedVertices[writeIndex++] = this.vertices[i0 * 3 + 1];
        this.expandedVertices[writeIndex++] = this.vertices[i0 * 3 + 2];
        this.expandedVertices[writeIndex++] = this.vertices[i1 * 3 + 0];
        this.expandedVertices[writeIndex++] = this.vertices[i1 * 3 + 1];
        this.expandedVertices[writeIndex++] = this.vertices[i1 * 3 + 2];
        this.expandedVertices[writeIndex++] = this.vertices[i2 * 3 + 0];
        this.expandedVertices[writeIndex++] = this.vertices[i2 * 3 + 1];
        this.expandedVertices[writeIndex++] = this.vertices[i2 * 3 + 2];
      }
      if (this.expandedVertices != null) {
        this.vertexBuffer = GlShapeBase.toFloatBuffer(this.expandedVertices);
      }

      // The copy is taken now, before the UV and normal stages overwrite expandedVertices.
      if (this.isCollision) {
        this.collisionVertices = new float[this.triangleCount * 9];
        for (int i = 0; i < this.collisionVertices.length; i++) {
          this.collisionVertices[i] = this.expandedVertices[i];
        }
      }
    }

    // UVs are expanded into the front of the same scratch array, six floats per face, and
    // texCoordBuffer covers only those uvIndexCount * 6 floats. Example: 10 faces give a 60-float
    // buffer.
    if (this.uvIndexCount > 0) {
      for (int i = 0, writeIndex = 0; i < this.uvIndexCount; i++) {
        int idx = i * 3;
        int i0 = this.uvIndices[idx++];
        int i1 = this.uvIndices[idx++];
        int i2 = this.uvIndices[idx];

        this.expandedVertices[writeIndex++] = this.uvs[i0 * 2 + 0];
        this.expandedVertices[writeIndex++] = this.uvs[i0 * 2 + 1];
        this.expandedVertices[writeIndex++] = this.uvs[i1 * 2 + 0];
        this.expandedVertices[writeIndex++] = this.uvs[i1 * 2 + 1];
        this.expandedVertices[writeIndex++] = this.uvs[i2 * 2 + 0];
        this.expandedVertices[writeIndex++] = this.uvs[i2 * 2 + 1];
      }
      if (this.expandedVertices != null) {
        this.texCoordBuffer = GlShapeBase.toFloatBufferRange(
                this.expandedVertices, 0, this.uvIndexCount * 2 * 3);
      }
    }

    // The second UV set is expanded only when triangles exist, again from the start of the scratch
    // array, replacing the first set's values there.
    if (this.uv2IndexCount > 0 && this.triangleCount > 0) {
      for (int i = 0, writeIndex = 0; i < this.uv2IndexCount; i++) {
        int idx = i * 3;
        int i0 = this.uv2Indices[idx++];
        int i1 = this.uv2Indices[idx++];
        int i2 = this.uv2Indices[idx];

        this.expandedVertices[writeIndex++] = this.uv2s[i0 * 2 + 0];
        this.expandedVertices[writeIndex++] = this.uv2s[i0 * 2 + 1];
        this.expandedVertices[writeIndex++] = this.uv2s[i1 * 2 + 0];
        this.expandedVertices[writeIndex++] = this.uv2s[i1 * 2 + 1];
        this.expandedVertices[writeIndex++] = this.uv2s[i2 * 2 + 0];
        this.expandedVertices[writeIndex++] = this.uv2s[i2 * 2 + 1];
      }
      if (this.expandedVertices != null) {
        this.texCoord2Buffer = GlShapeBase.toFloatBufferRange(
                this.expandedVertices,
                0,
                this.uv2IndexCount * 2 * 3);
      }
    }

    // The frame count is read and stored; morph data follows with its own count.
    this.frameCount = MathUtils.readInt(modelBytes, cursor);
    cursor += 4;

    this.morphFrameCount = MathUtils.readInt(modelBytes, cursor);
    cursor += 4;
    // Each frame holds a four-byte header plus vertexCount * 12 bytes of positions; the whole
    // block is copied raw and decoded per frame later. Example: 100 vertices and 3 frames copy
    // (1200 + 4) * 3 = 3612 bytes.
    if (this.morphFrameCount > 0) {
      this.morphFrameBuffers = new FloatBuffer[this.morphFrameCount];
      int totalBytes = (this.vertexCount * 3 * 4 + 4) * this.morphFrameCount;
      this.morphFrameData = new byte[totalBytes];
      for (int i = 0; i < totalBytes; i++) {
        this.morphFrameData[i] = modelBytes[cursor + i];
      }
      cursor += totalBytes;
    }

    // Joints: a count, then for each joint an index and a 16-float matrix.
    this.jointCount = MathUtils.readInt(modelBytes, cursor);
    cursor += 4;
    if (this.jointCount > 0) {
      this.joints = new IndexedFloats[this.jointCount];
      for (int i = 0; i < this.jointCount; i++) {
        short index;
        // Version 0 stores the index in one signed byte, range -128..127; later versions use a
        // 16-bit little-endian value.
        if (version == 0) {
          index = modelBytes[cursor];
          cursor++;
        } else {
          int i0 = (modelBytes[cursor] & 0xFF)
              | ((modelBytes[cursor + 1] & 0xFF) << 8);
          index = (short) i0;
          cursor += 2;
        }
        float[] matrix = new float[16];
        for (int m = 0; m < 16; m++) {
          int i1 = (modelBytes[cursor] & 0xFF)
              | ((modelBytes[cursor + 1] & 0xFF) << 8)
              | ((modelBytes[cursor + 2] & 0xFF) << 16)
              | ((modelBytes[cursor + 3] & 0xFF) << 24);
          matrix[m] = Float.intBitsToFloat(i1);
          cursor += 4;
        }
        this.joints[i] = new IndexedFloats(index, matrix);
      }
    }

    // Translations: an index with the same width rule as joints, then x, y, z.
    this.translationCount = MathUtils.readInt(modelBytes, cursor);
    cursor += 4;
    if (this.translationCount > 0) {
      this.translations = new VertexPosition[this.translationCount];
      for (int i = 0; i < this.translationCount; i++) {
        short index;
        if (version == 0) {
          index = modelBytes[cursor];
          cursor++;
        } else {
          int i0 = (modelBytes[cursor] & 0xFF)
              | ((modelBytes[cursor + 1] & 0xFF) << 8);
          index = (short) i0;
          cursor += 2;
        }
        float x, y, z;
        {
          int i1 = (modelBytes[cursor] & 0xFF)
              | ((modelBytes[cursor + 1] & 0xFF) << 8)
              | ((modelBytes[cursor + 2] & 0xFF) << 16)
              | ((modelBytes[cursor + 3] & 0xFF) << 24);
          x = Float.intBitsToFloat(i1);
          cursor += 4;
        }
        {
          int i2 = (modelBytes[cursor] & 0xFF)
              | ((modelBytes[cursor + 1] & 0xFF) << 8)
              | ((modelBytes[cursor + 2] & 0xFF) << 16)
              | ((modelBytes[cursor + 3] & 0xFF) << 24);
          y = Float.intBitsToFloat(i2);
          cursor += 4;
        }
        {
          int i3 = (modelBytes[cursor] & 0xFF)
              | ((modelBytes[cursor + 1] & 0xFF) << 8)
              | ((modelBytes[cursor + 2] & 0xFF) << 16)
              | ((modelBytes[cursor + 3] & 0xFF) << 24);
          z = Float.intBitsToFloat(i3);
          cursor += 4;
        }
        this.translations[i] = new VertexPosition(index, x, y, z);
      }
    }

    // Scale entries exist only from version 2 on, always with a 16-bit index and three floats.
    if (version >= 2) {
      this.scaleCount = MathUtils.readInt(modelBytes, cursor);
      cursor += 4;
      if (this.scaleCount > 0) {
        this.scales = new VertexColor[this.scaleCount];
        for (int i = 0; i < this.scaleCount; i++) {
          short index;
          {
            int i0 = (modelBytes[cursor] & 0xFF)
                | ((modelBytes[cursor + 1] & 0xFF) << 8);
            index = (short) i0;
            cursor += 2;
          }
          float x, y, z;
          {
            int i1 = (modelBytes[cursor] & 0xFF)
                | ((modelBytes[cursor + 1] & 0xFF) << 8)
                | ((modelBytes[cursor + 2] & 0xFF) << 16)
                | ((modelBytes[cursor + 3] & 0xFF) << 24);
            x = Float.intBitsToFloat(i1);
            cursor += 4;
          }
          {
            int i2 = (modelBytes[cursor] & 0xFF)
                | ((modelBytes[cursor + 1] & 0xFF) << 8)
                | ((modelBytes[cursor + 2] & 0xFF) << 16)
                | ((modelBytes[cursor + 3] & 0xFF) << 24);
            y = Float.intBitsToFloat(i2);
            cursor += 4;
          }
          {
            int i3 = (modelBytes[cursor] & 0xFF)
                | ((modelBytes[cursor + 1] & 0xFF) << 8)
                | ((modelBytes[cursor + 2] & 0xFF) << 16)
                | ((modelBytes[cursor + 3] & 0xFF) << 24);
            z = Float.intBitsToFloat(i3);
            cursor += 4;
          }
          this.scales[i] = new VertexColor(index, x, y, z);
        }
      }
    }

    // Weight entries exist only from version 3 on: a 16-bit index and one float.
    if (version >= 3) {
      this.weightCount = MathUtils.readInt(modelBytes, cursor);
      cursor += 4;
      if (this.weightCount > 0) {
        this.weights = new IndexedValue[this.weightCount];
        for (int i = 0; i < this.weightCount; i++) {
          short index;
          {
            int i0 = (modelBytes[cursor] & 0xFF)
                | ((modelBytes[cursor + 1] & 0xFF) << 8);
            index = (short) i0;
            cursor += 2;
          }
          float value;
          {
            int i1 = (modelBytes[cursor] & 0xFF)
                | ((modelBytes[cursor + 1] & 0xFF) << 8)
                | ((modelBytes[cursor + 2] & 0xFF) << 16)
                | ((modelBytes[cursor + 3] & 0xFF) << 24);
            value = Float.intBitsToFloat(i1);
            cursor += 4;
          }
          this.weights[i] = new IndexedValue(index, value);
        }
      }
    }

    // Bone assignments: each entry is a 16-bit vertex index, a float weight and a 16-bit bone
    // index, 8 bytes in all.
    int boneAssignmentCount = MathUtils.readInt(modelBytes, cursor);
    cursor += 4;
    if (boneAssignmentCount > 0) {
      // One bucket per vertex, so vertex indices must be below vertexCount, and per-corner output
      // arrays of four weights and four indices; boneUsage covers bones 0..127, so bone indices
      // must fall in that range.
      PairList[] boneBuckets = new PairList[this.vertexCount];
      float[] boneWeightValues = new float[this.triangleCount * 3 * 4];
      short[] boneIndexValues = new short[this.triangleCount * 3 * 4];
      boolean[] boneUsage = new boolean[128];
      for (int i = 0; i < 128; i++) {
        boneUsage[i] = false;
      }

      for (int i = 0; i < boneAssignmentCount; i++) {
        short vertexIndex;
        {
          int i0 = (modelBytes[cursor] & 0xFF)
              | ((modelBytes[cursor + 1] & 0xFF) << 8);
          vertexIndex = (short) i0;
          cursor += 2;
        }
        float weight;
        {
          int i1 = (modelBytes[cursor] & 0xFF)
              | ((modelBytes[cursor + 1] & 0xFF) << 8)
              | ((modelBytes[cursor + 2] & 0xFF) << 16)
              | ((modelBytes[cursor + 3] & 0xFF) << 24);
          weight = Float.intBitsToFloat(i1);
          cursor += 4;
        }
        short boneIndex;
        {
          int i2 = (modelBytes[cursor] & 0xFF);
          int i3 = (modelBytes[cursor + 1] & 0xFF) << 8;
          boneIndex = (short) (i2 | i3);
          cursor += 2;
        }
        // Entries with a weight of zero or less are skipped entirely: they neither fill a bucket
        // slot nor mark the bone as used.
        if (weight > 0.0f) {
          if (boneBuckets[vertexIndex] == null) {
            boneBuckets[vertexIndex] = new PairList(4);
          }
          boneBuckets[vertexIndex].add(weight, boneIndex);
          boneUsage[boneIndex] = true;
        }
      }

      // Counts marked bones, then lists them in ascending order; with marks on bones 3 and 7,
      // usedBones becomes {3, 7}.
      this.usedBoneCount = 0;
      for (int i = 0; i < 128; i++) {
        if (boneUsage[i]) {
          this.usedBoneCount++;
        }
      }
      if (this.usedBoneCount > 0) {
        this.usedBones = new int[this.usedBoneCount];
        for (int i = 0, usedIndex = 0; i < 128; i++) {
          if (boneUsage[i]) {
            this.usedBones[usedIndex++] = i;
          }
        }
      }

      // Vertices with no positive assignment get an empty bucket so the expansion below can read
      // four slots for every corner.
      for (int i = 0; i < this.vertexCount; i++) {
        if (boneBuckets[i] == null) {
          boneBuckets[i] = new PairList(4);
        }
      }

      // Expands per triangle corner, four weight and index pairs each, matching the corner order
      // of vertexBuffer; writeIndex advances by 12 per triangle.
      for (int i = 0, writeIndex = 0; i < this.triangleCount; i++) {
        int idx = i * 3;
        int i0 = this.triangleIndices[idx++];
        int i1 = this.triangleIndices[idx++];
        int i2 = this.triangleIndices[idx];

        boneWeightValues[writeIndex] = boneBuckets[i0].weights[0];
        boneIndexValues[writeIndex] = boneBuckets[i0].boneIndices[0];
        writeIndex++;
        boneWeightValues[writeIndex] = boneBuckets[i0].weights[1];
        boneIndexValues[writeIndex] = boneBuckets[i0].boneIndices[1];
        writeIndex++;
        boneWeightValues[writeIndex] = boneBuckets[i0].weights[2];
        boneIndexValues[writeIndex] = boneBuckets[i0].boneIndices[2];
        writeIndex++;
        boneWeightValues[writeIndex] = boneBuckets[i0].weights[3];
        boneIndexValues[writeIndex] = boneBuckets[i0].boneIndices[3];
        writeIndex++;

        boneWeightValues[writeIndex] = boneBuckets[i1].weights[0];
        boneIndexValues[writeIndex] = boneBuckets[i1].boneIndices[0];
        writeIndex++;
        boneWeightValues[writeIndex] = boneBuckets[i1].weights[1];
        boneIndexValues[writeIndex] = boneBuckets[i1].boneIndices[1];
        writeIndex++;
        boneWeightValues[writeIndex] = boneBuckets[i1].weights[2];
        boneIndexValues[writeIndex] = boneBuckets[i1].boneIndices[2];
        writeIndex++;
        boneWeightValues[writeIndex] = boneBuckets[i1].weights[3];
        boneIndexValues[writeIndex] = boneBuckets[i1].boneIndices[3];
        writeIndex++;

        boneWeightValues[writeIndex] = boneBuckets[i2].weights[0];
        boneIndexValues[writeIndex] = boneBuckets[i2].boneIndices[0];
        writeIndex++;
        boneWeightValues[writeIndex] = boneBuckets[i2].weights[1];
        boneIndexValues[writeIndex] = boneBuckets[i2].boneIndices[1];
        writeIndex++;
        boneWeightValues[writeIndex] = boneBuckets[i2].weights[2];
        boneIndexValues[writeIndex] = boneBuckets[i2].boneIndices[2];
        writeIndex++;
        boneWeightValues[writeIndex] = boneBuckets[i2].weights[3];
        boneIndexValues[writeIndex] = boneBuckets[i2].boneIndices[3];
        writeIndex++;
      }

      this.boneWeightBuffer = GlShapeBase.toFloatBuffer(boneWeightValues);
      this.boneIndexBuffer = GlShapeBase.toShortBuffer(boneIndexValues);
      this.enabled = true;
    }

    // Normals: a count, then three floats each. The array is sized by vertexCount, so normalCount
    // must not exceed it, and normals use the same vertex indices as positions.
    int normalCount = MathUtils.readInt(modelBytes, cursor);
    cursor += 4;
    if (normalCount > 0) {
      this.normals = new float[this.vertexCount * 3];
      for (int i = 0, offset2 = 0; i < normalCount; i++, offset2 += 3) {
        int i0 = (modelBytes[cursor] & 0xFF)
            | ((modelBytes[cursor + 1] & 0xFF) << 8)
            | ((modelBytes[cursor + 2] & 0xFF) << 16)
            | ((modelBytes[cursor + 3] & 0xFF) << 24);
        this.normals[offset2 + 0] = Float.intBitsToFloat(i0);
        cursor += 4;
        int i1 = (modelBytes[cursor] & 0xFF)
            | ((modelBytes[cursor + 1] & 0xFF) << 8)
            | ((modelBytes[cursor + 2] & 0xFF) << 16)
            | ((modelBytes[cursor + 3] & 0xFF) << 24);
        this.normals[offset2 + 1] = Float.intBitsToFloat(i1);
        cursor += 4;
        int i2 = (modelBytes[cursor] & 0xFF)
            | ((modelBytes[cursor + 1] & 0xFF) << 8)
            | ((modelBytes[cursor + 2] & 0xFF) << 16)
            | ((modelBytes[cursor + 3] & 0xFF) << 24);
        this.normals[offset2 + 2] = Float.intBitsToFloat(i2);
        cursor += 4;
      }

      // Expanded per corner like positions, overwriting the scratch array's nine floats per
      // triangle.
      if (this.triangleCount > 0) {
        for (int i = 0, writeIndex = 0; i < this.triangleCount; i++) {
          int idx = i * 3;
          int i0 = this.triangleIndices[idx++];
          int i1 = this.triangleIndices[idx++];
          int i2 = this.triangleIndices[idx];

          this.expandedVertices[writeIndex++] = this.normals[i0 * 3 + 0];
          this.expandedVertices[writeIndex++] = this.normals[i0 * 3 + 1];
          this.expandedVertices[writeIndex++] = this.normals[i0 * 3 + 2];
          this.expandedVertices[writeIndex++] = this.normals[i1 * 3 + 0];
          this.expandedVertices[writeIndex++] = this.normals[i1 * 3 + 1];
          this.expandedVertices[writeIndex++] = this.normals[i1 * 3 + 2];
          this.expandedVertices[writeIndex++] = this.normals[i2 * 3 + 0];
          this.expandedVertices[writeIndex++] = this.normals[i2 * 3 + 1];
          this.expandedVertices[writeIndex++] = this.normals[i2 * 3 + 2];
        }
        if (this.expandedVertices != null) {
          this.normalBuffer = GlShapeBase.toFloatBuffer(this.expandedVertices);
        }
      }
    }

    // Runs only for shadingMode 2 on meshes that are neither renderable, collision nor dirty and
    // that have positions, triangles and normals; it must come before the tangent section, which
    // overwrites the normals array it reads.
    if (shadingMode == 2 && !this.renderable && !this.isCollision && !this.dirty
        && this.vertexCount > 0 && this.triangleCount > 0 && this.normals != null) {
      this.shadingComputed = true;
      // The counts are repurposed: texCoord2Buffer now holds one float per triangle corner rather
      // than UV pairs.
      this.uv2Count = this.vertexCount;
      this.uv2IndexCount = this.triangleCount;
      // Every corner starts at the full value 1.0 in the front of the scratch array.
      int indexCount = this.triangleCount * 3;
      for (int i = 0; i < indexCount; i++) {
        this.expandedVertices[i] = 1.0f;
      }

      // Darken a triangle corner by 0.1 (down to 0.8) for every other triangle that touches it
      // and whose remaining corners lie on the side the corner's normal points to.
      int[] otherCorners = new int[3];
      // tri and other step through triangleIndices three at a time, so every ordered pair of
      // distinct triangles is compared; cost grows with the square of triangleCount.
      for (int tri = 0; tri < indexCount; tri += 3) {
        for (int other = 0; other < indexCount; other += 3) {
          if (tri == other) {
            continue;
          }
          // Vertex indices times 3 are offsets into both vertices and normals.
          otherCorners[0] = this.triangleIndices[other] * 3;
          otherCorners[1] = this.triangleIndices[other + 1] * 3;
          otherCorners[2] = this.triangleIndices[other + 2] * 3;

          for (int corner = 0; corner < 3; corner++) {
            int p = this.triangleIndices[tri + corner] * 3;

            // first corner of the other triangle within 0.1 on every axis
            int match = -1;
            // Closeness is strict on each axis: a difference of exactly 0.1 does not count.
            for (int k = 0; k < 3 && match < 0; k++) {
              int q = otherCorners[k];
              boolean near = true;
              for (int axis = 0; axis < 3; axis++) {
                float delta = this.vertices[p + axis] - this.vertices[q + axis];
                if (!(delta > -0.1f && delta < 0.1f)) {
                  near = false;
                  break;
                }
              }
              if (near) {
                match = k;
              }
            }
            if (match < 0) {
              continue;
            }
            // The two corners other than the matched one: a match at 0 leaves 1 and 2, at 1 leaves
            // 0 and 2, at 2 leaves 0 and 1.
            int first = otherCorners[match == 0 ? 1 : 0];
            int second = otherCorners[match == 2 ? 1 : 2];

            // On each axis the corner is compared with both remaining corners in the direction of
            // its normal component; an axis whose component is exactly 0 never triggers.
            boolean creased = false;
            for (int axis = 0; axis < 3; axis++) {
              float pos = this.vertices[p + axis];
              float normal = this.normals[p + axis];
              if (normal < 0.0f && (pos > this.vertices[first + axis] || pos > this.vertices[second + axis])
                  || normal > 0.0f && (pos < this.vertices[first + axis] || pos < this.vertices[second + axis])) {
                creased = true;
                break;
              }
            }
            if (creased) {
              // Example: a corner that meets the test against two triangles drops from 1.0 to
              // about 0.8; a third hit would go below 0.8 and is clamped back to 0.8.
              this.expandedVertices[tri + corner] -= 0.1f;
              if (this.expandedVertices[tri + corner] < 0.8f) {
                this.expandedVertices[tri + corner] = 0.8f;
              }
            }
          }
        }
      }
      // uv2IndexCount * 3 equals triangleCount * 3, one shade value per corner.
      this.texCoord2Buffer = GlShapeBase.toFloatBufferRange(this.expandedVertices, 0, this.uv2IndexCount * 3);
    }

    // the normals array is reused as scratch space for tangents and binormals
    int tangentCount = MathUtils.readInt(modelBytes, cursor);
    cursor += 4;
    // Tangents use the same layout as normals and are expanded per corner into tangentBuffer; the
    // normals array must already exist from the normal section.
    if (tangentCount > 0) {
      for (int i = 0, offset2 = 0; i < tangentCount; i++, offset2 += 3) {
        int i0 = (modelBytes[cursor] & 0xFF)
            | ((modelBytes[cursor + 1] & 0xFF) << 8)
            | ((modelBytes[cursor + 2] & 0xFF) << 16)
            | ((modelBytes[cursor + 3] & 0xFF) << 24);
        this.normals[offset2 + 0] = Float.intBitsToFloat(i0);
        cursor += 4;
        int i1 = (modelBytes[cursor] & 0xFF)
            | ((modelBytes[cursor + 1] & 0xFF) << 8)
            | ((modelBytes[cursor + 2] & 0xFF) << 16)
            | ((modelBytes[cursor + 3] & 0xFF) << 24);
        this.normals[offset2 + 1] = Float.intBitsToFloat(i1);
        cursor += 4;
        int i2 = (modelBytes[cursor] & 0xFF)
            | ((modelBytes[cursor + 1] & 0xFF) << 8)
            | ((modelBytes[cursor + 2] & 0xFF) << 16)
            | ((modelBytes[cursor + 3] & 0xFF) << 24);
        this.normals[offset2 + 2] = Float.intBitsToFloat(i2);
        cursor += 4;
      }

      if (this.triangleCount > 0) {
        for (int i = 0, writeIndex = 0; i < this.triangleCount; i++) {
          int idx = i * 3;
          int i0 = this.triangleIndices[idx++];
          int i1 = this.triangleIndices[idx++];
          int i2 = this.triangleIndices[idx];

          this.expandedVertices[writeIndex++] = this.normals[i0 * 3 + 0];
          this.expandedVertices[writeIndex++] = this.normals[i0 * 3 + 1];
          this.expandedVertices[writeIndex++] = this.normals[i0 * 3 + 2];
          this.expandedVertices[writeIndex++] = this.normals[i1 * 3 + 0];
          this.expandedVertices[writeIndex++] = this.normals[i1 * 3 + 1];
          this.expandedVertices[writeIndex++] = this.normals[i1 * 3 + 2];
          this.expandedVertices[writeIndex++] = this.normals[i2 * 3 + 0];
          this.expandedVertices[writeIndex++] = this.normals[i2 * 3 + 1];
          this.expandedVertices[writeIndex++] = this.normals[i2 * 3 + 2];
        }
        if (this.expandedVertices != null) {
          this.tangentBuffer = GlShapeBase.toFloatBuffer(this.expandedVertices);
        }
      }
    }

    // Binormals use the same layout and the same reuse of the normals array, producing
    // binormalBuffer.
    int binormalCount = MathUtils.readInt(modelBytes, cursor);
    cursor += 4;
    if (binormalCount > 0) {
      for (int i = 0, offset2 = 0; i < binormalCount; i++, offset2 += 3) {
        int i0 = (modelBytes[cursor] & 0xFF)
            | ((modelBytes[cursor + 1] & 0xFF) << 8)
            | ((modelBytes[cursor + 2] & 0xFF) << 16)
            | ((modelBytes[cursor + 3] & 0xFF) << 24);
        this.normals[offset2 + 0] = Float.intBitsToFloat(i0);
        cursor += 4;
        int i1 = (modelBytes[cursor] & 0xFF)
            | ((modelBytes[cursor + 1] & 0xFF) << 8)
            | ((modelBytes[cursor + 2] & 0xFF) << 16)
            | ((modelBytes[cursor + 3] & 0xFF) << 24);
        this.normals[offset2 + 1] = Float.intBitsToFloat(i1);
        cursor += 4;
        int i2 = (modelBytes[cursor] & 0xFF)
            | ((modelBytes[cursor + 1] & 0xFF) << 8)
            | ((modelBytes[cursor + 2] & 0xFF) << 16)
            | ((modelBytes[cursor + 3] & 0xFF) << 24);
        this.normals[offset2 + 2] = Float.intBitsToFloat(i2);
        cursor += 4;
      }

      if (this.triangleCount > 0) {
        for (int i = 0, writeIndex = 0; i < this.triangleCount; i++) {
          int idx = i * 3;
          int i0 = this.triangleIndices[idx++];
          int i1 = this.triangleIndices[idx++];
          int i2 = this.triangleIndices[idx];

          this.expandedVertices[writeIndex++] = this.normals[i0 * 3 + 0];
          this.expandedVertices[writeIndex++] = this.normals[i0 * 3 + 1];
          this.expandedVertices[writeIndex++] = this.normals[i0 * 3 + 2];
          this.expandedVertices[writeIndex++] = this.normals[i1 * 3 + 0];
          this.expandedVertices[writeIndex++] = this.normals[i1 * 3 + 1];
          this.expandedVertices[writeIndex++] = this.normals[i1 * 3 + 2];
          this.expandedVertices[writeIndex++] = this.normals[i2 * 3 + 0];
          this.expandedVertices[writeIndex++] = this.normals[i2 * 3 + 1];
          this.expandedVertices[writeIndex++] = this.normals[i2 * 3 + 2];
        }
        if (this.expandedVertices != null) {
          this.binormalBuffer = GlShapeBase.toFloatBuffer(this.expandedVertices);
        }
      }
    }

    // Intermediate arrays are dropped once their buffers exist; vertices and triangleIndices are
    // kept because loadMorphFrame needs them.
    this.uvs = null;
    this.uvIndices = null;
    this.uv2s = null;
    this.uv2Indices = null;
    this.normals = null;
  }

  /**
   * Decodes one morph frame into a position buffer on first request and caches it; out-of-range
   * indices, meshes without morph data and frames already decoded return without work. It
   * overwrites vertices and the scratch array, so afterwards they hold that frame's positions.
   */
  public void loadMorphFrame(int frameIndex) {
    if (frameIndex < 0 || frameIndex >= this.morphFrameCount) {
      return;
    }
    if (this.morphFrameData == null) {
      return;
    }
    if (this.morphFrameBuffers[frameIndex] != null) {
      return;
    }

    // Frames lie back to back with a stride of vertexCount * 12 + 4 bytes, and each frame's
    // four-byte header is skipped. Example: with vertexCount 100, frame 2 starts reading at 1204 *
    // 2 + 4 = 2412.
    int cursor = (this.vertexCount * 3 * 4 + 4) * frameIndex + 4;
    for (int v = 0, offset = 0; v < this.vertexCount; v++, offset += 3) {
      int i0 = (this.morphFrameData[cursor] & 0xFF)
          | ((this.morphFrameData[cursor + 1] & 0xFF) << 8)
          | ((this.morphFrameData[cursor + 2] & 0xFF) << 16)
          | ((this.morphFrameData[cursor + 3] & 0xFF) << 24);
      this.vertices[offset + 0] = Float.intBitsToFloat(i0);
      cursor += 4;
      int i1 = (this.morphFrameData[cursor] & 0xFF)
          | ((this.morphFrameData[cursor + 1] & 0xFF) << 8)
          | ((this.morphFrameData[cursor + 2] & 0xFF) << 16)
          | ((this.morphFrameData[cursor + 3] & 0xFF) << 24);
      this.vertices[offset + 1] = Float.intBitsToFloat(i1);
      cursor += 4;
      int i2 = (this.morphFrameData[cursor] & 0xFF)
          | ((this.morphFrameData[cursor + 1] & 0xFF) << 8)
          | ((this.morphFrameData[cursor + 2] & 0xFF) << 16)
          | ((this.morphFrameData[cursor + 3] & 0xFF) << 24);
      this.vertices[offset + 2] = Float.intBitsToFloat(i2);
      cursor += 4;
    }

    // Same per-corner expansion as in load, so the frame buffer lines up with vertexBuffer.
    for (int i = 0, writeIndex = 0; i < this.triangleCount; i++) {
      int idx = i * 3;
      int i0 = this.triangleIndices[idx++];
      int i1 = this.triangleIndices[idx++];
      int i2 = this.triangleIndices[idx];

      this.expandedVertices[writeIndex++] = this.vertices[i0 * 3 + 0];
      this.expandedVertices[writeIndex++] = this.vertices[i0 * 3 + 1];
      this.expandedVertices[writeIndex++] = this.vertices[i0 * 3 + 2];
      this.expandedVertices[writeIndex++] = this.vertices[i1 * 3 + 0];
      this.expandedVertices[writeIndex++] = this.vertices[i1 * 3 + 1];
      this.expandedVertices[writeIndex++] = this.vertices[i1 * 3 + 2];
      this.expandedVertices[writeIndex++] = this.vertices[i2 * 3 + 0];
      this.expandedVertices[writeIndex++] = this.vertices[i2 * 3 + 1];
      this.expandedVertices[writeIndex++] = this.vertices[i2 * 3 + 2];
    }
    if (this.expandedVertices != null) {
      this.morphFrameBuffers[frameIndex] = GlShapeBase.toFloatBuffer(this.expandedVertices);
    }
  }

  /**
   * Creates the arrays that load and the matrix methods write into; calling it again replaces the
   * current matrices and center.
   */
  public void allocate() {
    this.modelMatrix = new float[16];
    this.inverseMatrix = new float[16];
    this.baseMatrix = new float[16];
    this.center = new Vec3(0.0f, 0.0f, 0.0f);
    this.localMatrix = new float[16];
    this.rotationMatrix = new float[16];
    // rotationMatrix starts as identity so it is valid before any rotate call.
    Matrix.setIdentityM(this.rotationMatrix, 0);
    this.scratchMatrix = new float[16];
    this.initialized = false;
    this.scratchTriangle = new Triangle();
    // Twelve floats each: three corners of four components for hitTest.
    this.tmpVerts = new float[12];
    this.tmpMatrix = new float[12];
  }

  /**
   * Restores the loaded transform, undoing applyMatrix, applyNodeTransform and rotate.
   */
  public void resetMatrix() {
    for (int i = 0; i < 16; i++) {
      this.modelMatrix[i] = this.baseMatrix[i];
    }
    Matrix.invertM(this.inverseMatrix, 0, this.modelMatrix, 0);
  }

  /**
   * The loaded transform followed by the node's local matrix, for a node (a camera bone) whose
   * own transform must apply from load time on.
   */
  public void applyNodeTransform() {
    // multiplyMM computes baseMatrix × localMatrix, so a point is transformed by localMatrix first
    // and then by baseMatrix.
    Matrix.multiplyMM(this.modelMatrix, 0, this.baseMatrix, 0, this.localMatrix, 0);
    Matrix.invertM(this.inverseMatrix, 0, this.modelMatrix, 0);
  }

  /** Keeps the current model matrix for popState. */
  public void pushState() {
    // One slot, not a stack: each push overwrites the previously saved matrix.
    if (this.savedMatrix == null) this.savedMatrix = new float[16];
    System.arraycopy(this.modelMatrix, 0, this.savedMatrix, 0, 16);
  }

  public void popState() {
    // The saved matrix stays, so popState can be called repeatedly to return to the same
    // transform.
    if (this.savedMatrix == null) return;
    applyMatrix(this.savedMatrix);
  }

  /**
   * Besides removing the mesh from rendering, dirty blocks the shading pass in any later load,
   * because reset does not clear it.
   */
  public void markDirty() {
    this.renderable = false;
    this.dirty = true;
  }

  /**
   * Copies the first 16 entries of matrix, so the caller may reuse its array afterwards, and
   * recomputes the inverse.
   */
  public void applyMatrix(float[] matrix) {
    for (int i = 0; i < 16; i++) {
      this.modelMatrix[i] = matrix[i];
    }
    Matrix.invertM(this.inverseMatrix, 0, this.modelMatrix, 0);
  }

  // target 0 rebuilds the rotation matrix; otherwise the model matrix is rotated from its base,
  // with yaw about X and pitch about Y.
  public void rotate(float yaw, float pitch, float roll, int target) {
    // rotated tracks whether any angle is nonzero, for both targets.
    if (yaw == 0.0f && pitch == 0.0f && roll == 0.0f) {
      this.rotated = false;
    } else {
      this.rotated = true;
    }

    // Each rotateM post-multiplies, so with target 0 the combined matrix applies roll first, then
    // yaw about -Y, then pitch about -X to a point; angles are in degrees as android.opengl.Matrix
    // expects.
    if (target == 0) {
      Matrix.setIdentityM(this.rotationMatrix, 0);
      if (pitch != 0.0f) {
        Matrix.rotateM(this.rotationMatrix, 0, pitch, -1.0f, 0.0f, 0.0f);
      }
      if (yaw != 0.0f) {
        Matrix.rotateM(this.rotationMatrix, 0, yaw, 0.0f, -1.0f, 0.0f);
      }
      if (roll != 0.0f) {
        Matrix.rotateM(this.rotationMatrix, 0, roll, 0.0f, 0.0f, 1.0f);
      }
      return;
    }

    // Starts from baseMatrix each time, so rotations do not accumulate across calls: rotate(0, 0,
    // 0, 1) restores the loaded transform.
    for (int i = 0; i < 16; i++) {
      this.modelMatrix[i] = this.baseMatrix[i];
    }
    if (yaw != 0.0f) {
      Matrix.rotateM(this.modelMatrix, 0, yaw, 1.0f, 0.0f, 0.0f);
    }
    if (pitch != 0.0f) {
      Matrix.rotateM(this.modelMatrix, 0, pitch, 0.0f, 1.0f, 0.0f);
    }
    if (roll != 0.0f) {
      Matrix.rotateM(this.modelMatrix, 0, roll, 0.0f, 0.0f, 1.0f);
    }
    Matrix.invertM(this.inverseMatrix, 0, this.modelMatrix, 0);
  }

  /**
   * Stores both values as given; reset sets the layer back to -1 and the state to null.
   */
  public void setRenderState(int renderLayer, FrameListener renderState) {
    this.renderLayer = renderLayer;
    this.renderState = renderState;
  }

  /**
   * Leaves textureC and textureD as they were.
   */
  public void setTextures(Sprite textureA, Sprite textureB) {
    this.textureA = textureA;
    this.textureB = textureB;
  }

  public void setAllTextures(Sprite textureA, Sprite textureB, Sprite textureC, Sprite textureD) {
    this.textureA = textureA;
    this.textureB = textureB;
    this.textureC = textureC;
    this.textureD = textureD;
  }

  public void disable() {
    this.enabled = false;
  }

  public void enable() {
    this.enabled = true;
  }

  /**
   * Only stores the reference; the parent's transform is not combined with this mesh here.
   */
  public void attachTo(ModelMesh parent) {
    this.parentMesh = parent;
  }

  public void setHidden(boolean hidden) {
    this.hidden = hidden;
  }
}
